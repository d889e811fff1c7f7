package com.dalrolio.ecg.chatui.viewmodel.impl.conversation;

import com.dalrolio.ecg.chatui.language.LanguageManager;

/** A fixed row of a conversation list: no conversation, a title from the language table. */
public abstract class FixedItem extends BaseConversationItem {
    private final String titleKey;

    protected FixedItem(String titleKey) {
        super(null);
        this.titleKey = titleKey;
    }

    public String getTitle() {
        return LanguageManager.getLangKey(titleKey);
    }

    @Override
    public java.util.List<com.dalrolio.ecg.chatui.viewmodel.IMessageView> getMessages() {
        return new java.util.ArrayList<>();
    }

    @Override
    public boolean deleteEnable() {
        return false;
    }
}
