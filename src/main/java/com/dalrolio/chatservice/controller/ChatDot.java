/*
 * Builds analytics events for the chat SDK and hands each one, as JSON text, to the native layer
 * through JniController. Most events go out under "postEventlog" with an event name. Message
 * records go under "setModdatatoserverfornew", and only for channels whose id contains both
 * "standalone" and "mod". Most reporters first check a SwitchManager flag and return if it is
 * disabled. Startup timing shares static state: dotMethodCostTime fills sHashMap, initTimeDot
 * posts it and clearTime empties it. dotGroupChatStart and dotGroupChat share sTime. Each public
 * reporter catches its own exceptions and only logs them, so callers never see a failure.
 */
package com.dalrolio.chatservice.controller;

import android.text.TextUtils;
import android.util.Base64;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.model.ChannelManager;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.RoomResponseCommand;
import com.dalrolio.chatservice.model.TimeManager;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.chatservice.model.db.ChatTable;
import com.dalrolio.chatservice.net.WebSocketManager;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatDot {
    /**
     * 记录统计时间
     */
    private static Map<String, Long> sHashMap = new HashMap<>();

    /**
     * The public names are the event keys passed as the first postEventlog argument. METHOD_SWITCH
     * and METHOD_GLOBAL_CONFIG are instead the "type" values that tell the two CHAT_DNS reports
     * apart.
     */
    public static final String METHOD_SWITCH = "switch";
    public static final String METHOD_GLOBAL_CONFIG = "globalConfig";
    public static final String MESSAGE_SEND_FAIL = "ECGSendMessageFail";
    public static final String CHAT_DNS = "ECGDNSRequestFail";
    public static final String CHAT_WEBSOCKET_CONNET = "ECGLogFirstSocketConnectTime";
    public static final String CHAT_SEND_MESSAGE = "ECGLogSendFirstMessageTime";
    public static final String CHAT_CRASH_LOG = "ECGAndroidAnayCrashLog";
    public static final String CHAT_LAUNCH_GROUP = "ECGLaunchGroupChat";
    private static final String LOG_COST_TIME = "ECGLogCostTime";

    /**
     * 添加指定方法消耗的时间
     * */
    public static void dotMethodCostTime(String method, final long time) {
        // The argument is a start timestamp in milliseconds, so a call made 250 ms after that
        // start stores 250. A second call for the same method overwrites the earlier cost rather
        // than adding to it.
        final long cost = System.currentTimeMillis() - time;
        sHashMap.put(method, cost);
    }

    public static void initTimeDot() {
        try {
            if (SwitchManager.isDisable("logInitCostTime")) {
                return;
            }
            // Each stored cost becomes one property keyed by method name, so {"a":250,"b":40} is
            // posted as {"a":250,"b":40} under LOG_COST_TIME. Entries with an empty name or a
            // negative cost, such as one from a start time later than the clock, are logged and
            // left out.
            JSONObject costByMethod = new JSONObject();
            Set<Map.Entry<String, Long>> entrySet = sHashMap.entrySet();
            for (Map.Entry<String, Long> entry : entrySet) {
                if (TextUtils.isEmpty(entry.getKey()) || entry.getValue() == null || entry.getValue() < 0) {
                    SDKLog.e(TAG, "Init time key or value is null, ignore!");
                    continue;
                }
                costByMethod.put(entry.getKey(), entry.getValue());
            }

            String msg = costByMethod.toString();
            SDKLog.d(TAG, "Init time dot result:" + msg);

            // The map is not emptied here, so a later call posts the same costs again until
            // clearTime runs.
            JniController.getInstance().excuteJNIVoidMethod("postEventlog", new Object[]{LOG_COST_TIME, msg});
        } catch (Exception e) {
            SDKLog.e(TAG, "Init time dot error:", e);
        }
    }

    /**
     * 清除统计时间
     */
    public static void clearTime() {
        sHashMap.clear();
    }

    private static final int TYPE_DEFAULT = 0;
    private static final int TYPE_RECEIVE = 1;
    private static final int TYPE_READED = 2;
    private static final int TYPE_REPLAY = 3;

    private static String TAG = "ChatDot";

    /**
     * Takes the channel id from the table and delegates; a null table reports nothing.
     */
    public static void modMessageDot(MsgItem[] msgItems, ChatTable table) {
        if (table == null) {
            return;
        }
        modMessageDot(msgItems, table.channelID);
    }

    public static void modMessageDot(MsgItem[] msgItems, String channelID) {
        try {
            // The channel filter runs before the null checks, so an empty channel id returns
            // quietly. A null array in a qualifying channel throws, and the catch below only logs
            // it.
            if (!isSupportModDot(channelID)) {
                return;
            }

            if (msgItems == null || TextUtils.isEmpty(channelID)) {
                throw new NullPointerException("Msg item or channelID is null!!!");
            }

            JSONArray jsonArray = new JSONArray();
            for (MsgItem msgItem : msgItems) {
                // Only items whose post is 200 or 201 become records; null entries and other posts
                // are skipped.
                if (!isModMessage(msgItem)) {
                    continue;
                }

                String fromUid = msgItem.uid;
                String toUid = getToUid(channelID, fromUid);
                String content = msgItem.msg;
                // Falls back to the local send time when the server time is missing, e.g.
                // createTime 0 and sendLocalTime 1500 gives 1500.
                int time = msgItem.createTime > 0 ? msgItem.createTime : msgItem.sendLocalTime;
                int type = getType(msgItem);

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("fromUid", fromUid);
                jsonObject.put("toUid", toUid);
                jsonObject.put("type", String.valueOf(type));
                jsonObject.put("time", String.valueOf(time));
                jsonObject.put("content", content);

                jsonArray.put(jsonObject);
            }

            // If no item qualified, nothing reaches the native side.
            if (jsonArray.length() == 0) {
                SDKLog.d(TAG, "Message dot jsonArray is null!!!");
                return;
            }

            String msg = jsonArray.toString();
            if (!TextUtils.isEmpty(msg)) {
                SDKLog.d(TAG, "Message dot msg json:" + msg);
                JniController.getInstance().excuteJNIVoidMethod("setModdatatoserverfornew", new Object[]{msg});
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "Message dot msg error:", e);
        }
    }

    /**
     * Reports one read record for the whole channel. The peer uid derived from the channel id is
     * the sender, the current user is the recipient, and the content is empty. Unlike the array
     * overload, "time" is stored as a number, not a string.
     */
    public static void modMessageDot(ChatChannel channel) {
        try {
            if (channel == null) {
                throw new NullPointerException("ChatChannel is null!!!");
            }

            if (!isSupportModDot(channel.channelID)) {
                return;
            }

            String fromUid = ChannelManager.getInstance().getActualUidFromChannelId(channel.channelID);
            String toUid = UserManager.getInstance().getCurrentUserId();
            int time = TimeManager.getInstance().getCurrentTime();
            String content = "";

            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("fromUid", fromUid);
            jsonObject.put("toUid", toUid);
            jsonObject.put("type", String.valueOf(TYPE_READED));
            jsonObject.put("time", time);
            jsonObject.put("content", content);

            jsonArray.put(jsonObject);

            String msg = jsonArray.toString();
            if (!TextUtils.isEmpty(msg)) {
                SDKLog.d(TAG, "Message dot json:" + msg);
                JniController.getInstance().excuteJNIVoidMethod("setModdatatoserverfornew", new Object[]{msg});
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "Message dot error:", e);
        }
    }

    /**
     * 上报游戏语言格式为空
     * */
    public static void userLanguageEmpty(JSONObject dot) {
        // A null payload posts nothing; otherwise the object is forwarded unchanged as
        // ECGGameLanguageEmpty.
        if (dot == null) {
            return;
        }
        try {
            String msg = dot.toString();
            JniController.getInstance().excuteJNIVoidMethod("postEventlog", new Object[]{"ECGGameLanguageEmpty", msg});
        } catch (Exception e) {
            SDKLog.e(TAG, "Message dot error:", e);
        }
    }

    /**
     * 点比发送消息失败
     **/
    public static void sendMessageError(MsgItem msgItem, int channelType, String channelID, String roomId, JSONObject extraDic, String sendError) {
        // A null msgItem makes the field reads below throw, which the catch only logs, so nothing
        // is posted.
        try {
            if (SwitchManager.isDisable("log_send_message_fail")) {
                return;
            }
            // ExtraDic is added only when present. The message fields nest under "msg", next to
            // the socket state and the error text.
            JSONObject msg = new JSONObject();
            msg.put("roomId", roomId);
            if (extraDic != null) {
                msg.put("ExtraDic", extraDic);
            }
            msg.put("post", msgItem.post);
            msg.put("sendLocalTime", msgItem.sendLocalTime);
            msg.put("msgContent", msgItem.msg);
            msg.put("uid", msgItem.uid);
            msg.put("channelId", channelID);
            msg.put("channelType", channelType);

            JSONObject dot = new JSONObject();
            dot.put("msg", msg);
            dot.put("socketStatus", WebSocketManager.getInstance().getState());
            dot.put("error", sendError);
            String sendMessage = dot.toString();

            JniController.getInstance().excuteJNIVoidMethod("postEventlog", new Object[]{MESSAGE_SEND_FAIL, sendMessage});
        } catch (Exception e) {
            SDKLog.e(TAG, "Message send dot error:", e);
        }
    }

    /**
     * 统计开关的错误
     * */
    public static void chatDotSwitch(int code) {
        // Posted under the same CHAT_DNS event as chatDotGlobalConfig; only "type" tells the two
        // apart.
        try {
            JSONObject dot = new JSONObject();
            dot.put("event", CHAT_DNS);
            dot.put("type", METHOD_SWITCH);
            dot.put("code", code);
            String dotMessage = dot.toString();
            JniController.getInstance().excuteJNIVoidMethod("postEventlog", new Object[]{CHAT_DNS, dotMessage});
        } catch (Exception e) {
            SDKLog.e(TAG, "chatDotSwitch err:", e);
        }
    }

    /**
     * 统计globalConfig的错误
     * */
    public static void chatDotGlobalConfig(int code) {
        try {
            JSONObject dot = new JSONObject();
            dot.put("event", CHAT_DNS);
            dot.put("type", METHOD_GLOBAL_CONFIG);
            dot.put("code", code);
            String dotMessage = dot.toString();
            JniController.getInstance().excuteJNIVoidMethod("postEventlog", new Object[]{CHAT_DNS, dotMessage});
        } catch (Exception e) {
            SDKLog.e(TAG, "chatDotGlobalConfig err:", e);
        }
    }

    /**
     * 统计websocket的统计
     * */
    public static void chatDotWebsocket(URI url, long costTime, String error) {
        try {
            if (SwitchManager.isDisable("logFirstSocketConnectTime")) {
                return;
            }

            JSONObject dot = new JSONObject();
            dot.put("event", CHAT_WEBSOCKET_CONNET);
            dot.put("socketUrl", url.toString());
            dot.put("costTime", costTime);
            if (error != null) {
                // The error text is sent as UTF-8 bytes in Base64, so "timeout" becomes
                // "dGltZW91dA==" plus the line break that Base64.DEFAULT appends. A null url
                // throws in toString, and the catch drops the event.
                byte data[] = error.getBytes("utf-8");
                dot.put("error", Base64.encodeToString(data, Base64.DEFAULT));
            }
            String dotMessage = dot.toString();
            SDKLog.d(TAG, "chatDotWebsocket:" + dotMessage);
            JniController.getInstance().excuteJNIVoidMethod("postEventlog", new Object[]{CHAT_WEBSOCKET_CONNET, dotMessage});
        } catch (Exception e) {
            SDKLog.e(TAG, "chatDotWebsocket err:", e);
        }
    }

    /**
     * 统计发送消息的时间
     * */
    public static void chatDotSendMessage(long costTime, String roomId, String error) {
        try {
            if (SwitchManager.isDisable("logSendFirstMessageTime")) {
                return;
            }

            JSONObject dot = new JSONObject();
            dot.put("event", CHAT_SEND_MESSAGE);
            dot.put("costTime", costTime);
            dot.put("roomId", roomId);
            // Unlike the websocket report, the error goes out as plain text under "errorCode", and
            // only when it is non-null.
            if (error != null) {
                dot.put("errorCode", error);
            }

            String dotMessage = dot.toString();
            SDKLog.d(TAG, "chatDotSendMessage:" + dotMessage);
            JniController.getInstance().excuteJNIVoidMethod("postEventlog", new Object[]{CHAT_SEND_MESSAGE, dotMessage});
        } catch (Exception e) {
            SDKLog.e(TAG, "chatDotSendMessage err:", e);
        }
    }

    /**
     * 统计crash
     * */
    public static void dotCrashLog(String tag, String message, Throwable error) {

        try {
            if (SwitchManager.isDisable("analysis_click_new_chat_crash_android")) {
                return;
            }

            JSONObject dot = new JSONObject();
            dot.put("event", CHAT_CRASH_LOG);
            dot.put("logTag", tag);
            if (message != null) {
                dot.put("message", message);
            }
            // Only the throwable's message is kept, not its type or stack trace. A null message
            // leaves "error" out, because JSONObject.put with a null value removes the key.
            if (error != null) {
                dot.put("error", error.getMessage());
            }

            String dotMessage = dot.toString();
            SDKLog.d(TAG, "dotCrash:" + dotMessage);
            JniController.getInstance().excuteJNIVoidMethod("postEventlog", new Object[]{CHAT_CRASH_LOG, dotMessage});
        } catch (Exception ex) {
            SDKLog.e(TAG, "chatDotSendMessage err:", ex);
        }
    }

    /**
     * 统计创建群组
     * */
    private static long sTime;

    /**
     * Sets the baseline that dotGroupChat subtracts. One static value serves every group creation,
     * so a second start before the response moves the baseline.
     */
    public static void dotGroupChatStart() {
        sTime = System.currentTimeMillis();
    }

    public static void dotGroupChat(final RoomResponseCommand cmd) {
        try {

            if (SwitchManager.isDisable("log_launch_group_chat")) {
                return;
            }

            // After the switch check, a missing command or roomInfo ends the report silently.
            if (cmd == null || cmd.roomInfo == null) {
                return;
            }

            JSONObject dot = new JSONObject();
            dot.put("event", CHAT_LAUNCH_GROUP);
            dot.put("id", cmd.roomInfo.id);
            dot.put("founder", cmd.roomInfo.founder);
            dot.put("name", cmd.roomInfo.name);
            dot.put("createScenes", cmd.roomInfo.createScenes);
            dot.put("members", cmd.roomInfo.members);

            long currentTime = System.currentTimeMillis();
            // If dotGroupChatStart was never called, sTime is still 0 and costTime equals the
            // current epoch time in milliseconds.
            dot.put("costTime",  currentTime - sTime);

            String dotMessage = dot.toString();
            SDKLog.d(TAG, "dotGroupChat:" + dotMessage);
            JniController.getInstance().excuteJNIVoidMethod("postEventlog", new Object[]{CHAT_LAUNCH_GROUP, dotMessage});
        } catch (Exception e) {
            SDKLog.e(TAG, "dotGroupChat err:", e);
        }
    }

    /**
     * Passes only when the switch field is false and the id contains both words. For example,
     * "standalone_mod_7" passes and "standalone_7" does not.
     */
    private static boolean isSupportModDot(String channelId) {
        return !SwitchUtils.modDataToServiceEnable &&
                !TextUtils.isEmpty(channelId) &&
                channelId.contains("standalone") &&
                channelId.contains("mod");
    }

    /**
     * For messages the current user sent, readStatus 0 gives TYPE_REPLAY (3) and any other value
     * gives TYPE_DEFAULT (0). For messages from others, readStatus 0 gives TYPE_RECEIVE (1) and
     * any other value gives TYPE_READED (2). A missing sender uid or current uid gives
     * TYPE_DEFAULT.
     */
    private static int getType(MsgItem msgItem) {
        if (msgItem == null || TextUtils.isEmpty(msgItem.uid)) {
            return TYPE_DEFAULT;
        }

        String uid = UserManager.getInstance().getCurrentUser().uid;
        if (TextUtils.isEmpty(uid)) {
            return TYPE_DEFAULT;
        }

        if (uid.equals(msgItem.uid)) {
            return msgItem.readStatus == 0 ? TYPE_REPLAY : TYPE_DEFAULT;
        }

        return msgItem.readStatus == 0 ? TYPE_RECEIVE : TYPE_READED;
    }

    /**
     * When someone else sent the message, the recipient is the current user. When the current user
     * sent it, the recipient is the peer uid derived from the channel id. Empty inputs, no current
     * user or any exception give null.
     */
    private static String getToUid(String channelId, String fromUid) {
        try {
            if (TextUtils.isEmpty(channelId) || TextUtils.isEmpty(fromUid)) {
                return null;
            }

            String currentUid = UserManager.getInstance().getCurrentUserId();
            if (TextUtils.isEmpty(currentUid)) {
                return null;
            }

            if (!fromUid.equals(currentUid)) {
                return currentUid;
            }

            return ChannelManager.getInstance().getActualUidFromChannelId(channelId);
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean isModMessage(MsgItem msgItem) {
        return msgItem != null && (msgItem.post == 200
                || msgItem.post == 201);
    }
}
