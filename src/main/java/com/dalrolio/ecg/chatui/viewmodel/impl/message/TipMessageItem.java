package com.dalrolio.ecg.chatui.viewmodel.impl.message;

import com.dalrolio.ecg.chatui.data.model.IMessage;

/** A tip message as a row of the message list. */
public class TipMessageItem extends MessageItem {
    public TipMessageItem(IMessage message) {
        super(message);
    }

    @Override
    public int getItemType() {
        return TIP_TYPE;
    }
}
