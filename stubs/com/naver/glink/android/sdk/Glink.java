/*
 * Stand-in for the forum ("cafe") SDK's entry, an outside library that can't be had: the game
 * opens the forum's screens in the running activity with it.
 */
package com.naver.glink.android.sdk;

import android.app.Activity;

import com.naver.glink.android.sdk.ui.tabs.TabManager;

public class Glink {
    public interface OnLoggedInListener {
        void onLoggedIn(boolean loggedIn);
    }

    /** Opens an article: the native screen, or the web-view one when the game chose it. */
    public static void startArticle(Activity activity, int articleId) {
        GlinkSdk.open(activity);
        TabManager.openArticle(articleId);
    }

    public static void stop(Activity activity) {
        GlinkSdk.close(activity);
    }
}
