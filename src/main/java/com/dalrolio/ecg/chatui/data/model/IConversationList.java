package com.dalrolio.ecg.chatui.data.model;

import java.util.List;

/** A list of conversations. */
public interface IConversationList {
    List<IConversation> getConversationList();
}
