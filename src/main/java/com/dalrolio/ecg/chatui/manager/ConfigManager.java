/*
 * Static pass-throughs to the chat service's ConfigManager singleton: message caps come from its
 * chat settings and the alliance push flag from its user settings. The same simple name forces
 * fully qualified calls.
 */
package com.dalrolio.ecg.chatui.manager;

public class ConfigManager {

    public static int getCountrySysMaxMessageCount() {
        return com.dalrolio.chatservice.config.ConfigManager.getInstance().getChatSetting().getCountrySystemMessageCount();
    }

    public static int getAllianceSysMaxMessageCount() {
        return com.dalrolio.chatservice.config.ConfigManager.getInstance().getChatSetting().getAllianceSystemMessageCount();
    }

    public static boolean isAlliancePush() {
        return com.dalrolio.chatservice.config.ConfigManager.getInstance().getUserSetting().isAlliancePush();
    }

    public static void setAlliancePush(boolean checked) {
        com.dalrolio.chatservice.config.ConfigManager.getInstance().getUserSetting().setAlliancePush(checked, true);
    }

}
