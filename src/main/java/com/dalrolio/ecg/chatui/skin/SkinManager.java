/*
 * Connects the skin library to SkinCustomLoader and keeps the skin current. init waits until
 * SwitchManager has finished, then loads the stored skin and asks the server for the current one.
 * If a new file was downloaded, it loads again. checkInit loads the stored skin when no load has
 * happened yet, which sInit tracks.
 */
package com.dalrolio.ecg.chatui.skin;

import android.app.Application;
import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.net.URLManager;
import com.dalrolio.ecg.chatui.manager.ChatManager;

import skin.support.SkinCompatManager;
import skin.support.app.SkinAppCompatViewInflater;

/**
 * Manager of Skin
 */
public class SkinManager {

    private static final String TAG = "SkinManager";

    private static final String SKIN_NAME = "com.dalrolio.ecg.chatui.skin";

    private final static String URL = "https://skin-config.example/api/v1ui";

    /**
     * Set after each load. It is volatile because the reload after an update runs on a background
     * thread, while checkInit may read the flag from another thread.
     */
    private static volatile boolean sInit = false;

    public static void init(Context context) {
        SDKLog.d(TAG, "init");
        checkUpdate(context);
    }

    public static void checkInit(Context context) {
        SDKLog.d(TAG, "checkInit init:" + sInit);
        if (!sInit) {
            loadSkin(context);
        }
    }

    private static void loadSkin(Context context) {
        SDKLog.d(TAG, "loadSkin");
        SkinCompatManager.withoutActivity((Application) context.getApplicationContext())
                .addStrategy(new SkinCustomLoader())
                .addInflater(new SkinAppCompatViewInflater()) // 基础控件换肤初始化
                .setSkinStatusBarColorEnable(false)    // 关闭状态栏换肤，默认打开
                .setSkinWindowBackgroundEnable(false)  // 关闭windowBackground换肤，默认打开
                .setSkinAllActivityEnable(false)  // 关闭所有继承AppCompatActivity的Activity全局换肤
                .loadSkin(SKIN_NAME, SkinCustomLoader.SKIN_LOADER_STRATEGY_SDCARD);

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        sInit = true;
    }

    private static void checkUpdate(final Context context) {
        if (SwitchManager.hasInit()) {
            checkUpdateAfterInit(context);
        } else {
            // Until SwitchManager has initialized, the check is queued as a listener and runs from
            // onAfter.
            SwitchManager.addSingleListener(new SwitchManager.Listener() {
                @Override
                public void onBefore() {

                }

                @Override
                public void onAfter() {
                    checkUpdateAfterInit(context);
                }
            });
        }
    }

    private static void checkUpdateAfterInit(Context context) {
        // Loads the stored skin first, so the UI is skinned before the server answers.
        loadSkin(context);
        String appId = ChatManager.getAppId();
        String userId = ChatManager.getUid();
        SkinInterface skinInterface = SkinInterface.Factory.create(
                URLManager.getInstance().getFuncURL("/api/v1ui", URL));
        skinInterface.checkUpdate(context, appId, userId, new SkinInterface.Listener() {
            @Override
            public void onResult(boolean result) {
                // Reloads only when a new skin was saved. This callback runs on the background
                // thread.
                if (result) {
                    loadSkin(context);
                }
            }
        });
    }

}
