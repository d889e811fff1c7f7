package com.dalrolio.chatservice.model;

import com.dalrolio.chatservice.controller.JniController;

/** The game's own settings that the chat uses: its language and its CDN. */
public class ConfigManager {
    private static final String DEFAULT_CDN = "https://cdn.example/";
    /** The UI scale the game uses, and whether chat views follow it. */
    public static double scaleRatio = 1.0;
    public boolean scaleFontandUI;
    public String gameLang;

    private static class Instance {
        static final ConfigManager instance = new ConfigManager();
    }

    private ConfigManager() {
        Object lang = JniController.getInstance().excuteJNIMethod("getGameLanguage", new Object[0]);
        gameLang = lang == null ? "" : lang.toString();
    }

    public static ConfigManager getInstance() {
        return Instance.instance;
    }

    /** The CDN address of a file name. */
    public static String getCDNUrl(String name) {
        Object cdn = JniController.getInstance().excuteJNIMethod("getCDNUrl", new Object[0]);
        String base = cdn == null ? DEFAULT_CDN : cdn.toString();
        return base.endsWith("/") ? base + name : base + "/" + name;
    }

    /** The least time between two messages a player sends, in milliseconds. */
    public static int sendInterval = 1000;
    public static boolean isFirstUserHorn = true;
    public static boolean isFirstUserCornForHorn = true;

    /** Whether the game's language is written right to left. */
    public boolean needRTL() {
        return "ar".equals(gameLang) || "fa".equals(gameLang) || "he".equals(gameLang);
    }
}
