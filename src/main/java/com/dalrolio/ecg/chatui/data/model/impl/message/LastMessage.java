package com.dalrolio.ecg.chatui.data.model.impl.message;

import com.dalrolio.chatservice.model.MsgItem;

/** The last message of a conversation, as its list row shows it. */
public class LastMessage extends BaseMessage {
    public LastMessage(MsgItem message) {
        super(message);
    }
}
