package com.dalrolio.ecg.chatui.language;

/** The chat UI's texts: keys of the game's language table, read through the chat service. */
public class LanguageManager {
    public static String getLangKey(String key, String... args) {
        return com.dalrolio.chatservice.model.LanguageManager.getLangByKey(key, args);
    }
}
