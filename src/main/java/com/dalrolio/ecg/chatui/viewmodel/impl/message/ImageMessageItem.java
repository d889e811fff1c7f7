package com.dalrolio.ecg.chatui.viewmodel.impl.message;

import com.dalrolio.ecg.chatui.data.model.IMessage;

/** An image (emoji or sticker) message as a row of the message list. */
public class ImageMessageItem extends MessageItem {
    public ImageMessageItem(IMessage message) {
        super(message);
    }

    @Override
    public int getItemType() {
        return isReceive() ? IMAGE_RECEIVE_TYPE : IMAGE_SEND_TYPE;
    }
}
