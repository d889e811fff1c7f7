/*
 * Describes what happens when a message is tapped: a jump type, a URL and a param string, read
 * from and written back to JSON. gotoWebView opens the URL with a shared player-param string
 * spliced in. gotoGame hands param to the game host, either by reflection or through the
 * controller. gotoGameWait routes param through MessageClickManager's timed wait. Each action does
 * nothing when the field it needs is empty.
 */
package com.dalrolio.chatservice.chatui.message;

import android.content.Context;
import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.ChatUIManager;
import com.dalrolio.chatservice.chatui.log.LogReportManager;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.webview.WebViewActivity;
import com.dalrolio.chatservice.controller.ChatServiceController;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class ClickInfo {

    private static final String TAG = "ClickInfo";

    private static final String WEB_VIEW_PARAM = "{WebActivityManager.getUrlParams}";

    protected int jumpType;
    protected String jumpUrl;
    protected String param;

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("jumpType", jumpType);
            jsonObject.putOpt("jumpUrl", jumpUrl);
            jsonObject.putOpt("param", param);
        } catch (Exception e) {
            SDKLog.d(TAG, "toJson err:", e);
        }
        return jsonObject;
    }

    public void gotoWebView(Context context) {
        if (TextUtils.isEmpty(jumpUrl)) {
            return;
        }
        String formatUrl = MessageClickManager.getInstance().getWebViewParam();
        // Each occurrence of the literal WEB_VIEW_PARAM token in jumpUrl is replaced by the cached
        // param string; a URL without the token opens unchanged.
        String url = jumpUrl.replace(WEB_VIEW_PARAM, formatUrl);
        SDKLog.d(TAG, "jump web view url:" + url);
        WebViewActivity.showActivity(context, url);
        // The click is reported with the param string, not with the final URL.
        LogReportManager.reportClick(formatUrl);
    }

    public void gotoGame(Context context) {
        if (TextUtils.isEmpty(param)) {
            return;
        }
        // With the chat UI enabled, the host method is called statically by reflection. A missing
        // class or method throws inside the try, so it ends in the catch and is only logged.
        if (ChatUIManager.enableChatUI()) {
            try {
                Class hostClass = Class.forName("com.dalrolio.ecg.chatui.helper.GameAction");
                Method method = hostClass.getDeclaredMethod("commonMessageClick", String.class);
                if (method != null) {
                    method.invoke(null, param);
                }
            } catch (Exception e) {
                SDKLog.d(TAG, "commonMessageClick err:", e);
            }
        } else {
            ChatServiceController.doHostAction("commonMessageClick", "", "", param, true);
        }
        // Reported in both branches, even when the reflective call failed.
        LogReportManager.reportClick(param);
    }

    public void gotoGameWait(Context context) {
        if (TextUtils.isEmpty(param)) {
            return;
        }
        MessageClickManager.getInstance().handlerGameWaitClick(param);
    }

    @Override
    public String toString() {
        return "ClickInfo{" +
                "jumpType=" + jumpType +
                ", jumpUrl='" + jumpUrl + '\'' +
                ", param='" + param + '\'' +
                '}';
    }

    public static ClickInfo parse(String json) {
        try {
            if (TextUtils.isEmpty(json)) {
                throw new IllegalArgumentException("Json is null!");
            }
            return parse(new JSONObject(json));
        } catch (Exception e) {
            SDKLog.e(TAG, "parse click err:", e);
        }
        return null;
    }

    /**
     * optInt and optString fill absent keys with 0 and the empty string, so a parsed ClickInfo
     * never holds null fields; only a null object gives null.
     */
    public static ClickInfo parse(JSONObject object) {
        try {
            if (object == null) {
                throw new IllegalArgumentException("Click Info is null!");
            }
            ClickInfo clickInfo = new ClickInfo();
            clickInfo.jumpType = object.optInt("jumpType");
            clickInfo.jumpUrl = object.optString("jumpUrl");
            clickInfo.param = object.optString("param");
            return clickInfo;
        } catch (Exception e) {
        }
        return null;
    }
}
