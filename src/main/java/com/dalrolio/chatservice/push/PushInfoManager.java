/*
 * Sends a device's push registration to the server, with one entry point per platform. When config
 * is initialized and the switch report_push_info is on, each entry point builds a PushInterface
 * for the URL from URLManager, falling back to URL, and posts at once. Before initialization it
 * stores the registration in PushInfoCache and registers a config listener that replays it through
 * upload() once initialization finishes. With config ready but the switch off, nothing is sent or
 * cached here.
 */
package com.dalrolio.chatservice.push;

import android.util.Log;

import com.dalrolio.chatservice.config.ConfigManager;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.net.URLManager;

public class PushInfoManager {
    private static final String TAG = "PushInfoManager";
    private static final String URL = "https://service.example/mobilePush/bindToken";
    /**
     * Set when a GCM, FCM or Amazon registration is posted, and by the listener after a replay.
     * Once it is true, later onAfter callbacks skip upload().
     */
    private static volatile boolean sUpload;

    public final static String PLATFORM_BAIDU = "baidu";
    public final static String PLATFORM_AMAZON = "amazon";
    public final static String PLATFORM_GOOGLE_GCM = "googleGcm";
    public final static String PLATFORM_GOOGLE_FCM = "googleFcm";

    public static void uploadBaiduPush(String baiduUserId, String baiduChannelId, String reason) {
        // The Baidu path does not set sUpload when it posts, so a listener that is still pending
        // can replay the cached entry.
        if (ConfigManager.getInstance().hasInit()) {
            if (isEnable()) {
                PushInterface.Factory
                        .create(URLManager
                                .getInstance()
                                .getFuncURL(URLManager.PUSH_TOKEN_URL_PATH, URL)
                        )
                        .uploadBaiduPush(
                                baiduUserId, baiduChannelId, reason);
            }
        } else {

            // Only the latest registration survives: a later call for any platform overwrites
            // platform and reason in the shared cache.
            PushInfoCache.getInstance().cache(
                    PLATFORM_BAIDU, baiduUserId, baiduChannelId, reason);

            uploadAfterConfigInit();
        }
    }

    public static void uploadGoogleGcmPush(String token, String reason) {
        if (ConfigManager.getInstance().hasInit()) {

            if (isEnable()) {
                // Set before posting so that a listener still waiting for config init does not
                // post the same token again.
                sUpload = true;

                PushInterface.Factory
                        .create(URLManager
                                .getInstance()
                                .getFuncURL(URLManager.PUSH_TOKEN_URL_PATH, URL)
                        )
                        .uploadGoogleGcmPush(token, reason);
            }

        } else {
            PushInfoCache.getInstance().cache(
                    PLATFORM_GOOGLE_GCM, token, reason);

            uploadAfterConfigInit();
        }
    }

    public static void uploadGoogleFcmPush(String token, String reason) {
        if (ConfigManager.getInstance().hasInit()) {

            if (isEnable()) {
                sUpload = true;

                PushInterface.Factory
                        .create(URLManager
                                .getInstance()
                                .getFuncURL(URLManager.PUSH_TOKEN_URL_PATH, URL)
                        )
                        .uploadGoogleFcmPush(token, reason);
            }

        } else {
            PushInfoCache.getInstance().cache(
                    PLATFORM_GOOGLE_FCM, token, reason);

            uploadAfterConfigInit();
        }
    }

    public static void uploadAmazonPush(String token, String reason) {
        if (ConfigManager.getInstance().hasInit()) {

            if (isEnable()) {
                sUpload = true;
                
                PushInterface.Factory
                        .create(URLManager
                                .getInstance()
                                .getFuncURL(URLManager.PUSH_TOKEN_URL_PATH, URL)
                        )
                        .uploadAmazonPush(token, reason);
            }
        } else {
            PushInfoCache.getInstance().cache(
                    PLATFORM_AMAZON, token, reason);

            uploadAfterConfigInit();
        }
    }

    //配置未初始化，将要缓存的推送，先缓存起来，并且注册配置初始化监听
    //方便直接在监听的回调里面，进行推送统计的上传
    private static void uploadAfterConfigInit() {
        ConfigManager.getInstance().addSingleListener(new ConfigManager.Listener() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onAfter() {
                // upload() goes back through the same upload methods, which send or cache again
                // depending on hasInit. The flag then stays set, so the listeners that later
                // registrations added don't post the same cached registration again.
                if (!sUpload) {
                    upload();
                    sUpload = true;
                }
            }
        });
    }

    /**
     * Replays the cached registration through the entry point that matches its platform, so the
     * config and switch checks run again. A null or unknown platform sends nothing. The switch is
     * also checked here, so while it is off the cache is left unread.
     */
    public static void upload () {
        if (isEnable()) {
            PushInfoCache cache = PushInfoCache.getInstance();
            if (cache.hasCache()){
                if (PLATFORM_BAIDU.equals(cache.getPlatform())){
                    uploadBaiduPush(cache.getBaiduUserId(), cache.getBaiduChannelId(), cache.getReason());
                } else if (PLATFORM_AMAZON.equals(cache.getPlatform())) {
                    uploadAmazonPush(cache.getToken(),cache.getReason());
                }else if (PLATFORM_GOOGLE_GCM.equals(cache.getPlatform())) {
                    uploadGoogleGcmPush(cache.getToken(),cache.getReason());
                }else if (PLATFORM_GOOGLE_FCM.equals(cache.getPlatform())) {
                    uploadGoogleFcmPush(cache.getToken(),cache.getReason());
                }
            } else {
                Log.d(TAG, "PushInfoCache not has cache.");
            }
        }
    }

    /**
     * The switch is queried on each call rather than stored here.
     */
    private static boolean isEnable() {
        if (SwitchManager.isEnable("report_push_info")
                ) {
            return true;
        }
        Log.d(TAG, "PushInfoManager switch is disable.");
        return false;
    }
}
