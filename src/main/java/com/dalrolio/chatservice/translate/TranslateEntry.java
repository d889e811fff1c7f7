package com.dalrolio.chatservice.translate;

import com.dalrolio.chatservice.model.MsgItem;

/** A message to translate. */
public class TranslateEntry {
    public final MsgItem item;

    public TranslateEntry(MsgItem item) {
        this.item = item;
    }
}
