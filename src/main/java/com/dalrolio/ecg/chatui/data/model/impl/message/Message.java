package com.dalrolio.ecg.chatui.data.model.impl.message;

import com.dalrolio.chatservice.model.MsgItem;

/** A plain message: text, image, tip, red package or the like. */
public class Message extends BaseMessage {
    public Message(MsgItem message) {
        super(message);
    }
}
