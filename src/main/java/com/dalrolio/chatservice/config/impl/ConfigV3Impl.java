/*
 * Retry driver for the global config fetch. initConfig runs up to ten rounds, and each round tries
 * the urls in order through setUrl, queryConfig and parseConfig, stopping at the first URL whose
 * data parses; otherwise it sleeps three seconds before the next round. Each attempt is posted to
 * native code as an event, failures are reported after the second failed round and again when all
 * rounds fail, and the outcome goes to ConfigManager.setInitResult.
 */
package com.dalrolio.chatservice.config.impl;

import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.log.LogReportManager;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.config.ConfigManager;
import com.dalrolio.chatservice.controller.ChatDot;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.model.TimeManager;
import com.dalrolio.chatservice.ndk.ECGNativeJniWrapper;

import java.util.HashMap;

import org.json.JSONObject;

//flow:
//1.send request
//2.parse result
class ConfigV3Impl extends BaseConfigImpl {
    private static final String TAG = "ConfigV3Impl";
    private static final int RETRY_TIME = 3;//重试间隔
    private static final int MAX_RETRY_COUNT = 10;//重试次数
    private static final int UPLOAD_ERROR_COUNT = 1;//2次不行就上报

    /**
     * Attempt counter used only for logging; it runs across rounds and is never reset.
     */
    private int count = 1;
    private String[] urls;

    ConfigV3Impl(String[] urls) {
        super(null);
        // A null list becomes empty: no request is made, yet all ten rounds still sleep, so
        // initConfig reports failure after about 30 seconds.
        this.urls = urls == null ? new String[0] : urls;
    }

    @Override
    public void initConfig() {
        boolean isSuccess = false;
        for (int i = 0; i < MAX_RETRY_COUNT; i++) {
            try {
                for (int j = 0; j < urls.length; j++) {
                    SDKLog.d(TAG, "init retryCount:" + count++ + ", url:" + urls[j]);
                    // Empty entries are skipped with no request and no native event, though count
                    // still advances.
                    if (!TextUtils.isEmpty(urls[j])) {
                        setUrl(urls[j]);
                        JSONObject response = queryConfig();
                        isSuccess = isSuccess(response);

                        // 本地埋点
                        HashMap<String, Object> config = new HashMap<>();
                        try {
                            config.put("time", TimeManager.getInstance().getCurrentTimeMS());
                            config.put("isInitSuccess", isSuccess);
                            config.put("configUrl", urls[j]);
                        } catch (Exception e) {
                        } finally {
                            // In finally so the event is posted even if filling the map throws.
                            ECGNativeJniWrapper.postChatEventToNative("ECGChatV3ConfigInit", config);
                        }
                        if (isSuccess) {
                            break;
                        } else {
                            dot(i, urls[j]);
                        }
                    }
                }
                if (isSuccess) {
                    break;
                }
                // i equals 1 only after the second failed round, so this intermediate report is
                // sent once, carrying the last attempt's uploadParams.
                if (i == UPLOAD_ERROR_COUNT) {
                    uploadError(false);
                }
                Thread.sleep(RETRY_TIME * 1000);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and stops retrying; the result stays false and the
                // final report is still sent.
                Thread.currentThread().interrupt();
                SDKLog.e(TAG, "interrupted:", e);
                break;
            } catch (Exception e) {
                // Other exceptions skip the sleep and go straight to the next round.
                SDKLog.e(TAG, "err:", e);
            }
        }

        if (!isSuccess) {
            uploadError(true);
        }

        ConfigManager.getInstance().setInitResult(isSuccess);
    }


    private boolean isSuccess(JSONObject result) {
        if (result == null) {
            return false;
        }
        // An empty data object counts as a failure, as does a parse that returns false, so both
        // lead to another attempt.
        if (result.length() == 0) {
            return false;
        }
        return parseConfig(result);
    }

    private void dot(int retryTime, String url) {
        try {
            if (SwitchManager.isEnable("chat_google_to_ali")) {
                // Only a first-round failure at the first URL of the active list is dotted,
                // carrying that attempt's errCode.
                if (retryTime == 0 && urls[0].equals(url)) {
                    ChatDot.chatDotGlobalConfig(errCode);
                }
            } else {
                if (retryTime == 0 && ConfigManager.URLS[0].equals(url)) {
                    ChatDot.chatDotGlobalConfig(errCode);
                }
            }

        } catch (Exception e) {
        }
    }

    private void uploadError(boolean isLast) {
        try {
            // Still null when no query has run, for example when every URL is empty.
            if (uploadParams == null) {
                return;
            }
            JSONObject repErr = new JSONObject();
            if (isLast) {
                uploadParams.put("retryEnd", 1);
            }
            repErr.put(LogReportManager.KEY_CONFIG, uploadParams);
            SDKLog.d(TAG, "uploadError:" + repErr.toString());
            LogReportManager.reportError(repErr);
        } catch (Exception e) {
            SDKLog.e(TAG, "uploadError err:", e);
        }
    }
}
