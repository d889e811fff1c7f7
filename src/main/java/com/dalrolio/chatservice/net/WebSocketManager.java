/*
 * Owns a single live WebSocketClient and a state of closed, connecting or open. Callbacks from a
 * client that is no longer mClient are ignored, so a replaced connection cannot trigger a
 * reconnect. Joined rooms are remembered in mRooms and sent again at each login. Incoming frames
 * go through onReceive: group commands first, then by cmd, with room ids mapped to channels by
 * getRoomChannel using prefixes and the room ids the game sets. New messages are added to their
 * channel, stored in DBManager and passed to the chat UI wrappers.
 */
package com.dalrolio.chatservice.net;

import android.text.TextUtils;

import com.dalrolio.chatservice.chat.knight.KnightTeamHelper;
import com.dalrolio.chatservice.chatui.listener.GroupWrapper;
import com.dalrolio.chatservice.chatui.listener.MessageWrapper;
import com.dalrolio.chatservice.chatui.listener.RedPackageWrapper;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.controller.ChatDot;
import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.controller.CrossServiceChatManager;
import com.dalrolio.chatservice.model.ChannelManager;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.RoomGroupCmd;
import com.dalrolio.chatservice.model.RoomInfoCommand;
import com.dalrolio.chatservice.model.RoomPushData;
import com.dalrolio.chatservice.model.RoomResponseCommand;
import com.dalrolio.chatservice.model.TimeManager;
import com.dalrolio.chatservice.model.UserInfo;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.chatservice.model.db.DBManager;
import com.dalrolio.chatservice.thread.ThreadExecutorWrapper;
import com.dalrolio.chatservice.util.CrossServiceChatHelper;
import com.dalrolio.chatservice.util.MessageUtils;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The chat connection. It connects to the websocket URLs of the global config in turn (the next
 * one when a connect fails or the connection drops), logs the player in, joins the player's
 * rooms, sends messages and commands, and turns what the server sends into ChatChannel/MsgItem,
 * stored and told to the chat UI.
 * <p>
 * Frames are JSON: the client sends {"cmd", "sendTime", "params"}; the server answers a command
 * with its cmd and "data", and pushes "push.chat.room", "push.chat.user", "push.room.group" and
 * "push.redpackage.status" frames.
 */
public class WebSocketManager {
    private static final String TAG = "WebSocketManager";
    public static final String CMD_LOGIN = "login";
    public static final String CMD_ROOM_JOIN = "room.join";
    public static final String CMD_ROOM_LEAVE = "room.leave";
    public static final String CMD_CHAT_ROOM = "chat.room";
    public static final String CMD_CHAT_USER = "chat.user";
    public static final String CMD_HISTORY_ROOM = "history.room";
    public static final String PUSH_CHAT_ROOM = "push.chat.room";
    public static final String PUSH_CHAT_USER = "push.chat.user";
    public static final String PUSH_ROOM_GROUP = "push.room.group";
    public static final String PUSH_RED_PACKAGE_STATUS = "push.redpackage.status";
    public static final int STATE_CLOSED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_OPEN = 2;
    /**
     * Sent in the login frame and returned by getAppId.
     */
    private static final String APP_ID = "100001";
    /**
     * Room ids are built as prefix plus serverId or allianceId, and getRoomChannel strips the
     * prefix to get the channel id: serverId 7 gives "country_7" and channel id "7".
     */
    private static final String COUNTRY_ROOM = "country_";
    private static final String ALLIANCE_ROOM = "alliance_";
    private static final int HISTORY_COUNT = 20;

    /**
     * Set by the game; getRoomChannel compares room ids with these to choose the channel type, and
     * an unset id never matches.
     */
    private static volatile String sSectForceId;
    private static volatile String sBattleRoomId;
    private static volatile String sBattleCampRoomId;
    private static volatile String sGameTeamRoomId;

    /**
     * A concurrent set, so login can iterate it while rooms are added or removed on other threads.
     */
    private final Set<String> mRooms = ConcurrentHashMap.newKeySet();
    /**
     * The current client; onClose and reconnect compare against it by identity.
     */
    private volatile WebSocketClient mClient;
    private volatile URI mUri;
    private volatile int mState = STATE_CLOSED;

