/*
 * Turns a red-package type code and its data string into an IRedPackageDetail, and gives neutral
 * default answers that the concrete variants override. wrap chooses the entry parser and subclass
 * from the type code: props, pay and GM gold share PropsAndPayEntry, holiday and GM item share
 * HolidayEntry, and common uses CommonRedPackageEntry. It returns null for an unknown type, for a
 * parse that yields null, and for any exception, which it logs first. In the base class hasReceive
 * is computed from getStatus, so a subclass that overrides only getStatus still gets a matching
 * hasReceive.
 */
package com.dalrolio.ecg.chatui.data.model.impl.redpackage;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.model.UserInfo;
import com.dalrolio.ecg.chatui.data.model.IRedPackageDetail;
import com.dalrolio.ecg.chatui.data.model.impl.friend.BaseFriend;

import java.util.List;

public class BaseRedPackageDetail implements IRedPackageDetail {

    /**
     * Adapter the variants use for both senders and receivers: it packs uid, name, head picture
     * and picture version into a UserInfo and hands that to BaseFriend.
     */
    static class FriendImpl extends BaseFriend {
        public FriendImpl(String uid, String name, String headPic, int headPicVer) {
            super(new UserInfo(uid, name, headPic, headPicVer));
        }
    }

    private static final String TAG = "BaseRedPackageDetail";

    /**
     * For example, type 4 parses data as a HolidayEntry and wraps it with type 4 kept, while an
     * unmatched code such as 7 falls through to the final null.
     */
    public static IRedPackageDetail wrap(int type, String data) {
        // Exceptions from parsing or from a detail constructor are caught here, logged, and end in
        // the null return below.
        try {
            if (TYPE_PROPS == type
                    || TYPE_PAY == type
                    || TYPE_GM_GOLD == type) {
                PropsAndPayEntry entry = PropsAndPayEntry.parse(data);
                return entry != null ? new PropsAndPayRedPackageDetail(entry, type) : null;
            }
            if (TYPE_HOLIDAY == type
                    || TYPE_GM_ITEM == type) {
                HolidayEntry entry = HolidayEntry.parse(data);
                return entry != null ? new HolidayRedPackageDetail(entry, type) : null;
            }
            if (TYPE_COMMON == type) {
                CommonRedPackageEntry entry = CommonRedPackageEntry.parse(data);
                return entry != null ? new CommonRedPackegeDetail(entry, type) : null;
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "wrap err:", e);
        }
        return null;
    }

    /**
     * Status codes that getStatus returns; the base hasReceive only checks for HANDLED.
     */
    public static final int HANDLED = 0;
    public static final int UNHANDLE = 1;
    public static final int NONE_MONEY = 2;
    public static final int FINISH = 3;
    public static final int HANDLEDISABLE = 4;
    private final int mType;
    /**
     * Type codes that wrap dispatches on and that each detail keeps as mType.
     */
    public static final int TYPE_PROPS = 1;
    public static final int TYPE_HOLIDAY = 2;
    public static final int TYPE_PAY = 3;
    public static final int TYPE_GM_ITEM = 4;
    public static final int TYPE_GM_GOLD = 5;
    public static final int TYPE_COMMON = 6;

    public BaseRedPackageDetail(int type) {
        this.mType = type;
    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    public int getStatus() {
        return UNHANDLE;
    }

    /**
     * With the base getStatus always returning UNHANDLE, this is false unless a subclass changes
     * getStatus or overrides this method.
     */
    @Override
    public boolean hasReceive() {
        return getStatus() == HANDLED;
    }

    @Override
    public String getItemId() {
        return null;
    }

    @Override
    public int getItemMaxCount() {
        return 0;
    }

    @Override
    public int getItemReceivedCount() {
        return 0;
    }

    @Override
    public int getReceiveMaxCount() {
        return 0;
    }

    @Override
    public int getReceivedCount() {
        return 0;
    }

    @Override
    public int getReceiveCount() {
        return 0;
    }

    @Override
    public int getType() {
        return mType;
    }

    /**
     * A bare base instance is always invalid; each variant supplies its own check.
     */
    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public IRedPackageFriend getSender() {
        return null;
    }

    @Override
    public List<IRedPackageFriend> getReceiverList() {
        return null;
    }

}
