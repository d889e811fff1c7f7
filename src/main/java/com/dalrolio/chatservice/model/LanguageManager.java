package com.dalrolio.chatservice.model;

import com.dalrolio.chatservice.controller.JniController;

import java.util.Locale;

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

    /** The name of a language (a code such as "de") in that language itself, e.g. "Deutsch". */
    public static String getOriginalLangByKey(String langCode) {
        if (langCode == null || langCode.isEmpty()) {
            return "";
        }
        Locale locale = Locale.forLanguageTag(langCode.replace('_', '-'));
        String name = locale.getDisplayName(locale);
        return name.isEmpty() || name.equalsIgnoreCase(langCode) ? langCode
                : name.substring(0, 1).toUpperCase(locale) + name.substring(1);
    }

    /** The flag picture of a language, by code: "flag_" and the code. */
    public static String getLangImage(String langCode) {
        return langCode == null || langCode.isEmpty() ? "" : "flag_" + langCode.toLowerCase(Locale.ROOT);
    }
}
