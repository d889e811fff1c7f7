package com.dalrolio.ecg.chatui.viewmodel.impl.message;

import com.dalrolio.ecg.chatui.data.model.IMessage;

/** A lord-showdown result as a row of the message list. */
public class LordShowdownMessageItem extends MessageItem {
    public LordShowdownMessageItem(IMessage message) {
        super(message);
    }

    @Override
    public int getItemType() {
        return LORD_SHOWDOWN_TYPE;
    }
}
