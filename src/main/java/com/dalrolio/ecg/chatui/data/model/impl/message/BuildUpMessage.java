package com.dalrolio.ecg.chatui.data.model.impl.message;

import com.dalrolio.chatservice.model.MsgItem;

/** A build-up message: a rally or a common message from the game, shown as a bubble. */
public class BuildUpMessage extends BaseMessage {
    public BuildUpMessage(MsgItem message) {
        super(message);
    }
}
