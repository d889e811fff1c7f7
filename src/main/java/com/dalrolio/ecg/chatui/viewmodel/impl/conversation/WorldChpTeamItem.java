/*
 * Each call looks the title up anew in the language table under one fixed key.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl.conversation;

import com.dalrolio.ecg.chatui.language.LanguageManager;

/** The world-championship team conversation's title. */
public class WorldChpTeamItem {
    public static String getWorldChpTeamTitle() {
        return LanguageManager.getLangKey("115001");
    }
}
