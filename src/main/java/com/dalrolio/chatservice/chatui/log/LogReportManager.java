/*
 * Static entry points that post client-log payloads through a LogReportInterface. Each call
 * creates a fresh interface from the endpoint URLManager.getFuncURL returns for the
 * /public/client_log path, with URL passed as its second argument. reportChat and reportClick
 * build their own JSON and swallow failures, while the reportError overloads pass caller-built
 * data on unchanged.
 */
package com.dalrolio.chatservice.chatui.log;

import com.dalrolio.chatservice.chatui.log.impl.LogReportInterface;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.chatservice.net.URLManager;
import com.dalrolio.chatservice.net.WebSocketManager;

import org.json.JSONObject;

public class LogReportManager {
    private static final String TAG = "LogReportManager";
    private static final String URL = "https://cdn-service.logs.example/public/client_log";

    public static final String KEY_CONFIG = "ecgglobalconfig";
    public static final String KEY_SWITCH = "ecgswitch";
    public static final String KEY_CHAT = "UseNewChatRate";
    public static final String KEY_CLICK = "ECGClickPost3940";

    /**
     * Unlike the methods below, neither reportError overload catches exceptions, so a failure
     * while getting the URL or the interface reaches the caller.
     */
    public static void reportError(String key, String url, JSONObject param){
        LogReportInterface logReportInterface = LogReportInterface.Factory.create(URLManager.getInstance().getFuncURL("/public/client_log", URL));
        logReportInterface.reportError(key, url, param);
    }

    public static void reportError(JSONObject param){
        LogReportInterface logReportInterface = LogReportInterface.Factory.create(URLManager.getInstance().getFuncURL("/public/client_log", URL));
        logReportInterface.reportError(param);
    }

    public static void reportChat(boolean isNewChat){
        try {
            // When the switch is disabled, the report is skipped entirely and only a debug line is
            // logged.
            if (SwitchManager.isDisable("ecg_use_new_chat_ui_log")) {
                SDKLog.d(TAG, "reportChat is disable!");
                return;
            }
            JSONObject tag = new JSONObject();
            tag.put("tag", KEY_CHAT);
            tag.put("appId", WebSocketManager.getAppId());
            tag.put("uid", UserManager.getInstance().getCurrentUserId());

            JSONObject extra = new JSONObject();
            // Encoded as 1 or 0. For example, reportChat(true) posts {tag: UseNewChatRate, appId,
            // uid, extra: {useNewChat: 1}}.
            int isNew = 0;
            if (isNewChat){
                isNew = 1;
            }
            extra.put("useNewChat", isNew);
            tag.put("extra", extra);

            LogReportInterface logReportInterface = LogReportInterface.Factory.create(URLManager.getInstance().getFuncURL("/public/client_log", URL));
            logReportInterface.reportChat(tag);
        } catch (Exception e) {
            SDKLog.d(TAG, "reportChat err:", e);
        }
    }

    public static void reportClick(String param){
        // There is no switch check here, and the click payload goes through reportChat, so it is
        // posted the same way as the chat-rate report.
        try {
            JSONObject tag = new JSONObject();
            tag.put("tag", KEY_CLICK);
            tag.put("param", param);
            LogReportInterface logReportInterface = LogReportInterface.Factory.create(URLManager.getInstance().getFuncURL("/public/client_log", URL));
            logReportInterface.reportChat(tag);
        } catch (Exception e) {
            SDKLog.d(TAG, "reportClick err:", e);
        }
    }
}
