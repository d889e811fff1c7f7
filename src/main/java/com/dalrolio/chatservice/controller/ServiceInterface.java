package com.dalrolio.chatservice.controller;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.ChatUIManager;
import com.dalrolio.chatservice.chatui.listener.MessageWrapper;
import com.dalrolio.chatservice.model.ChannelManager;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.TeamInfo;
import com.dalrolio.chatservice.model.TimeManager;
import com.dalrolio.chatservice.model.UserInfo;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.chatservice.net.WebSocketManager;
import com.dalrolio.timeline.manager.TopicManager;
import com.dalrolio.timeline.model.TimelineItem;
import com.dalrolio.timeline.view.DetailActivity;
import com.dalrolio.timeline.view.IDataChange;
import com.dalrolio.timeline.view.MainActivity;

import java.util.ArrayList;
import java.util.List;

/** What the game tells chat about the player's rooms: camps, sect force, battles, watched battles. */
public class ServiceInterface {
    public static void joinOBChannel(String channelId) {
        WebSocketManager.getInstance().joinRoom(channelId);
    }

    public static void leaveOBChannel(String channelId) {
        WebSocketManager.getInstance().leaveRoom(channelId);
    }

    public static void joinSaCamp(String campId) {
        WebSocketManager.getInstance().leaveRoom(WebSocketManager.getSaCampId());
        WebSocketManager.setSaCampId(campId);
        WebSocketManager.getInstance().joinRoom(campId);
    }

    public static void joinSectForce(String nick, long forceId) {
        WebSocketManager.getInstance().leaveRoom(WebSocketManager.getSectForceId());
        String roomId = forceId > 0 ? String.valueOf(forceId) : null;
        WebSocketManager.setSectForceId(roomId);
        ChatServiceController.isSectForceEnable = roomId != null;
        WebSocketManager.getInstance().joinRoom(roomId);
    }

    /** A notice to float over the screen, shown as scrolling text. */
    public static void pendIngShowFloatNotice(int type, String message) {
        MsgItem item = new MsgItem();
        item.post = type;
        item.msg = message;
        item.createTime = TimeManager.getInstance().getCurrentTime();
        MessageWrapper.notifyScrollText(item);
    }

    /** The player left (or was refused by) the alliance. */
    public static void resetPlayerIsInAlliance(boolean reset) {
        UserInfo user = UserManager.getInstance().getCurrentUser();
        if (reset && user != null) {
            WebSocketManager.getInstance().leaveRoom("alliance_" + user.allianceId);
            user.allianceId = "";
        }
    }

    /** Enters (accessType 1) or leaves a battle's room and its camp's room. */
    public static void setBattleInfo(int accessType, int battleType, int campId, String roomId) {
        WebSocketManager.getInstance().leaveRoom(WebSocketManager.getBattleRoomId());
        WebSocketManager.getInstance().leaveRoom(WebSocketManager.getBattleCampRoomId());
        ChatServiceController.isBattleChatEnable = accessType == 1;
        ChatServiceController.battleType = accessType == 1 ? battleType : 0;
        if (accessType == 1) {
            String campRoomId = roomId + "_" + campId;
            WebSocketManager.setBattleRoomIds(roomId, campRoomId);
            WebSocketManager.getInstance().joinRoom(roomId);
            WebSocketManager.getInstance().joinRoom(campRoomId);
        } else {
            WebSocketManager.setBattleRoomIds(null, null);
        }
    }

    /** The player's world-championship team: team mode on joins its room (the team id), leaving an earlier team's; off leaves it. */
    public static void setTeamInfo(String teamId, boolean teamMode) {
        WebSocketManager.getInstance().leaveRoom(WebSocketManager.getGameTeamRoomId());
        TeamInfo team = new TeamInfo();
        team.teamId = teamId;
        team.teamMode = teamMode;
        ChatServiceController.setTeamInfo(teamMode ? team : null);
        WebSocketManager.setGameTeamRoomId(teamMode ? teamId : null);
        WebSocketManager.getInstance().joinRoom(WebSocketManager.getGameTeamRoomId());
    }

    /** Opens the private chat with this player (a web page's link names the player). */
    public static void showChatActivity(Activity activity, String uid, String userName) {
        if (UserManager.getInstance().getUser(uid) == null) {
            UserInfo user = new UserInfo();
            user.uid = uid;
            user.userName = userName;
            UserManager.getInstance().putUser(user);
        }
        if (ChannelManager.getInstance().getChannel(ChatChannel.CHANNEL_TYPE_USER, uid) != null && activity != null) {
            UserManager.getInstance().getCurrentMail().opponentUid = uid;
            UserManager.getInstance().getCurrentMail().opponentName = userName;
            ChatServiceController.setCurrentChannelType(ChatChannel.CHANNEL_TYPE_USER);
            ChatUIManager.getInstance().showChatActivity(activity, ChatChannel.CHANNEL_TYPE_USER);
        }
    }

    public static void showChatActivity(String uid, String userName) {
        showChatActivity(ChatServiceController.getCurrentActivity(), uid, userName);
    }

    private static final List<Activity> activityStack = new ArrayList<>();

    /** The chat activities open over the game, oldest first. */
    public static void pushActivity(Activity activity) {
        activityStack.remove(activity);
        activityStack.add(activity);
    }

    public static void popActivity(Activity activity) {
        activityStack.remove(activity);
    }

    public static int getNativeActivityCount() {
        return activityStack.size();
    }

    /** Closes every chat activity, back to the game. */
    public static void clearActivityStack() {
        for (Activity activity : new ArrayList<>(activityStack)) {
            activity.finish();
        }
        activityStack.clear();
    }

    /**
     * A battle report or post of the forum: the shared topic (its id in url) opens on its detail
     * screen, without one the timeline's home screen opens over the game.
     */
    public static void showForumActivity(int type, final Activity activity, String url) {
        if (activity != null && TextUtils.isEmpty(url)) {
            activity.startActivity(new Intent(activity, MainActivity.class));
        } else if (activity != null) {
            TopicManager.queryTopic(activity, url, new IDataChange<TimelineItem>() {
                @Override
                public void OnSuccess(TimelineItem topic) {
                    DetailActivity.showActivity(activity, topic);
                }

                @Override
                public void OnFailed() {
                }
            });
        }
    }

    public static void showEmojSubscribActivity(Activity activity) {
        ChatServiceController.doHostAction("showEmojSubscribe", "", "", "", true);
    }
}
