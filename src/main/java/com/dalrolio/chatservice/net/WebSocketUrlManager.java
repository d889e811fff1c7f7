/*
 * Keeps an ordered list of WebSocket URLs parsed from a config JSON and hands them out one at a
 * time. parse picks the JSON layout by a switch, drops empty entries and replaces the list, which
 * also rewinds the cursor. select then returns each URL in turn. All list access is synchronized
 * on the singleton.
 */
package com.dalrolio.chatservice.net;

import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.gswitch.SwitchManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebSocketUrlManager {
    private static final String TAG = "WebSocketUrlManager";

    private final LinkedList<String> mList = new LinkedList<>();
    private int mIndex;

    private static class Instance {
        private static final WebSocketUrlManager instance = new WebSocketUrlManager();
    }

    private WebSocketUrlManager() {
    }

    public static WebSocketUrlManager getInstance() {
        return Instance.instance;
    }

    public synchronized void setUrlList(List<String> list) {
        mIndex = 0;
        mList.clear();
        mList.addAll(list);
    }

    public synchronized boolean isEnable() {
        return !mList.isEmpty();
    }

    /**
     * Each call advances the cursor. A two-entry list gives the first URL, then the second, then
     * null until setUrlList is called again.
     */
    public synchronized String select() {
        if (mIndex >= 0 && mIndex < mList.size()) {
            return mList.get(mIndex++);
        } else {
            return null;
        }
    }

    public static void parse(JSONObject obj) {
        try {
            JSONArray arr = null;
            // With the switch on, the array is read from websocket.urlArray; with it off, from
            // url.websocket.
            if (SwitchManager.isEnable("ecg_change_websocket_url_config")) { // 拆分字段是否打开
                if (obj.has("websocket")) {
                    final JSONObject websocket = obj.getJSONObject("websocket");
                    if (websocket.has("urlArray")) {
                        arr = websocket.optJSONArray("urlArray");
                    }
                }
            } else {
                if (obj.has("url")) {
                    final JSONObject url = obj.getJSONObject("url");
                    if (url.has("websocket")) {
                        arr = url.optJSONArray("websocket");
                    }
                }
            }

            // A missing array leaves the current list untouched. A present array whose entries are
            // all empty clears the list and makes isEnable false. A non-object value under the key
            // throws, is logged below, and also leaves the list as it was.
            if (null != arr) {
                final List<String> list = new ArrayList<>();
                for (int i = 0; i < arr.length(); i++) {
                    final String wsUrl = arr.getString(i);
                    if (!TextUtils.isEmpty(wsUrl)) {
                        list.add(wsUrl);
                    }
                }
                WebSocketUrlManager.getInstance().setUrlList(list);
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "parse err:", e);
        }
    }
}
