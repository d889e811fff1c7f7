/*
 * Holds the latest push registration in a lazily created singleton so it can be uploaded later.
 * Each cache overload overwrites its own fields plus platform and reason, then marks the cache
 * filled. The other overload's fields are not cleared, so platform decides which ones a reader
 * uses.
 */
package com.dalrolio.chatservice.push;

import android.util.Log;

public class PushInfoCache {
    private static final String TAG = "PushInfoCache";
    /**
     * volatile lets the double-checked creation in getInstance publish a fully built instance.
     */
    private static volatile PushInfoCache sInstance;

    /**
     * Set by either cache overload and never reset in this class.
     */
    private boolean cache;
    private String platform;

    private String baiduUserId;
    private String baiduChannelId;

    private String token;// googleGcm, googleFcm & amazon

    private String reason;

    public static PushInfoCache getInstance() {
        if (sInstance == null) {
            synchronized (PushInfoCache.class) {
                if (sInstance == null) {
                    sInstance = new PushInfoCache();
                }
            }
        }
        return sInstance;
    }

    private PushInfoCache() {
    }

    public void cache(String platform, String baiduUserId, String baiduChannelId, String reason) {
        Log.d(TAG, "PushInfoCache cache platform:" + platform);
        this.platform = platform;
        this.baiduUserId = baiduUserId;
        this.baiduChannelId = baiduChannelId;
        this.reason = reason;
        this.cache = true;
    }

    public void cache(String platform, String token, String reason) {
        Log.d(TAG, "PushInfoCache cache platform:" + platform);
        this.platform = platform;
        this.token = token;
        this.reason = reason;
        this.cache = true;
    }

    public boolean hasCache() {
        return cache;
    }

    public String getBaiduUserId() {
        return baiduUserId;
    }

    public String getBaiduChannelId() {
        return baiduChannelId;
    }

    public String getToken() {
        return token;
    }

    public String getPlatform() {
        return platform;
    }

    public String getReason() {
        return reason;
    }
}
