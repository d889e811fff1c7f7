/*
 * Starts and joins cross-server group chats over the websocket, then finishes setup when the
 * server confirms creation. createGroup sends the create command and caches the caller's attribute
 * under a channel id derived from the alliance id and the creator's uid. onHandlerCreateSuccess
 * consumes that entry only if the confirmed channel's id matches. Unless the helper reports an
 * attribute already set, it sends the attribute as a post-106 room message.
 * onHandlerSendMemberAttributeSuccess then records the attribute on the channel. The three methods
 * that start an action first check CrossServiceChatHelper.isSupport, and they log failures instead
 * of throwing.
 */
package com.dalrolio.chatservice.controller;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.RoomGroupCmd;
import com.dalrolio.chatservice.model.TimeManager;
import com.dalrolio.chatservice.model.UserInfo;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.chatservice.ndk.ECGNativeJniAdapter;
import com.dalrolio.chatservice.net.WebSocketManager;
import com.dalrolio.chatservice.util.CrossServiceChatHelper;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * @Description 跨服聊天，创建群组与加入群组
 */
public class CrossServiceChatManager {

    private static final String TAG = "CrossServiceChatManager";

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance without
     * locking on every call.
     */
    private static volatile CrossServiceChatManager sInstance;

    /**
     * 存储对应用户需要设置的属性类型
     * {@code key = channelID, value = userAttribute}
     */
    private final HashMap<String, String> sAttributeCache = new HashMap<>();

    private CrossServiceChatManager() {
    }

    public static CrossServiceChatManager getInstance() {
        if (sInstance == null) {
            synchronized (CrossServiceChatManager.class) {
                if (sInstance == null) {
                    sInstance = new CrossServiceChatManager();
                }
            }
        }

        return sInstance;
    }

    /**
     * 创建群聊
     *
     * @param allianceId  联盟ID
     * @param membersUid  成员ID
     * @param userAttribute 用户创建跨服聊天时的状态
     */
    public void createGroup(String allianceId, String membersUid, String userAttribute) {
        try {
            if (!CrossServiceChatHelper.isSupport()) {
                Log.d(TAG, "Cross service switch is disable");
                return;
            }

            // These checks throw inside the try, so the caller only gets a logged error, and
            // nothing is sent or cached.
            if (TextUtils.isEmpty(allianceId) || TextUtils.isEmpty(membersUid)) {
                throw new IllegalArgumentException("Alliance or member id is null!!!");
            }

            if (TextUtils.isEmpty(userAttribute)) {
                throw new IllegalArgumentException("User attribute is null!!!");
            }

            UserInfo currentUser = UserManager.getInstance().getCurrentUser();
            if (currentUser == null || TextUtils.isEmpty(currentUser.uid)) {
                throw new IllegalArgumentException("Current user is null!!!");
            }

            Log.d(TAG, "createCrossServiceGroup allianceId:" + allianceId + ", membersUid:" + membersUid + ", attribute:" + userAttribute);

            String groupName = CrossServiceChatHelper.getCrossServiceGroupName(currentUser);
            WebSocketManager.getInstance().sendCommand(
                    RoomGroupCmd.ROOMGROUP_CREATE.cmd,
                    "name", groupName,
                    "allianceId", allianceId,
                    "members", membersUid);

            // The key is derived after the command is sent and uses the creator's uid. Calling
            // createGroup again for the same alliance replaces the pending attribute.
            String channelID = CrossServiceChatHelper.getCrossServiceGroupId(allianceId, currentUser.uid);
            sAttributeCache.put(channelID, userAttribute);
        } catch (Exception e) {
            Log.e(TAG, "createCrossServiceGroup", e);
        }
    }

