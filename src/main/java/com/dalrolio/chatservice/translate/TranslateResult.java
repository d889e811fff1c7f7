package com.dalrolio.chatservice.translate;

/** A translation: the text and its language. */
public class TranslateResult {
    public final String text;
    public final String lang;

    public TranslateResult(String text, String lang) {
        this.text = text;
        this.lang = lang;
    }
}
