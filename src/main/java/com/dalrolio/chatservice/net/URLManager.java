/*
 * Resolves the base URL for the chat service's HTTP calls and joins it with a feature path. When
 * the switch chat_google_to_ali is on, getURLS loads a comma-separated list from the native
 * adapter once and keeps it. getFuncURL then uses the entry at currentUrlIndex in place of the
 * caller's fallback URL. The index is set from outside to switch between entries, and DEFAULT_URL
 * is used whenever no list has been loaded.
 */
package com.dalrolio.chatservice.net;

import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.ndk.ECGNativeJniAdapter;

public class URLManager {
    public static final String CONFIG_URL_PATH = "/api/v1global_config";
    public static final String ASSETS_UPLOAD_URL_PATH = "/assets/upload";
    public static final String MULTI_TRANSLATE_URL_PATH = "/translate/google_cok";
    public static final String PUSH_TOKEN_URL_PATH = "/mobilePush/bindToken";
    public static final String EMOJ_SUB_URL_PATH = "/player/expressionlist";
    public static final String NATIVE_TRANSLATE_URL_PATH = "/api/v2";
    public static final String SWITCH_URL_PATH = "/api/v1";
    public static final String SKIN_URL_PATH = "/api/v1ui";
    public static final String DESTROYED_LIST_URL_PATH = "/player/destroyed_list";
    public static final String SERVER_LINKS_URL_PATH = "/server/links";
    public static final String CLIENT_LOG_URL_PATH = "/public/client_log";
    public static final String SERVER_ALL_URL_PATH = "/server/all";

    private static final String TAG = "URLManager";
    private static final String DEFAULT_URL = "https://config.example";

    private String[] URLS;
    /**
     * volatile so that an index set on one thread is seen by getFuncURL on another. When URLS is
     * non-empty, the index must lie within it, because getCurrentUrl indexes the array directly.
     */
    private volatile int currentUrlIndex = 0;

    private static final class URLManagerHolder {
        static final URLManager instance = new URLManager();
    }

    public static URLManager getInstance() {
        return URLManagerHolder.instance;
    }

    public String[] getURLS() {
        if (SwitchManager.isEnable("chat_google_to_ali")) {
            // Loads only once: after a non-empty split, later calls skip the native call. For
            // example "a,,b" yields three entries, with the empty middle piece kept.
            if (null == URLS || URLS.length == 0) {
                String str = ECGNativeJniAdapter.getChatConfigUrls();
                if (!TextUtils.isEmpty(str)) {
                    try {
                        URLS = str.split(",");
                    } catch (Exception e){
                        SDKLog.e(TAG, "配置初始化：迁移到阿里云发生错误，格式错误:"+e.getMessage());
                    }
                }
            }
        }

        // Returns a new one-element array rather than null, so callers can always read index 0.
        if (null == URLS || URLS.length == 0) {
            return new String[]{DEFAULT_URL};
        }
        return URLS;
    }

    //设置当前的URL索引（切换用）
    public void setCurrentUrlIndex(final int currentUrlIndex) {
        this.currentUrlIndex = currentUrlIndex;
    }

    //获取当前的URL索引
    public int getCurrentUrlIndex() {
        return currentUrlIndex;
    }

    /**
     * Reads URLS without loading it, so this returns DEFAULT_URL until getURLS has run with the
     * switch on.
     */
    private String getCurrentUrl() {
        if (null == URLS || URLS.length == 0) {
            return DEFAULT_URL;
        }
        return URLS[currentUrlIndex];
    }

    /**
     * <p>根据功能生成URL</p>
     * @param funcPath 功能REST名字
     * @param url 如果不合法，默认返回
     */
    public String getFuncURL(final String funcPath, String url) {
        if (SwitchManager.isEnable("chat_google_to_ali")) {
            url = getCurrentUrl();
            if (!TextUtils.isEmpty(url)){
                if(!url.endsWith(funcPath)){
                    url = url+funcPath;
                }
            }
        }
        return url;
    }
}