    private static class Instance {
        static final WebSocketManager instance = new WebSocketManager();
    }

    public static WebSocketManager getInstance() {
        return Instance.instance;
    }

    public static String getAppId() {
        return APP_ID;
    }

    public static String getSaCampId() {
        return ChatServiceController.saCampId;
    }

    public static void setSaCampId(String id) {
        ChatServiceController.saCampId = id;
    }

    public static String getSectForceId() {
        return sSectForceId;
    }

    public static void setSectForceId(String id) {
        sSectForceId = id;
    }

    public static String getBattleRoomId() {
        return sBattleRoomId;
    }

    public static String getBattleCampRoomId() {
        return sBattleCampRoomId;
    }

    public static void setBattleRoomIds(String battleRoomId, String battleCampRoomId) {
        sBattleRoomId = battleRoomId;
        sBattleCampRoomId = battleCampRoomId;
    }

    public static String getGameTeamRoomId() {
        return sGameTeamRoomId;
    }

    public static void setGameTeamRoomId(String id) {
        sGameTeamRoomId = id;
    }

    public int getState() {
        return mState;
    }

    /** The server connected to, or an empty text. */
    public String getCurrentServerInfo() {
        URI uri = mUri;
        return uri == null ? "" : uri.toString();
    }

    /** Connects to the first websocket URL of the config; a failure moves on to the next. */
    public synchronized void connect() {
        // Without any configured URL, nothing is closed or attempted.
        if (!WebSocketUrlManager.getInstance().isEnable()) {
            SDKLog.e(TAG, "connect: no websocket url");
            return;
        }
        // Closing first nulls mClient, so the old client's onClose returns early and does not
        // reconnect.
        close();
        connectNext();
    }

    /** Closes the connection without reconnecting. */
    public synchronized void close() {
        WebSocketClient client = mClient;
        // mClient is cleared before client.close(), so the closing client's onClose sees it is no
        // longer current and skips reconnecting.
        mClient = null;
        mState = STATE_CLOSED;
        if (client != null) {
            client.close();
        }
    }

    private synchronized void connectNext() {
        String url = WebSocketUrlManager.getInstance().select();
        // An empty answer from select ends the attempts with the state closed.
        if (TextUtils.isEmpty(url)) {
            SDKLog.e(TAG, "connect: every websocket url failed");
            mState = STATE_CLOSED;
            return;
        }
        try {
            mUri = new URI(url);
            mState = STATE_CONNECTING;
            SDKLog.d(TAG, "connect " + url);
            mClient = new Client(mUri);
            // The outcome of connect() arrives later in onOpen or onClose.
            mClient.connect();
        } catch (Exception e) {
            SDKLog.e(TAG, "connect err:", e);
            // A synchronous failure, such as a malformed URI, goes straight to the next URL.
            connectNext();
        }
    }

    /** The next URL, unless the connection that closed was already replaced or closed. */
    private synchronized void reconnect(WebSocketClient closed) {
        // A close from a client that was already replaced or closed on purpose is ignored.
        if (mClient != closed) {
            return;
        }
        mState = STATE_CLOSED;
        mClient = null;
        connectNext();
    }

    private class Client extends WebSocketClient {
        /**
         * Set when the client is built, so the reported time covers the whole connect.
         */
        private final long mStart = System.currentTimeMillis();
        /**
         * Tells a connect that never opened, which is reported with its reason, from an open
         * connection that dropped later.
         */
        private boolean mOpened;

        Client(URI uri) {
            super(uri);
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
            mOpened = true;
            mState = STATE_OPEN;
            SDKLog.d(TAG, "websocket open " + getURI());
            ChatDot.chatDotWebsocket(getURI(), System.currentTimeMillis() - mStart, null);
            // Logs in as soon as the socket opens, on the client's callback thread.
            login();
        }

