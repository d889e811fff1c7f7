/*
 * Keeps the list passed in and returns that same reference, so the caller and every reader share
 * one list; a null list stays null.
 */
package com.dalrolio.ecg.chatui.data.model.impl.conversation;

import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.data.model.IConversationList;

import java.util.List;

public class ConversationList implements IConversationList {
    private final List<IConversation> list;

    public ConversationList(List<IConversation> list) {
        this.list = list;
    }

    @Override
    public List<IConversation> getConversationList() {
        return list;
    }
}
