package com.dalrolio.ecg.chatui.viewmodel.impl.conversation;

/** The row that opens the list of mod conversations. */
public class ModConversationItem extends FixedItem {
    public ModConversationItem() {
        super("132000");
    }
}
