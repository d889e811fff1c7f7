package com.dalrolio.ecg.chatui.viewmodel;

import java.util.List;

/** A list of conversations as a screen shows it. */
public interface IConversationListView {
    List<IConversationView> getConversions();
}
