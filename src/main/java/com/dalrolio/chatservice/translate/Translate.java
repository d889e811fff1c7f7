package com.dalrolio.chatservice.translate;

/** A translation request's outcome. */
public class Translate {
    public interface Listener {
        void onTranslateComplete(TranslateEntry entry, TranslateResult result);

        void onTranslateError(TranslateEntry entry);
    }
}
