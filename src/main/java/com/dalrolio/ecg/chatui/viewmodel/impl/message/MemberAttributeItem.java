/*
 * Message row that exposes a member-attribute title and content, both built by
 * MemberAttributeHelper from the wrapped message. It reports MEMBER_ATTRIBUTE, which is the item
 * MessageItem.wrap creates for message type 4.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl.message;

import android.text.Spannable;

import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.helper.MemberAttributeHelper;

public class MemberAttributeItem extends MessageItem {
    public MemberAttributeItem(IMessage message) {
        super(message);
    }

    public Spannable getAttributeTitle() {
        return MemberAttributeHelper.getAttributeTitle(message);
    }

    /**
     * The addSpace flag is handed unchanged to the helper.
     */
    public Spannable getAttributeContent(boolean addSpace) {
        return MemberAttributeHelper.getAttributeContent(message, addSpace);
    }

    @Override
    public int getItemType() {
        return MEMBER_ATTRIBUTE;
    }
}
