package com.dalrolio.ecg.chatui.viewmodel.impl.conversation;

/** The row that opens the list of conversations with shielded players. */
public class BlockConversationItem extends FixedItem {
    public BlockConversationItem() {
        super("101744");
    }
}
