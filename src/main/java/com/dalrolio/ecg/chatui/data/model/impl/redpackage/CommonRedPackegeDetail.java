/*
 * Exposes a parsed CommonRedPackageEntry through the detail interface. Totals and item data come
 * straight from envelopeInfo, while answers about the current user come from scanning receiveInfos
 * for the id that UserManager reports. getStatus is derived from hasReceive, so the only two
 * results are HANDLED and UNHANDLE. getSender and getReceiverList build new wrapper objects on
 * each call, and those wrappers read times and counts back from this detail's entry.
 */
package com.dalrolio.ecg.chatui.data.model.impl.redpackage;

import android.text.TextUtils;

import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IRedPackageDetail;

import java.util.ArrayList;
import java.util.List;

public class CommonRedPackegeDetail extends BaseRedPackageDetail {

    private final CommonRedPackageEntry mEntry;

    public CommonRedPackegeDetail(CommonRedPackageEntry entry, int type) {
        super(type);
        this.mEntry = entry;
    }

    /**
     * Returns an empty string rather than the base null, so callers always get a non-null id.
     */
    @Override
    public String getId() {
        return "";
    }

    /**
     * True as soon as any receiver's info matches the current user; a null receiver list means no
     * one has received.
     */
    @Override
    public boolean hasReceive() {
        if (mEntry.receiveInfos == null) {
            return false;
        }
        for(CommonRedPackageEntry.ReceiverInfo info : mEntry.receiveInfos) {
            if (isCurrentUser(info.receiverInfo)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getStatus() {
        if(hasReceive()) {
            return HANDLED;
        }
        return UNHANDLE;
    }

    @Override
    public String getItemId() {
        return mEntry.envelopeInfo.itemId;
    }

    @Override
    public int getItemMaxCount() {
        return mEntry.envelopeInfo.totalCount;
    }

    @Override
    public int getItemReceivedCount() {
        return mEntry.envelopeInfo.gotCount;
    }

    @Override
    public int getReceiveMaxCount() {
        return mEntry.envelopeInfo.maxSize;
    }

    /**
     * Returns the gotCount of the first receiver whose uid equals getCurrentUser().uid, or 0 if
     * the list is null or nothing matches. This lookup uses the user object's uid, whereas
     * isCurrentUser uses getCurrentUserId.
     */
    @Override
    public int getReceiveCount() {
        if(mEntry.receiveInfos != null) {
            for (CommonRedPackageEntry.ReceiverInfo info : mEntry.receiveInfos) {
                if (info.receiverInfo != null && info.receiverInfo.uid != null
                        && info.receiverInfo.uid.equals(UserManager.getInstance().getCurrentUser().uid)) {
                    return info.gotCount;
                }
            }
        }
        return 0;
    }

    /**
     * Reads curSize, which is a different envelope field from the gotCount that
     * getItemReceivedCount returns.
     */
    @Override
    public int getReceivedCount() {
        return mEntry.envelopeInfo.curSize;
    }

    @Override
    public int getType() {
        return super.getType();
    }

    /**
     * Valid when the sender uid is non-empty; this reads envelopeInfo and senderInfo directly, so
     * both must be present.
     */
    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(mEntry.envelopeInfo.senderInfo.uid);
    }

    @Override
    public IRedPackageFriend getSender() {
        return new CommonSender(this);
    }

    /**
     * Receivers whose receiverInfo is null are left out, because CommonReceiver reads its fields
     * from receiverInfo in the constructor.
     */
    @Override
    public List<IRedPackageFriend> getReceiverList() {
        List<IRedPackageFriend> list = new ArrayList<>();
        if (mEntry.receiveInfos != null) {
            for (CommonRedPackageEntry.ReceiverInfo info : mEntry.receiveInfos) {
                if (info.receiverInfo != null) {
                    list.add(new CommonReceiver(this, info));
                }
            }
        }
        return list;
    }

    public int getItemType() {
        return mEntry.envelopeInfo.itemType;
    }

    /**
     * A null info or null uid counts as not the current user.
     */
    private boolean isCurrentUser(CommonRedPackageEntry.Info info) {
        if(info != null && info.uid != null) {
            return info.uid.equals(UserManager.getInstance().getCurrentUserId());
        }
        return false;
    }

    /**
     * Copies the sender's identity into a FriendImpl once, at construction, but reads time and
     * counts from the shared entry on every call.
     */
    static class CommonSender implements IRedPackageFriend {
        private final CommonRedPackegeDetail mRedPackage;
        private final IFriend mFriend;

        public CommonSender(CommonRedPackegeDetail pkg) {
            mRedPackage = pkg;
            mFriend = new FriendImpl(pkg.mEntry.envelopeInfo.senderInfo.uid, pkg.mEntry.envelopeInfo.senderInfo.name,
                    pkg.mEntry.envelopeInfo.senderInfo.headPic, pkg.mEntry.envelopeInfo.senderInfo.headPicVer);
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
         * The envelope time is multiplied by 1000 and held in long arithmetic, so a stored 5
         * becomes 5000.
         */
        @Override
        public long getTime() {
            return mRedPackage.mEntry.envelopeInfo.sendTime * 1000L;
        }

        /**
         * For the sender, the receiver count is the envelope-wide gotCount.
         */
        @Override
        public int getReceiverCount() {
            return mRedPackage.mEntry.envelopeInfo.gotCount;
        }

        @Override
        public boolean isSender() {
            return true;
        }
    }

    static class CommonReceiver implements IRedPackageFriend {
        private final CommonRedPackegeDetail mRedPackage;
        private final IFriend mFriend;
        private final CommonRedPackageEntry.ReceiverInfo mInfo;

        /**
         * Needs info.receiverInfo to be non-null; getReceiverList filters out the entries where it
         * is null.
         */
        public CommonReceiver(CommonRedPackegeDetail pkg, CommonRedPackageEntry.ReceiverInfo info) {
            mRedPackage = pkg;
            mInfo = info;
            mFriend = new FriendImpl(info.receiverInfo.uid, info.receiverInfo.name, info.receiverInfo.headPic, info.receiverInfo.headPicVer);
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
         * The receive time is returned without the ×1000 scaling the sender applies.
         */
        @Override
        public long getTime() {
            return mInfo.receiveTime;
        }

        /**
         * Returns this receiver's own gotCount from its info record.
         */
        @Override
        public int getReceiverCount() {
            return mInfo.gotCount;
        }

        @Override
        public boolean isSender() {
            return false;
        }
    }
}
