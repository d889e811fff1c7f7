/*
 * Builds the copy/translate popup for timeline content. Factory.create calls the private create
 * with orientation 0 and no width limit. That method configures a QuickAction and adds one item,
 * labelled through LanguageManager, for each action the given ActionItem enables.
 */
package com.dalrolio.timeline.manager;

import android.content.Context;

import com.dalrolio.chatservice.model.ConfigManager;
import com.dalrolio.chatservice.model.LanguageManager;

import net.londatiga.android.QuickAction;

public class TimeLineQuickAction {
    public static final int ACTION_COPY = 0;
    public static final int ACTION_TRANSLATE = 1;

    private static QuickAction create(Context context,ActionItem actionItem, int orientation, int maxItemWidth) {
        QuickAction quickAction = new QuickAction(context, orientation);
        // The width cap applies only to orientation 1, which Factory never passes, so popups from
        // Factory are never capped.
        if (orientation == 1 && maxItemWidth > 0) {
            quickAction.maxItemWidth = maxItemWidth;
        }
        // Scaling is copied only when font/UI scaling is on and the ratio is positive.
        if (ConfigManager.getInstance().scaleFontandUI && ConfigManager.scaleRatio > 0.0) {
            quickAction.scaleRatio = ConfigManager.scaleRatio;
        }
        if (actionItem.copyEnable()) {
            // Items use ACTION_COPY and ACTION_TRANSLATE as their ids; if both actions are
            // disabled, the popup has no items.
            quickAction.addActionItem(new net.londatiga.android.ActionItem(ACTION_COPY, LanguageManager.getLangByKey("105304")));
        }
        if (actionItem.translateEnable()) {
            quickAction.addActionItem(new net.londatiga.android.ActionItem(ACTION_TRANSLATE, LanguageManager.getLangByKey("105326")));
        }
        return quickAction;
    }

    public interface ActionItem {
        boolean copyEnable();

        boolean translateEnable();
    }

    public static class Factory {
        public static QuickAction create(Context context,ActionItem actionItem) {
            return TimeLineQuickAction.create(context,actionItem, 0, 0);
        }
    }
}