        @Override
        public void onMessage(String text) {
            onReceive(text);
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            SDKLog.d(TAG, "websocket closed " + getURI() + " code:" + code + " " + reason);
            if (mClient != this) {
                return;
            }
            if (!mOpened) {
                ChatDot.chatDotWebsocket(getURI(), System.currentTimeMillis() - mStart, reason);
            }
            // Not on this callback's thread, which holds the connection's lock that close() needs.
            ThreadExecutorWrapper.executeTask(new Runnable() {
                @Override
                public void run() {
                    WebSocketManager.this.reconnect(Client.this);
                }
            });
        }

        @Override
        public void onError(Exception e) {
            // Only logged; reconnecting is left to onClose.
            SDKLog.e(TAG, "websocket error " + getURI(), e);
        }
    }

    private void login() {
        UserInfo user = UserManager.getInstance().getCurrentUser();
        if (user == null) {
            SDKLog.e(TAG, "login: no current user");
            return;
        }
        // serverId is sent as text because sendCommand takes only strings.
        sendCommand(CMD_LOGIN, "appId", APP_ID, "uid", user.uid, "userName", user.userName,
                "serverId", String.valueOf(user.serverId), "lang", user.lang);
        // joinRoom adds the country and alliance rooms to mRooms as well, so they are part of what
        // is remembered.
        joinRoom(COUNTRY_ROOM + user.serverId);
        if (!TextUtils.isEmpty(user.allianceId)) {
            joinRoom(ALLIANCE_ROOM + user.allianceId);
        }
        for (String room : mRooms) {
            joinRoom(room);
        }
    }

    /** Joins a room (and asks for its latest messages); kept to join again after a reconnect. */
    public void joinRoom(String roomId) {
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        // Remembered even while not open, so the next login sends the join.
        mRooms.add(roomId);
        if (mState == STATE_OPEN) {
            sendCommand(CMD_ROOM_JOIN, "roomId", roomId);
            // The answer arrives as a history.room frame, handled in onReceive.
            sendCommand(CMD_HISTORY_ROOM, "roomId", roomId, "count", String.valueOf(HISTORY_COUNT));
        }
    }

    /** Joins a knight team's room (its panel is open), leaving an earlier team's. */
    public void joinKnightTeamRoom(String channelId) {
        String roomId = KnightTeamHelper.getKnightTeamRoomId(channelId);
        // Other knight team rooms are left; removing them while iterating is allowed because
        // mRooms is a concurrent set.
        for (String room : mRooms) {
            if (KnightTeamHelper.isKnightTeam(room) && !room.equals(roomId)) {
                leaveRoom(room);
            }
        }
        joinRoom(roomId);
    }

    public void leaveRoom(String roomId) {
        // A room that was not remembered sends nothing.
        if (!TextUtils.isEmpty(roomId) && mRooms.remove(roomId)) {
            sendCommand(CMD_ROOM_LEAVE, "roomId", roomId);
        }
    }

