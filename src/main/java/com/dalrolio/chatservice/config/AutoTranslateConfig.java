package com.dalrolio.chatservice.config;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Automatic translation (config section autoTranslate): whether it is on, the language texts are
 * translated to by default, and the languages that are never translated.
 */
public class AutoTranslateConfig {
    private boolean enable;
    private String defaultLang = "";
    private List<String> ignoreLangs = new ArrayList<>();

    public static AutoTranslateConfig parse(JSONObject json) {
        AutoTranslateConfig config = new AutoTranslateConfig();
        JSONObject section = json == null ? null : json.optJSONObject("autoTranslate");
        if (section != null) {
            config.enable = section.optBoolean("enable");
            config.defaultLang = section.optString("defaultLang");
            JSONArray ignore = section.optJSONArray("ignoreLangs");
            for (int i = 0; ignore != null && i < ignore.length(); i++) {
                config.ignoreLangs.add(ignore.optString(i));
            }
        }
        return config;
    }

    public synchronized void copy(AutoTranslateConfig other) {
        enable = other.enable;
        defaultLang = other.defaultLang;
        ignoreLangs = new ArrayList<>(other.ignoreLangs);
    }

    public synchronized boolean isEnable() {
        return enable;
    }

    public synchronized String getDefaultLang() {
        return defaultLang;
    }

    /** Whether a text in this language is translated automatically. */
    public synchronized boolean isTranslateLang(String lang) {
        return enable && lang != null && !ignoreLangs.contains(lang);
    }
}
