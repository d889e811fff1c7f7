package com.dalrolio.ecg.chatui.viewmodel.impl.message;

import com.dalrolio.ecg.chatui.data.model.IMessage;

/** A voice message as a row of the message list. */
public class VoiceMessageItem extends MessageItem {
    public VoiceMessageItem(IMessage message) {
        super(message);
    }

    @Override
    public int getItemType() {
        return isReceive() ? VOICE_RECEIVE_TYPE : VOICE_SEND_TYPE;
    }
}
