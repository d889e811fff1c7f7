/*
 * Builds the action menu for a tapped message, with labels from the language table. The IDs let
 * the menu's listener tell which action was chosen.
 */
package com.dalrolio.chatservice.view;

import android.app.Activity;

import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.translate.TranslateHelper;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

/** The menu a tap on a chat message opens: copy, translate or show the original, and for others' messages shield and report. */
public class ChatQuickActionFactory {
    /**
     * The five action IDs are distinct, so each choice maps to exactly one action.
     */
    public static final int ID_COPY = 2;
    public static final int ID_TRANSLATE = 3;
    public static final int ID_ORIGINAL = 4;
    public static final int ID_SHIELD = 5;
    public static final int ID_REPORT = 6;

    public static QuickAction createQuickAction(Activity activity, MsgItem item) {
        QuickAction quickAction = new QuickAction(activity, 0);
        quickAction.addActionItem(new ActionItem(ID_COPY, LanguageManager.getLangByKey("105304")));
        // Show original is offered only for a translated message that isn't forced back to its
        // original language. Otherwise Translate appears if translation is enabled, so at most one
        // of the two shows.
        if (TranslateHelper.hasTranslated(item) && !item.isOriginalLangByForce) {
            quickAction.addActionItem(new ActionItem(ID_ORIGINAL, LanguageManager.getLangByKey("105327")));
        } else if (TranslateHelper.isTranslateEnable(item)) {
            quickAction.addActionItem(new ActionItem(ID_TRANSLATE, LanguageManager.getLangByKey("105326")));
        }
        // Shield and report are left out for the player's own messages.
        if (!item.isSelfMsg()) {
            quickAction.addActionItem(new ActionItem(ID_SHIELD, LanguageManager.getLangByKey("105312")));
            quickAction.addActionItem(new ActionItem(ID_REPORT, LanguageManager.getLangByKey("105313")));
        }
        return quickAction;
    }
}
