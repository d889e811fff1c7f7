package com.dalrolio.ecg.chatui.viewmodel.impl.message;

import com.dalrolio.ecg.chatui.data.model.IMessage;

/** A build-up message: a rally or a common message of the game as a row of the message list. */
public class BuildUpMessageItem extends MessageItem {
    public BuildUpMessageItem(IMessage message) {
        super(message);
    }

    @Override
    public int getItemType() {
        return isReceive() ? BUILD_UP_RECEIVE_TYPE : BUILD_UP_SEND_TYPE;
    }
}
