package com.dalrolio.ecg.chatui.viewmodel.impl.conversation;

import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.ecg.chatui.language.LanguageManager;

/** The battle-field conversation's title: the battle royale's in that mode, else the battle field's. */
public class BattleItem {
    public static String getBattleTitle() {
        return LanguageManager.getLangKey(ChatServiceController.isEatChickenBattle() ? "360090" : "105301");
    }
}
