/*
 * Extends the plain list by putting its fixed rows ahead of the conversations each time
 * getConversions is called. The nested row classes differ only in the language key of their title.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl.conversation;

import com.dalrolio.chatservice.chatui.ChatUIManager;
import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.viewmodel.IConversationListView;
import com.dalrolio.ecg.chatui.viewmodel.IConversationView;

import java.util.ArrayList;
import java.util.List;

/** The custom tab's list: the fixed rows (friends, shield list, mod and block lists), then the conversations. */
public class CustomListItem extends ConversationListItem {
    /** The friends row. */
    public static class FriendItem extends FixedItem {
        public FriendItem() {
            super("132512");
        }
    }

    /** The shield-list row. */
    public static class ShieldItem extends FixedItem {
        public ShieldItem() {
            super("132516");
        }
    }

    /** The timeline row. */
    public static class TimeLineItem extends FixedItem {
        public TimeLineItem() {
            super("164322");
        }
    }

    CustomListItem(List<IConversation> conversations) {
        super(conversations);
    }

    @Override
    public List<IConversationView> getConversions() {
        List<IConversationView> list = new ArrayList<>();
        list.add(new FriendItem());
        // The shield row is left out when the V2 chat UI is on, so the first conversation sits at
        // position 3 there and at position 4 otherwise.
        if (!ChatUIManager.enableChatUIV2()) {
            list.add(new ShieldItem());
        }
        list.add(new ModConversationItem());
        list.add(new BlockConversationItem());
        // Conversation rows come last, through the parent's conversion, which skips null entries.
        list.addAll(super.getConversions());
        return list;
    }
}