    /**
     * 加入跨服聊天
     *
     * @param allianceId 联盟ID
     * @param memberUid  成员ID
     */
    public void joinGroup(String allianceId, String memberUid) {
        try {
            if (!CrossServiceChatHelper.isSupport()) {
                Log.d(TAG, "Cross service switch is disable");
                return;
            }

            if (TextUtils.isEmpty(allianceId) || TextUtils.isEmpty(memberUid)) {
                throw new IllegalArgumentException("Alliance or member id is null!!!");
            }

            Log.d(TAG, "joinCrossServiceGroup allianceId:" + allianceId + ", memberUid:" + memberUid);
            String currentUserId = UserManager.getInstance().getCurrentUserId();
            // The room id comes from the alliance and the given member's uid. It matches the id
            // createGroup derived only if memberUid is the creator's uid. The current user is the
            // one invited.
            String crossServerGroupId = CrossServiceChatHelper.getCrossServiceGroupId(allianceId, memberUid);
            WebSocketManager.getInstance().sendCommand(
                    RoomGroupCmd.ROOMGROUP_INVITE.cmd,
                    "roomId", crossServerGroupId,
                    "members", currentUserId);
        } catch (Exception e) {
            Log.e(TAG, "joinCrossServiceGroup", e);
        }
    }

    /**
     * 创建、加入跨服聊天确认页面
     */
    public static void showCrossServiceSetting(Activity activity, String allianceId) {
        Log.d(TAG, "showCrossServiceSetting allianceId:" + allianceId);

        try {
            // The native setting page opens whenever the feature is supported; the game activity
            // is shown only for a live activity.
            if (CrossServiceChatHelper.isSupport()) {
                ECGNativeJniAdapter.showCrossServiceSetting(allianceId);
                if (activity != null && !activity.isFinishing()) {
                    ChatServiceController.showGameActivity(activity);
                }
            } else {
                Log.d(TAG, "Cross service switch is disable");
            }
        } catch (Exception e) {
            Log.e(TAG, "showCrossServiceSetting", e);
        }
    }

    /**
     * 发送自定义群属性内容<br>
     * 属性的变化，此跨服聊天发生的属性变化
     *
     * @param channelID 跨服聊天房间ID
     * @param data      自定义属性内容
     */
    private void sendMemberAttributes(String channelID, String data) {
        try {
            JSONObject msg = new JSONObject();
            msg.put("data", data);
            // The attribute travels as a room message with post 106 and the raw string under
            // "data", stamped with TimeManager's current time.
            msg.put("post", 106);

            int time = TimeManager.getInstance().getCurrentTime();
            WebSocketManager.getInstance().sendRoomMessage(channelID, "msg", time, msg);
        } catch (Exception e) {
            Log.e(TAG, "sendMemberAttributes", e);
        }
    }

    public void onHandlerCreateSuccess(ChatChannel channel) {
        Log.d(TAG, "onHandlerCreateSuccess");

        if (channel == null || !CrossServiceChatHelper.isCrossServiceGroup(channel)) {
            return;
        }

        // remove consumes the entry, so a repeated create confirmation sends nothing. The
        // attribute is also skipped when the helper reports one already set for this channel.
        if (sAttributeCache.containsKey(channel.channelID)) {
            String data = sAttributeCache.remove(channel.channelID);
            if (!CrossServiceChatHelper.hasMemberAttribute(channel.channelID)) {
                sendMemberAttributes(channel.channelID, data);
            }
        } else {
            Log.d(TAG, "Not found cross service group cache!!!");
        }
    }

    public void onHandlerSendMemberAttributeSuccess(ChatChannel channel, MsgItem msgItem) {
        Log.d(TAG, "onHandlerSendMemberAttributeSuccess");

        if (channel == null || msgItem == null) {
            return;
        }

        try {
            if (!msgItem.isMemberAttributeMsg() || !CrossServiceChatHelper.isCrossServiceGroup(channel)) {
                return;
            }

            // Runs only for a member attribute message in a cross-server group.
            // onHandlerCreateSuccess checks hasMemberAttribute before sending an attribute.
            CrossServiceChatHelper.setMemberAttribute(channel.channelID, true);
        } catch (Exception e) {
            Log.e(TAG, "onHandlerSendMemberAttributeSuccess", e);
        }
    }
}
