/*
 * Serves the props, pay and GM gold types that wrap sends here, backed by a PropsAndPayEntry.
 * Unlike the other variants, getStatus returns the entry's own status field, while hasReceive
 * separately scans records for the current user's uid, so the two come from different sources.
 * Per-user and total received amounts are built from the record values. Sender data comes from the
 * entry's info block, and each receiver wrapper holds one record. mEntry is protected, so
 * subclasses can read the parsed entry.
 */
package com.dalrolio.ecg.chatui.data.model.impl.redpackage;

import android.text.TextUtils;

import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IRedPackageDetail;

import java.util.ArrayList;
import java.util.List;

public class PropsAndPayRedPackageDetail extends BaseRedPackageDetail {
    protected final PropsAndPayEntry mEntry;

    PropsAndPayRedPackageDetail(PropsAndPayEntry entry, int type) {
        super(type);
        this.mEntry = entry;
    }

    @Override
    public boolean hasReceive() {
        if (mEntry.records == null) {
            return false;
        }
        for (PropsAndPayEntry.Record record : mEntry.records) {
            if(isCurrentUser(record)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The id joins info.id and the entry's own serverId; for example, "p9" and 2 give "p9_2".
     * Unlike the holiday variant, it does not depend on the logged-in user.
     */
    @Override
    public String getId() {
        return mEntry.info.id + "_" + mEntry.ext.serverId;
    }

    /**
     * The raw status from the entry is passed through unchanged, so it can be any of the base
     * codes the data carries.
     */
    @Override
    public int getStatus() {
        return mEntry.status;
    }

    @Override
    public int getReceiveMaxCount() {
        return mEntry.info.count;
    }

    @Override
    public int getReceivedCount() {
        return mEntry.info.receiveCount;
    }

    /**
     * The item maximum is the gold total carried in info.
     */
    @Override
    public int getItemMaxCount() {
        return mEntry.info.goldCount;
    }

    /**
     * Sums value over non-null records; for example, records worth 3 and 5 give 8, and a null list
     * gives 0.
     */
    @Override
    public int getItemReceivedCount() {
        int count = 0;
        if (null != mEntry.records) {
            for (PropsAndPayEntry.Record r : mEntry.records) {
                if (null != r) {
                    count += r.value;
                }
            }
        }
        return count;
    }

    /**
     * hasReceive runs first, and a true result means records is non-null, so the loop is never
     * entered on a null list. The result is the value of the first record belonging to the current
     * user.
     */
    @Override
    public int getReceiveCount() {
        if(hasReceive()) {
            for (PropsAndPayEntry.Record record : mEntry.records) {
                if (isCurrentUser(record)) {
                    return record.value;
                }
            }
        }
        return 0;
    }

    /**
     * Validity depends only on info.id being non-empty.
     */
    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(mEntry.info.id);
    }

    @Override
    public IRedPackageFriend getSender() {
        return new PropsAndPaySender(this);
    }

    /**
     * Every record is wrapped without a null check, and PropsAndPayReceiver reads the record's
     * fields in its constructor.
     */
    @Override
    public List<IRedPackageFriend> getReceiverList() {
        List<IRedPackageFriend> list = new ArrayList<>();
        if (mEntry.records != null) {
            for (PropsAndPayEntry.Record record : mEntry.records) {
                list.add(new PropsAndPayReceiver(this, record));
            }
        }
        return list;
    }

    /**
     * A null record or null uid counts as not the current user.
     */
    private boolean isCurrentUser(PropsAndPayEntry.Record record) {
        if(record != null && record.uid != null) {
            return record.uid.equals(UserManager.getInstance().getCurrentUserId());
        }
        return false;
    }

    static class PropsAndPaySender implements IRedPackageFriend {
        private final PropsAndPayRedPackageDetail mRedPackage;
        private final IFriend mFriend;

        public PropsAndPaySender(PropsAndPayRedPackageDetail pkg) {
            mRedPackage = pkg;
            mFriend = new FriendImpl(pkg.mEntry.info.uid, pkg.mEntry.info.name, pkg.mEntry.info.headPic, pkg.mEntry.info.headPicVer);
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
         * info.time is returned unscaled, unlike the holiday and common senders, which multiply by
         * 1000.
         */
        @Override
        public long getTime() {
            return mRedPackage.mEntry.info.time;
        }

        /**
         * The sender's receiver count is the package-wide receiveCount from info.
         */
        @Override
        public int getReceiverCount() {
            return mRedPackage.mEntry.info.receiveCount;
        }

        @Override
        public boolean isSender() {
            return true;
        }
    }

    static class PropsAndPayReceiver implements IRedPackageFriend {
        private final PropsAndPayRedPackageDetail mRedPackage;
        private final IFriend mFriend;
        private final PropsAndPayEntry.Record mRecord;

        public PropsAndPayReceiver(PropsAndPayRedPackageDetail pkg, PropsAndPayEntry.Record record) {
            mRedPackage = pkg;
            mRecord = record;
            mFriend = new FriendImpl(record.uid, record.name, record.headPic, record.headPicVer);
        }

        @Override
        public IFriend getFriend() {
            return mFriend;
        }

        @Override
        public IRedPackageDetail getRedPackage() {
            return mRedPackage;
        }

        @Override
        public long getTime() {
            // The record time is returned as stored, with no scaling.
            return mRecord.time;
        }

        @Override
        public int getReceiverCount() {
            // Each receiver's count is the value on its own record, the same number that
            // getItemReceivedCount adds up.
            return mRecord.value;
        }

        @Override
        public boolean isSender() {
            return false;
        }
    }
}
