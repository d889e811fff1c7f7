/*
 * Performs one switch query: it assembles app, device and user details into a JSON body, posts it
 * to the current url with a blocking call on the shared HTTP client, and returns the response's
 * data object or null. Each attempt leaves a code in errCode and a record of the request and its
 * failure in uploadParams, which subclasses read for retries and error reports. A reply that is
 * not a success is also posted to native code as an ECGChatSwitchInitResult event. The base init
 * runs a single query and discards its result.
 */
package com.dalrolio.chatservice.gswitch.impl;

import android.os.Build;
import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.http.HttpManager;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.mamager.UIManager;
import com.dalrolio.chatservice.controller.ChatDot;
import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.model.ConfigManager;
import com.dalrolio.chatservice.model.MailManager;
import com.dalrolio.chatservice.model.TimeManager;
import com.dalrolio.chatservice.model.UserInfo;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.chatservice.ndk.ECGNativeJniAdapter;
import com.dalrolio.chatservice.ndk.ECGNativeJniWrapper;
import com.dalrolio.chatservice.net.WebSocketManager;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class BaseSwitchImpl implements SwitchInterface {
    private static final String TAG = "BaseSwitchImpl";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Value of the reply's code field that marks success.
     */
    private static final int RESULT_OK = 1;
    //json 字段
    private static final String CODE = "code";
    private static final String MESSAGE = "message";
    private static final String DATA = "data";
    /**
     * Endpoint for the next query; set by the constructor and by setUrl.
     */
    protected String url;
    protected JSONObject params;
    /**
     * Rebuilt by every querySwitch call, so it holds the sent parameters, url and error markers of
     * the latest attempt only.
     */
    protected JSONObject uploadParams;
    /**
     * Code of the latest attempt: the HTTP status on success or on a non-2xx reply, -1 for an
     * exception, 408 for a socket timeout, -2 for a null response, and 1 for an empty body or a
     * code other than RESULT_OK.
     */
    protected int errCode;

    BaseSwitchImpl(String url) {
        this.url = url;
    }

    @Override
    public void init() {
        // The returned data is not used here; subclasses that need it override init.
        querySwitch();
    }

    /**
     * 查询chat服的开关信息
     *
     * @return jsonObject of all the chatSwitch.
     */
    protected JSONObject querySwitch() {
        SDKLog.d(TAG, "querySwitch start.");
        try {
            uploadParams = new JSONObject();
            params = getParams();
            uploadParams.put("param", params);
            RequestBody body = RequestBody.create(JSON, params.toString());
            uploadParams.put("url", url);
            Request request = new Request.Builder().url(url).post(body).build();
            // execute blocks the calling thread until the server answers or the client's timeout
            // expires.
            Response response = HttpManager.getInstance().getHttpClient().newCall(request).execute();
            return parseResult(response);
        } catch (Exception e) {
            SDKLog.e(TAG, "querySwitch error:", e);
            try {
                // Malformed JSON or a missing code field in parseResult also lands here, so it is
                // recorded as -1 rather than as a server-side code.
                errCode = -1;
                if (e instanceof SocketTimeoutException) {
                    errCode = 408;
                }
                uploadParams.put("errorCode", -1);
            } catch (Exception e1) {
            }
            return null;
        }
    }

    protected String getUrl() {
        return url;
    }

    protected void setUrl(String url) {
        if(SwitchManager.isEnable("chat_google_to_ali")) {
            // With the routing switch on, the version path is appended once: base becomes
            // base/api/v1, while a url already ending in /api/v1, or an empty one, is kept as it
            // is.
            this.url = TextUtils.isEmpty(url) || url.endsWith("/api/v1") ? url : url + "/api/v1";
        } else {
            this.url = url;
        }
    }

    /**
     * Checks in order: null response, non-2xx status, missing body, empty body text, then the code
     * field. Only code == RESULT_OK returns the data object; every other branch falls through to
     * the native event and returns null.
     */
    private JSONObject parseResult(Response response) throws Exception {
        String errorStr;
        if (response == null) {
            errCode = -2;
            uploadParams.put("errorCode", errCode);
            errorStr = "response is null";
        } else if (!response.isSuccessful()) {
            errCode = response.code();
            errorStr = response.message();
            // Only this branch closes the response; its body is not read.
            response.close();
            uploadParams.put("httpStatusCode", errCode);
        } else if (response.body() == null) {
            errCode = 1;
            uploadParams.put("dataIsNull", errCode);
            errorStr = "response.body is null";
        } else {
            // string() reads and consumes the body, so it can be called only once per response.
            String result = response.body().string();
            if (TextUtils.isEmpty(result)) {
                errCode = 1;
                uploadParams.put("dataIsNull", errCode);
                errorStr = "response.body().string() is empty";
            } else {
                SDKLog.d(TAG, "result:" + result);
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.getInt(CODE);
                if (code == RESULT_OK) {
                    errCode = response.code();
                    // errCode becomes the HTTP status, for example 200, which keeps success apart
                    // from the failure codes.
                    return jsonObject.getJSONObject(DATA);
                } else {
                    errCode = 1;
                    uploadParams.put("dataIsNull", errCode);
                    errorStr = "body code is not RESULT_OK";
                }
            }
        }
        try {
            // Errors while building or posting the event are ignored, so the caller still gets
            // null.
            HashMap<String, Object> postData = new HashMap<>();
            postData.put("time", TimeManager.getInstance().getCurrentTimeMS());
            postData.put("url", getUrl());
            postData.put("errorCode", errCode);
            postData.put("error", errorStr);
            ECGNativeJniWrapper.postChatEventToNative("ECGChatSwitchInitResult", postData);
        } catch (Exception e) {
        }
        return null;
    }

    // 组装开关查询参数
    public static JSONObject getParams() {
        // Any exception stops assembly and returns whatever parts were already added.
        JSONObject params = new JSONObject();
        try {
            UserInfo info = UserManager.getInstance().getCurrentUser();
            String lang;
            // The user's own language wins and the game language is the fallback; if both are
            // empty, the request is flagged through ChatDot.userLanguageEmpty.
            if (TextUtils.isEmpty(info.lang)) {
                lang = ConfigManager.getInstance().gameLang;
            } else {
                lang = info.lang;
            }
            SDKLog.d(TAG, "allianceId:" + info.allianceId);
            params.put("appInfo", getAppInfo());
            params.put("deviceInfo", getDeviceInfo());
            params.put("userInfo", getUserInfo(info, lang));
            params.put("version", 1);
            if(TextUtils.isEmpty(lang)){
                ChatDot.userLanguageEmpty(params);
            }
        } catch (Exception e) {
        }
        return params;
    }

    public static JSONObject getAppInfo() {
        JSONObject appInfo = new JSONObject();
        try {
            appInfo.put("appId", WebSocketManager.getAppId());
            appInfo.put("appName", ChatServiceController.getApplicationName());
            appInfo.put("appVersion", ChatServiceController.getApplicationVersionName());
            appInfo.put("appPackageName", ChatServiceController.getPackageName());
            // The version code is sent as a string.
            appInfo.put("buildVersion", String.valueOf(ChatServiceController.getApplicationVersionCode()));
        } catch (Exception e) {
        }
        return appInfo;
    }

    public static JSONObject getDeviceInfo() {
        JSONObject jo = new JSONObject();
        try {
            // Locale defaults give the device's language and country codes, independent of the
            // in-game language.
            jo.put("systemLang", Locale.getDefault().getLanguage());
            jo.put("systemArea", Locale.getDefault().getCountry());
            jo.put("deviceId", MailManager.getInstance().getDeviceId());
            jo.put("deviceName", Build.MODEL);
            jo.put("deviceType", "android");
            jo.put("systemVersion", Build.VERSION.RELEASE);
            jo.put("screenWidth", UIManager.getScreenWidth());
            jo.put("screenHeight", UIManager.getScreenHeight());
        } catch (Exception e) {
        }
        return jo;
    }

    public static JSONObject getUserInfo(UserInfo userInfo, String lang) {
        JSONObject jo = new JSONObject();
        // A null user yields an empty object rather than an exception.
        if (userInfo == null) {
            return jo;
        }
        try {
            // Fields are added in order; an exception stops at that field and the partial object
            // is returned.
            jo.put("allianceId", userInfo.allianceId);
            jo.put("allianceRank", userInfo.allianceRank);
            jo.put("cityLevel", userInfo.cityLevel);
            jo.put("crossFightSrcServerId", userInfo.crossFightSrcServerId);
            jo.put("flagCountry", userInfo.flagCountry);

            jo.put("lang", lang);
            jo.put("lordLevel", userInfo.lordLevel);
            jo.put("mGmod", userInfo.mGmod);
            jo.put("officer", userInfo.officer);
            jo.put("serverId", userInfo.serverId);
            jo.put("svipLevel", userInfo.svipLevel);
            jo.put("uid", userInfo.uid);
            jo.put("vipLevel", userInfo.vipLevel);
            jo.put("worldId", userInfo.worldId);
            jo.put("vipEndTime", userInfo.vipEndTime);
            jo.put("userName", userInfo.userName);
            jo.put("knightLevel", userInfo.knightLevel);
            jo.put("knightSubLevel", userInfo.knightSubLevel);
            // Registration time from native code, converted to milliseconds by TimeManager.
            jo.put("originalRegisterTime", TimeManager.getTimeInMS((long) ECGNativeJniWrapper.getRegTime()));
            jo.put("isTestServer", ECGNativeJniAdapter.isTestServer());
        } catch (Exception e) {
        }
        return jo;
    }
}
