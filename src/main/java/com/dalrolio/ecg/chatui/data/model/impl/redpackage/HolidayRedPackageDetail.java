/*
 * Adapts a parsed HolidayEntry to the detail interface. Most getters map one entry field each to a
 * count, item field or validity check, while receipt state comes from scanning infos for the
 * current user's id. The id joins the entry's redId with the current user's serverId, so it
 * depends on who is logged in. Status has only two outcomes, derived from hasReceive. Sender and
 * receiver wrappers are built on each call and read the same entry.
 */
package com.dalrolio.ecg.chatui.data.model.impl.redpackage;

import android.text.TextUtils;

import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IRedPackageDetail;

import java.util.ArrayList;
import java.util.List;

public class HolidayRedPackageDetail extends BaseRedPackageDetail {
    private final HolidayEntry mEntry;

    HolidayRedPackageDetail(HolidayEntry entry, int type) {
        super(type);
        this.mEntry = entry;
    }

    /**
     * The id joins redId and the current user's serverId with an underscore; for example, redId
     * "r1" and serverId 3 give "r1_3".
     */
    @Override
    public String getId() {
        return mEntry.ext.redId + "_" + UserManager.getInstance().getCurrentUser().serverId;
    }

    /**
     * Null infos gives false; otherwise the result is true if any info's uid equals the current
     * user id.
     */
    @Override
    public boolean hasReceive() {
        if (mEntry.infos == null) {
            return false;
        }
        for (HolidayEntry.Info info : mEntry.infos) {
            if (isCurrentUser(info)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only HANDLED or UNHANDLE can come out of this, so codes such as FINISH or NONE_MONEY are
     * never reported for this variant.
     */
    @Override
    public int getStatus() {
        if (hasReceive()) {
            return HANDLED;
        }
        return UNHANDLE;
    }

    @Override
    public int getReceiveMaxCount() {
        return mEntry.max;
    }

    @Override
    public int getReceivedCount() {
        return mEntry.total;
    }

    @Override
    public String getItemId() {
        return mEntry.itemId;
    }

    @Override
    public int getItemMaxCount() {
        return mEntry.itemMax;
    }

    @Override
    public int getItemReceivedCount() {
        return mEntry.itemCount;
    }

    /**
     * Returns the entry-level count field directly, with no search of infos for the current user.
     */
    @Override
    public int getReceiveCount() {
        return mEntry.count;
    }

    /**
     * Validity depends only on the sender uid being non-empty.
     */
    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(mEntry.sendUid);
    }

    @Override
    public IRedPackageDetail.IRedPackageFriend getSender() {
        return new HolidaySender(this);
    }

    /**
     * Unlike the common variant, no entries are filtered here: each info becomes a
     * HolidayReceiver, which reads uid, name and picture fields in its constructor.
     */
    @Override
    public List<IRedPackageFriend> getReceiverList() {
        List<IRedPackageFriend> list = new ArrayList<>();
        if (mEntry.infos != null) {
            for (HolidayEntry.Info info : mEntry.infos) {
                list.add(new HolidayReceiver(this, info));
            }
        }
        return list;
    }

    /**
     * A null info or null uid counts as not the current user.
     */
    private boolean isCurrentUser(HolidayEntry.Info info) {
        if(info != null && info.uid != null) {
            return info.uid.equals(UserManager.getInstance().getCurrentUserId());
        }
        return false;
    }

    static class HolidaySender implements IRedPackageDetail.IRedPackageFriend {
        private final HolidayRedPackageDetail mRedPackage;
        private final IFriend mFriend;

        /**
         * The sender identity comes from the entry's flat send fields rather than a nested info
         * object.
         */
        public HolidaySender(HolidayRedPackageDetail pkg) {
            mRedPackage = pkg;
            mFriend = new FriendImpl(pkg.mEntry.sendUid, pkg.mEntry.sendName, pkg.mEntry.sendHeadPic, pkg.mEntry.sendHeadPicVer);
        }

        @Override
        public IFriend getFriend() {
            return mFriend;
        }

        @Override
        public IRedPackageDetail getRedPackage() {
            return mRedPackage;
        }

        /**
         * The entry time is scaled by 1000 in long arithmetic, so 60 becomes 60000.
         */
        @Override
        public long getTime() {
            return mRedPackage.mEntry.addingTime * 1000L;
        }

        /**
         * The holiday sender always reports zero receivers, whatever the entry holds.
         */
        @Override
        public int getReceiverCount() {
            return 0;
        }

        @Override
        public boolean isSender() {
            return true;
        }
    }

    static class HolidayReceiver implements IRedPackageDetail.IRedPackageFriend {
        private final HolidayRedPackageDetail mRedPackage;
        private final IFriend mFriend;
        private final HolidayEntry.Info mInfo;

        public HolidayReceiver(HolidayRedPackageDetail pkg, HolidayEntry.Info info) {
            mRedPackage = pkg;
            mInfo = info;
            mFriend = new FriendImpl(info.uid, info.name, info.headPic, info.headPicVer);
        }

        @Override
        public IFriend getFriend() {
            return mFriend;
        }

        @Override
        public IRedPackageDetail getRedPackage() {
            return mRedPackage;
        }

        /**
         * The receiver time uses the same ×1000 scaling as the sender.
         */
        @Override
        public long getTime() {
            return mInfo.time * 1000L;
        }

        /**
         * The receiver count is taken from the info's value field.
         */
        @Override
        public int getReceiverCount() {
            return mInfo.value;
        }

        @Override
        public boolean isSender() {
            return false;
        }
    }
}
