package com.dalrolio.ecg.chatui.viewmodel.impl.message;

import com.dalrolio.ecg.chatui.data.model.IMessage;

/** A text message as a row of the message list. */
public class TextMessageItem extends MessageItem {
    public TextMessageItem(IMessage message) {
        super(message);
    }

    @Override
    public int getItemType() {
        return isReceive() ? TEXT_RECEIVE_TYPE : TEXT_SEND_TYPE;
    }
}
