/*
 * View model over an IRedPackageDetail for the red packet detail screen. The packet type chooses
 * the texts and the icon. Types 1, 3 and 5 share the gold icon and one four-number language
 * template. Types 2 and 4 use an item template that adds an item name fetched through JNI, and an
 * icon named by a prefix plus the item id. Type 6 follows one of those two branches according to
 * the item type of a CommonRedPackegeDetail. The sender and receivers are wrapped in
 * RedPackageFriendView objects that keep a reference to this view, so they show its icon.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl.redpackage;

import android.graphics.drawable.Drawable;

import com.dalrolio.chatservice.chatui.mamager.UIManager;
import com.dalrolio.chatservice.controller.JniController;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.ecg.chatui.data.model.IRedPackageDetail;
import com.dalrolio.ecg.chatui.data.model.impl.redpackage.CommonRedPackegeDetail;
import com.dalrolio.ecg.chatui.skin.R;
import com.dalrolio.ecg.chatui.viewmodel.IRedPackageDetailView;
import com.dalrolio.ecg.chatui.viewmodel.IRedPackageFriendView;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class RedPackageDetailView implements IRedPackageDetailView {
    /**
     * The full drawable name is this prefix plus the item id; an id of "200" gives
     * "ecgnc_icon_redpacket_detail_props_200".
     */
    private static final String PREFIX = "ecgnc_icon_redpacket_detail_props_";
    /**
     * Most methods dereference it without a null check, so the constructor argument is expected to
     * be non-null.
     */
    private IRedPackageDetail mRedPackage;

    public RedPackageDetailView(IRedPackageDetail redPackage) {
        mRedPackage = redPackage;
    }

    @Override
    public boolean hasReceive() {
        return mRedPackage.hasReceive();
    }

    @Override
    public String getReceiveCount() {
        // Concatenation with "" turns the count into text, so 3 becomes "3".
        return "" + mRedPackage.getReceiveCount();
    }

    @Override
    public String getReceiveTip() {
        // Only types 1, 3 and 5, and only once received; every other case gives null, not an empty
        // string.
        if ((1 == mRedPackage.getType() || 3 == mRedPackage.getType()
                || 5 == mRedPackage.getType()) && hasReceive()) {
            return LanguageManager.getLangByKey("104976");
        }

        return null;
    }

    @Override
    public String getReceiveStatus() {
        switch (mRedPackage.getType()) {
            case 1:
            case 3:
            case 5:
                // The template takes four numbers in this order: received count, receive maximum,
                // item received count and item maximum.
                return LanguageManager.getLangByKey("104991", mRedPackage.getReceivedCount() + "",
                        mRedPackage.getReceiveMaxCount() + "", mRedPackage.getItemReceivedCount() + "",
                        mRedPackage.getItemMaxCount() + "");
            case 2:
            case 4:
                // The item name is looked up by id through JNI and becomes the fifth template
                // argument.
                String itemName = getTextByXmlId(mRedPackage.getItemId());
                return LanguageManager.getLangByKey("650490", mRedPackage.getReceivedCount() + "",
                        mRedPackage.getReceiveMaxCount() + "", mRedPackage.getItemReceivedCount() + "",
                        mRedPackage.getItemMaxCount() + "", itemName);
            case 6:
                // Type 6 only resolves for a CommonRedPackegeDetail with item type 1 or 2; any
                // other case breaks out to the empty-string return.
                if (mRedPackage instanceof CommonRedPackegeDetail) {
                    CommonRedPackegeDetail detail = (CommonRedPackegeDetail) mRedPackage;
                    if (detail.getItemType() == 1) {
                        return LanguageManager.getLangByKey("104991", mRedPackage.getReceivedCount() + "",
                                mRedPackage.getReceiveMaxCount() + "", mRedPackage.getItemReceivedCount() + "",
                                mRedPackage.getItemMaxCount() + "");
                    } else if (detail.getItemType() == 2) {
                        String commonName = getTextByXmlId(mRedPackage.getItemId());
                        return LanguageManager.getLangByKey("650490", mRedPackage.getReceivedCount() + "",
                                mRedPackage.getReceiveMaxCount() + "", mRedPackage.getItemReceivedCount() + "",
                                mRedPackage.getItemMaxCount() + "", commonName);
                    }
                }
                break;
        }

        // Types not handled above give an empty string.
        return "";
    }

    @Override
    public Drawable getIconDrawable() {
        switch (mRedPackage.getType()) {
            case 1:
            case 3:
            case 5:
                return SkinCompatResources.getDrawable(UIManager.getContext(), R.drawable.ecgnc_icon_redpacket_detail_gold);
            case 2:
            case 4:
                // The drawable is looked up by its resource name rather than a compiled id.
                return SkinCompatResources.getDrawable(UIManager.getContext(), PREFIX + mRedPackage.getItemId());
            case 6:
                if (mRedPackage instanceof CommonRedPackegeDetail) {
                    CommonRedPackegeDetail detail = (CommonRedPackegeDetail) mRedPackage;
                    if (detail.getItemType() == 1) {
                        return SkinCompatResources.getDrawable(UIManager.getContext(), R.drawable.ecgnc_icon_redpacket_detail_gold);
                    } else if (detail.getItemType() == 2) {
                        return SkinCompatResources.getDrawable(UIManager.getContext(), PREFIX + mRedPackage.getItemId());
                    }
                }
                break;

        }

        // Unhandled types, and type 6 without a matching item type, give null, so callers must
        // allow for no icon.
        return null;
    }

    @Override
    public String getStatusTip() {
        // Status 3, and any value other than 0, 1, 2 or 4, falls to the default key.
        switch (mRedPackage.getStatus()) {
            case 0:
                return LanguageManager.getLangByKey("650485");
            case 1:
                return LanguageManager.getLangByKey("104974");
            case 2:
                return LanguageManager.getLangByKey("650486");
            case 4:
                return LanguageManager.getLangByKey("180013");
            default:
                return LanguageManager.getLangByKey("650484");
        }

    }

    @Override
    public IRedPackageDetail getRedPackageDetail() {
        return mRedPackage;
    }

    @Override
    public boolean isValid() {
        return mRedPackage.isValid();
    }

    @Override
    public IRedPackageFriendView getSender() {
        // A new wrapper is built on each call, passing this view so the friend view can reuse
        // getIconDrawable().
        return new RedPackageFriendView(mRedPackage.getSender(), this);
    }

    @Override
    public List<IRedPackageFriendView> getReceiverList() {
        List<IRedPackageFriendView> list = new ArrayList<>();
        // A null receiver list gives an empty list; otherwise there is one wrapper per receiver,
        // in the same order.
        List<IRedPackageDetail.IRedPackageFriend> receiverList = mRedPackage.getReceiverList();
        if (null != receiverList) {
            for (IRedPackageDetail.IRedPackageFriend friend : receiverList) {
                list.add(new RedPackageFriendView(friend, this));
            }
        }

        return list;
    }


    /**
     * Calls the native "getNameById" method with the id as its only argument and casts the
     * returned Object to String.
     */
    protected static String getTextByXmlId(String xmlId) {
        return (String) JniController.getInstance().excuteJNIMethod("getNameById",
                new Object[]{xmlId});
    }
}
