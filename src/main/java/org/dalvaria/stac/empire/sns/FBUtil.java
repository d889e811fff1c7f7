package org.dalvaria.stac.empire.sns;

import android.app.Activity;

import org.cocos2dx.lib.Cocos2dxEngine;

/**
 * The game's Facebook glue: what the engine asked of Facebook before a login (preRequest, 5 for a
 * feed), and the engine's entries that Facebook's answers go to.
 */
public class FBUtil {
    public static final int REQUEST_FEED = 5;

    public static int preRequest = 0;
    /** The kind of feed the engine asked for; 1 needs the publish_actions permission. */
    public static int feedType = 0;

    /** Facebook is offered where this build carries its SDK. */
    public static boolean isSupportFacebook() {
        try {
            Class.forName("com.facebook.FacebookSdk");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /** The like button of the game's page: the Facebook SDK of this build has no like view. */
    public static void createLikeButton(Activity activity) {
    }

    /** After a login, the feed the engine asked for before it is asked for again. */
    public static void rePublishFeedDialog() {
        preRequest = 0;
        nativeRePublishFeed(feedType);
    }

    public static void nativeSetIsLogin(boolean isLogin, String userId, String userName, String accessToken) {
        Cocos2dxEngine.call("nativeSetIsLogin", isLogin, userId, userName, accessToken);
    }

    public static void nativeFbDialogResult(int result) {
        Cocos2dxEngine.call("nativeFbDialogResult", result);
    }

    private static void nativeRePublishFeed(int feedType) {
        Cocos2dxEngine.call("nativeRePublishFeed", feedType);
    }
}
