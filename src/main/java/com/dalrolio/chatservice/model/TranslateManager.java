package com.dalrolio.chatservice.model;

import com.dalrolio.chatservice.translate.TranslateHelper;

/** The older translation queue of chat messages; each message goes to the translate service. */
public class TranslateManager {
    private static final TranslateManager instance = new TranslateManager();

    public static TranslateManager getInstance() {
        return instance;
    }

    public void enterTranlateQueue(MsgItem msg) {
        TranslateHelper.translate(msg, null);
    }
}