    /** Sends a command whose params are the given key, value pairs. */
    public boolean sendCommand(String cmd, String... keyValues) {
        if (RoomGroupCmd.ROOMGROUP_CREATE.cmd.equals(cmd)) {
            ChatDot.dotGroupChatStart();
        }
        JSONObject params = new JSONObject();
        try {
            // Values are read in key, value pairs, and an odd trailing key is dropped: ("roomId",
            // "r1", "count") gives {"roomId":"r1"}. If a put fails, the pairs already added are
            // still sent.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                params.put(keyValues[i], keyValues[i + 1]);
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "sendCommand err:", e);
        }
        return send(cmd, params);
    }

    public boolean send(String cmd, JSONObject params) {
        WebSocketClient client = mClient;
        // While closed or connecting nothing is queued; the command is lost and false is returned.
        if (client == null || mState != STATE_OPEN) {
            SDKLog.e(TAG, "send " + cmd + ": not connected");
            return false;
        }
        try {
            JSONObject frame = new JSONObject();
            frame.put("cmd", cmd);
            frame.put("sendTime", TimeManager.getInstance().getCurrentTimeMS());
            frame.put("params", params);
            // An error while sending, for example on a closing socket, is caught and gives false.
            client.send(frame.toString());
            return true;
        } catch (Exception e) {
            SDKLog.e(TAG, "send " + cmd + " err:", e);
            return false;
        }
    }

    /** Sends a room message of a type (post) to a room. */
    public void sendMessageCommand(String cmd, String roomId, String content, int msgType, int sendTime,
                                   JSONObject extra, String atUids, String roomType) {
        // The time measured covers building and sending the frame only, not the server's answer.
        long start = System.currentTimeMillis();
        String error = null;
        try {
            JSONObject params = new JSONObject();
            params.put("roomId", roomId);
            params.put("msg", content);
            params.put("post", msgType);
            params.put("sendTime", sendTime);
            // putOpt skips null values, so missing extra, at or roomType keys are left out of the
            // frame.
            params.putOpt("extra", extra);
            params.putOpt("at", atUids);
            params.putOpt("roomType", roomType);
            if (!send(cmd, params)) {
                error = "not connected";
            }
        } catch (Exception e) {
            error = e.getMessage();
        }
        ChatDot.chatDotSendMessage(System.currentTimeMillis() - start, roomId, error);
    }

    /** Sends a room message to the country or alliance room of the channel type. */
    public void sendMessageCommand(String cmd, int channelType, String content, int post, int sendTime, JSONObject extra) {
        sendMessageCommand(cmd, getRoomId(channelType), content, post, sendTime, extra, null, null);
    }

    /** Sends a private message to a player. */
    public void sendMessageCommand(String cmd, String uid, String content, int post, int msgType, int sendTime, JSONObject extra) {
        try {
            JSONObject params = new JSONObject();
            params.put("receiver", uid);
            params.put("msg", content);
            params.put("post", post);
            params.put("type", msgType);
            params.put("sendTime", sendTime);
            params.putOpt("extra", extra);
            // send's result is not checked; a failure shows only in send's log.
            send(cmd, params);
        } catch (Exception e) {
            SDKLog.e(TAG, "sendMessageCommand err:", e);
        }
    }

    /** Sends a room message whose body is a JSON object (data and post) under the key. */
    public void sendRoomMessage(String roomId, String key, int sendTime, JSONObject body) {
        try {
            JSONObject params = new JSONObject();
            params.put("roomId", roomId);
            // The body's "data" text goes under the given key; a body without data sends empty
            // text.
            params.put(key, body.optString("data"));
            params.put("post", body.optInt("post"));
            params.put("sendTime", sendTime);
            send(CMD_CHAT_ROOM, params);
        } catch (Exception e) {
            SDKLog.e(TAG, "sendRoomMessage err:", e);
        }
    }

    /** A private message the game sends for the player; uuid identifies it locally. */
    public void singleChatSendMessageToUser(String uuid, String uid, String content) {
        try {
            JSONObject extra = new JSONObject();
            extra.put("localUuid", uuid);
            // Sent as a text post with type 0 and TimeManager's current time as the send time.
            sendMessageCommand(CMD_CHAT_USER, uid, content, MsgItem.POST_TEXT, 0,
                    TimeManager.getInstance().getCurrentTime(), extra);
        } catch (Exception e) {
            SDKLog.e(TAG, "singleChatSendMessageToUser err:", e);
        }
    }

    public static String getRoomId(int channelType) {
        UserInfo user = UserManager.getInstance().getCurrentUser();
        if (user == null) {
            return null;
        }
        // Every type other than alliance maps to the country room; a player without an alliance
        // gets "alliance_".
        return channelType == ChatChannel.CHANNEL_TYPE_ALLIANCE ? ALLIANCE_ROOM + user.allianceId : COUNTRY_ROOM + user.serverId;
    }

    /** The channel a room's messages belong to. */
    static ChatChannel getRoomChannel(String roomId) {
        // The prefixes are tested before the game's room ids, so a room id beginning with
        // "country_" or "alliance_" always maps to those types.
        if (roomId.startsWith(COUNTRY_ROOM)) {
            return ChannelManager.getInstance().getChannel(ChatChannel.CHANNEL_TYPE_COUNTRY, roomId.substring(COUNTRY_ROOM.length()));
        }
        if (roomId.startsWith(ALLIANCE_ROOM)) {
            return ChannelManager.getInstance().getChannel(ChatChannel.CHANNEL_TYPE_ALLIANCE, roomId.substring(ALLIANCE_ROOM.length()));
        }
        if (KnightTeamHelper.isKnightTeam(roomId)) {
            return ChannelManager.getInstance().getChannel(14, KnightTeamHelper.getKnightTeamChannelId(roomId));
        }
        // Types are chosen by the first match: the ids the game set, then cross-service groups,
        // and any other room falls back to the chat room type.
        int type = roomId.equals(getSaCampId()) ? 1000 : roomId.equals(sSectForceId) ? 1001
                : roomId.equals(sBattleRoomId) ? 1002 : roomId.equals(sBattleCampRoomId) ? 1003
                : roomId.equals(sGameTeamRoomId) ? 15
                : CrossServiceChatHelper.isCrossServiceGroup(roomId) ? ChatChannel.CHANNEL_TYPE_CROSS_SERVICE_GROUP
                : ChatChannel.CHANNEL_TYPE_CHATROOM;
        return ChannelManager.getInstance().getChannel(type, roomId);
    }

    void onReceive(String text) {
        try {
            JSONObject frame = new JSONObject(text);
            String cmd = frame.optString("cmd");
            JSONObject data = frame.optJSONObject("data");
            // A frame without data gets an empty object, so the opt reads below give their
            // defaults.
            if (data == null) {
                data = new JSONObject();
            }
            SDKLog.d(TAG, "receive " + cmd);
            // A cmd that RoomGroupCmd recognises is handled as a group command and skips the
            // switch.
            RoomGroupCmd groupCmd = RoomGroupCmd.of(cmd);
            if (groupCmd != null) {
                onGroupCmd(groupCmd, data);
                return;
            }
            switch (cmd) {
                case CMD_LOGIN:
                    // The login answer sets the server time; without serverTime the device clock
                    // is used.
                    TimeManager.getInstance().setServerTimeMS(data.optLong("serverTime", System.currentTimeMillis()));
                    break;
                case PUSH_CHAT_ROOM: {
                    ChatChannel channel = getRoomChannel(data.optString("roomId"));
                    if (addMessage(channel, data)) {
                        MessageWrapper.getInstance().onReceive(channel);
                    }
                    break;
                }
                case PUSH_CHAT_USER: {
                    String me = UserManager.getInstance().getCurrentUserId();
                    String sender = data.optString("sender");
                    // When the current player sent the message, the channel is the receiver's: me
                    // "A", sender "A", receiver "B" gives channel "B".
                    String other = me.equals(sender) ? data.optString("receiver") : sender;
                    ChatChannel channel = ChannelManager.getInstance().getChannel(ChatChannel.CHANNEL_TYPE_USER, other);
                    // The UI is told only when the message was new to the channel.
                    if (addMessage(channel, data)) {
                        MessageWrapper.getInstance().onReceive(channel);
                    }
                    break;
                }
                case CMD_HISTORY_ROOM: {
                    ChatChannel channel = getRoomChannel(data.optString("roomId"));
                    JSONArray msgs = data.optJSONArray("msgs");
                    int added = 0;
                    for (int i = 0; msgs != null && i < msgs.length(); i++) {
                        added += addMessage(channel, msgs.getJSONObject(i)) ? 1 : 0;
                    }
                    // Called even when nothing was added, with the number of messages that were
                    // new.
                    MessageWrapper.notifyLoadMore(channel, added, 0, 0);
                    break;
                }
                case PUSH_ROOM_GROUP: {
                    RoomPushData push = new RoomPushData();
                    push.roomId = data.optString("roomId");
                    push.type = data.optInt("type");
                    push.msg = data.optString("msg");
                    ChatChannel channel = getRoomChannel(push.roomId);
                    // For push types 103 and 104, isMember turns false when the current player's
                    // uid is in msg; an empty msg counts as including them. For example, type 103
                    // with msg "B,C" and current uid "A" leaves isMember true, while msg "A,B"
                    // makes it false. Every other type sets isMember true.
                    channel.isMember = push.type != 103 && push.type != 104 || !isCurrentUserIn(push.msg);
                    GroupWrapper.getInstance().notifyGroupPush(push, channel);
                    break;
                }
                case PUSH_RED_PACKAGE_STATUS:
                    RedPackageWrapper.getInstance().onReceiveRedPackageStatus(data.optString("id"), data.optInt("status"));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "onReceive err:", e);
        }
    }

    private static boolean isCurrentUserIn(String uids) {
        String me = UserManager.getInstance().getCurrentUserId();
        if (TextUtils.isEmpty(uids)) {
            // An empty list is treated as including the current player.
            return true;
        }
        for (String uid : uids.split(",")) {
            if (uid.trim().equals(me)) {
                return true;
            }
        }
        return false;
    }

    private void onGroupCmd(RoomGroupCmd cmd, JSONObject data) {
        JSONObject room = data.optJSONObject("roomInfo");
        // A frame without roomInfo changes no channel and tells no one.
        if (room == null) {
            return;
        }
        RoomResponseCommand response = new RoomResponseCommand();
        response.cmd = cmd.cmd;
        response.roomInfo = new RoomResponseCommand.RoomInfo();
        response.roomInfo.id = room.optString("id");
        response.roomInfo.founder = room.optString("founder");
        response.roomInfo.name = room.optString("name");
        response.roomInfo.createScenes = room.optInt("createScenes");
        response.roomInfo.members = room.optString("members");
        ChatChannel channel = getRoomChannel(response.roomInfo.id);
        channel.customName = response.roomInfo.name;
        channel.roomOwner = response.roomInfo.founder;
        // An empty members text gives an empty list.
        channel.memberUidArray = new ArrayList<>(Arrays.asList(TextUtils.split(response.roomInfo.members, ",")));
        // Every group command except quit marks the current player as a member.
        channel.isMember = cmd != RoomGroupCmd.ROOMGROUP_QUIT;
        RoomInfoCommand info = new RoomInfoCommand();
        info.roomId = response.roomInfo.id;
        info.name = response.roomInfo.name;
        // The frame's top-level members are used when present; otherwise the room's.
        info.members = data.optString("members", response.roomInfo.members);
        if (cmd == RoomGroupCmd.ROOMGROUP_CREATE) {
            // A created room is remembered so that it is joined again after a reconnect.
            mRooms.add(info.roomId);
            ChatDot.dotGroupChat(response);
            CrossServiceChatManager.getInstance().onHandlerCreateSuccess(channel);
        }
        GroupWrapper.getInstance().notifyGroupCmd(cmd, info, channel);
    }

    /** Makes a message of what the server sent, adds it to the channel and stores it. */
    private static boolean addMessage(ChatChannel channel, JSONObject data) {
        if (channel == null) {
            // A message with no channel is dropped and counts as not added.
            return false;
        }
        MsgItem item = new MsgItem();
        item.uid = data.optString("sender");
        item.msg = data.optString("msg");
        item.post = data.optInt("post");
        item.channelType = channel.channelType;
        item.sequenceId = data.optInt("seqId");
        item.createTime = data.optInt("createTime");
        item.sendLocalTime = data.optInt("sendTime");
        JSONObject extra = data.optJSONObject("extra");
        if (extra != null) {
            // attachmentId keeps the whole extra object as JSON text.
            item.attachmentId = extra.toString();
            item.localUuid = extra.optString("localUuid");
            item.originalLang = extra.optString("userLang");
            item.mediaUrl = extra.optString("media");
            item.mediaMd5 = extra.optString("mediaMd5");
            item.mediaDuration = extra.optInt("mediaDuration");
        }
        item.isSelfMsg = item.uid.equals(UserManager.getInstance().getCurrentUserId());
        UserInfo sender = new UserInfo();
        sender.uid = item.uid;
        sender.userName = data.optString("senderName");
        if (channel.channelType == ChatChannel.CHANNEL_TYPE_ALLIANCE && UserManager.getInstance().getCurrentUser() != null) {
            // Who talks in the alliance room is a member of the player's alliance.
            sender.allianceId = UserManager.getInstance().getCurrentUser().allianceId;
        }
        // Replaces any stored record of the sender with this one, which has only uid, name and
        // possibly alliance set; the current player's record is never replaced.
        UserManager.getInstance().putUser(sender);
        if (!channel.addMsg(item)) {
            // When the channel refuses the message, nothing is stored and nobody is told.
            return false;
        }
        // Stored only after the channel accepted it, so the database holds only messages the
        // channel added.
        DBManager.getInstance().updateMessage(item, channel.getChatTable());
        if (item.isHornMessage()) {
            MessageWrapper.notifyScrollText(item);
        }
        if (item.isMemberAttributeMsg() && item.isSelfMsg) {
            CrossServiceChatManager.getInstance().onHandlerSendMemberAttributeSuccess(channel, item);
        }
        return true;
    }

    /** Channels that MessageManager sends through sendMsgToStandaloneServer; the others take sendMsg2Server. */
    public static boolean isSendFromWebSocket(int channelType) {
        // Types 0, 1, 2 and 15, and every type from 1000 up.
        return channelType == 0 || channelType == 1 || channelType == 2 || channelType == 15 || channelType >= 1000;
    }

    public String getExtraRoomId(int channelType) {
        return "";
    }

    /** A message to the channel's room (MessageUtils.getMessageRoomId). */
    public void sendRoomMsg(String msg, int sendLocalTime, ChatChannel channel, int post, String media) {
        sendRoomMsgWithAt(msg, sendLocalTime, channel, post, media, null);
    }

    public void sendRoomMsgWithAt(String msg, int sendLocalTime, ChatChannel channel, int post, String media, String atUids) {
        sendMessageCommand(CMD_CHAT_ROOM, MessageUtils.getMessageRoomId(channel), msg, post, sendLocalTime, getMediaExtra(media), atUids, null);
    }

    /** The extra that carries a message's media link, or null without one. */
    private static JSONObject getMediaExtra(String media) {
        JSONObject extra = null;
        if (!TextUtils.isEmpty(media)) {
            extra = new JSONObject();
            try {
                extra.put("media", media);
            } catch (Exception e) {
                SDKLog.e(TAG, "getMediaExtra err:", e);
            }
        }
        return extra;
    }

    public void sendUserMsg(String uid, int sendLocalTime, String msg, int msgType, int post) {
        sendMessageCommand(CMD_CHAT_USER, uid, msg, post, msgType, sendLocalTime, null);
    }

    /** A group's message, or a knight team's: only a team's has receivers, and goes to the team's room. */
    public void roomGroupSendMsg(String roomId, String msg, int post, String media, int sendLocalTime, String[] receivers) {
        // Only a call with receivers has its room id turned into a knight team room id; without
        // receivers the room id is used as given.
        sendMessageCommand(CMD_CHAT_ROOM, receivers == null ? roomId : KnightTeamHelper.getKnightTeamRoomId(roomId),
                msg, post, sendLocalTime, getMediaExtra(media), null, null);
    }

    public void roomGroupCreate(String name, String members, int groupType) {
        // Numbers go as text, like every sendCommand value; the answer comes back through
        // onGroupCmd.
        sendCommand("room.group.create", "name", name, "members", members, "groupType", String.valueOf(groupType));
    }

    public void roomGroupInvite(String roomId, String members) {
        sendCommand("room.group.invite", "roomId", roomId, "members", members);
    }

    public void roomGroupKick(String roomId, String members) {
        sendCommand("room.group.kick", "roomId", roomId, "members", members);
    }

    public void roomGroupModifyName(String roomId, String name) {
        sendCommand("room.group.modifyName", "roomId", roomId, "name", name);
    }

    public void roomGroupQuit(String roomId) {
        sendCommand("room.group.quit", "roomId", roomId);
    }

    public void getRandomChatRoomId(String lang) {
        sendCommand("room.random", "lang", lang);
    }

    public void deleteUserMessage(String uid, int chatType) {
        sendCommand("delete.user", "uid", uid, "chatType", String.valueOf(chatType));
    }

    public void deleteRoomMessage(String roomId) {
        sendCommand("delete.room", "roomId", roomId);
    }
}
