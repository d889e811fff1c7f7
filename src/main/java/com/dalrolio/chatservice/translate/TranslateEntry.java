package com.dalrolio.chatservice.translate;

/** A text to translate and the language it goes to. */
public class TranslateEntry {
    private final String message;
    private final String targetLang;

    public TranslateEntry(String message, String targetLang) {
        this.message = message;
        this.targetLang = targetLang;
    }

    public String getMessage() {
        return message;
    }

    public String getTargetLang() {
        return targetLang;
    }

    /** The cache key: the same text into the same language. */
    String key() {
        return targetLang + "\u0000" + message;
    }
}
