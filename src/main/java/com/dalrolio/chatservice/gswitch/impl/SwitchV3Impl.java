/*
 * Retries the switch query across a list of endpoints. Each round tries every non-empty url in
 * order, and the first non-empty data object ends all retries and stores that url's index in
 * URLManager. Up to MAX_RETRY_COUNT rounds run, with a RETRY_TIME-second pause after each failed
 * round. Failures are reported once after the second round and again when all rounds fail, and the
 * outcome and last result are then handed to SwitchManager.initChat(JSONObject, boolean).
 */
package com.dalrolio.chatservice.gswitch.impl;

import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.log.LogReportManager;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.controller.ChatDot;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.net.URLManager;

import org.json.JSONObject;

class SwitchV3Impl extends BaseSwitchImpl {
    private static final String TAG = "SwitchV3Impl";
    //重复尝试的次数
    private static final int MAX_RETRY_COUNT = 10;
    //重试间隔
    private static final int RETRY_TIME = 3;
    //上报
    private static final int UPLOAD_ERROR_COUNT = 1;
    //多个url
    private String[] urls;
    //重试次数
    private int count;

    /**
     * urls needs at least one entry; the first becomes the starting url.
     */
    SwitchV3Impl(String[] urls) {
        super(urls[0]);
        this.urls = urls;
    }

    @Override
    public void init() {
        JSONObject jsonObject = null;
        boolean result = false;
        // Worst case, with every url failing: 10 rounds and 10 pauses of 3 s each, about 30 s of
        // sleep plus request time, all on the calling thread.
        for (int i = 0; i < MAX_RETRY_COUNT; i++) {
            try {
                for (int index = 0; index < urls.length; index++) {
                    SDKLog.d(TAG, "init retryCount:" + ++count + ", url:" + urls[index]);
                    if (TextUtils.isEmpty(urls[index])) {
                        continue;
                    }
                    // setUrl may append the version path, so getUrl can differ from urls[index].
                    setUrl(urls[index]);
                    jsonObject = querySwitch();
                    if (isSuccess(jsonObject)) {
                        result = true;
                        URLManager.getInstance().setCurrentUrlIndex(index);
                        break;
                    } else {
                        result = false;
                        dot(i, urls[index]);
                    }
                }
                if (result) {
                    break;
                }
                //上报失败
                if (i == UPLOAD_ERROR_COUNT) {
                    uploadError(false);
                }
                //3s间隔
                Thread.sleep(RETRY_TIME * 1000);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and stops retrying; result stays false, so the final
                // error report and the callback still run.
                Thread.currentThread().interrupt();
                SDKLog.e(TAG, "interrupted:", e);
                break;
            } catch (Exception e) {
                SDKLog.e(TAG, "err:", e);
            }
        }
        if (!result) {
            uploadError(true);
        }
        // On failure jsonObject holds the last attempt's result, null or an empty object, so the
        // chat table falls back to its defaults.
        SwitchManager.initChat(jsonObject, result);
    }

    private boolean isSuccess(JSONObject jsonObject) {
        // An empty data object counts as a failure, the same as null.
        return jsonObject != null && jsonObject.length() != 0;
    }

    /**
     * Reports errCode only during the first round and only for the first url of the list in use.
     */
    private void dot(int i, String url) {
        try {
            if (SwitchManager.isEnable("chat_google_to_ali")) {
                if (i == 0 && urls[0].equals(url)) {
                    ChatDot.chatDotSwitch(errCode);
                }
            } else {
                if (i == 0 && SwitchManager.URLS[0].equals(url)) {
                    ChatDot.chatDotSwitch(errCode);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Adds the current url, plus retryEnd = 1 on the final report, to the latest attempt's
     * uploadParams in place and reports it under the ecgswitch key; nothing is sent if no query
     * has run.
     */
    private void uploadError(boolean last) {
        try {
            if (uploadParams == null) {
                return;
            }
            JSONObject uploadData = new JSONObject();
            JSONObject jsonObject = uploadParams;
            jsonObject.put("url", getUrl());
            if (last) {
                jsonObject.put("retryEnd", 1);
            }
            uploadData.put("ecgswitch", jsonObject);
            SDKLog.d(TAG, "uploadError:" + uploadData.toString());
            LogReportManager.reportError(uploadData);
        } catch (Exception e) {
            SDKLog.e(TAG, "uploadError err:", e);
        }
    }
}
