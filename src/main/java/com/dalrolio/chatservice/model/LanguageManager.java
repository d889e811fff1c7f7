package com.dalrolio.chatservice.model;

import com.dalrolio.chatservice.controller.JniController;

/** Texts from the game's language table, which the engine holds. */
public class LanguageManager {
    /** The text for key, with {0}, {1}, ... replaced by the params in order. */
    public static String getLangByKey(String key, String... params) {
        Object text = JniController.getInstance().excuteJNIMethod("getLangByKey", new Object[]{key});
        String result = text == null ? key : text.toString();
        for (int i = 0; i < params.length; i++) {
            result = result.replace("{" + i + "}", params[i] == null ? "" : params[i]);
        }
        return result;
    }
}
