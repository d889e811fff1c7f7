/*
 * Tests WebSocketManager against the local chat server. Each test logs in through connect or
 * initSwitch and waits for the login frame. Frames the server echoes back must turn into MsgItems
 * in the right ChatChannel, reach the registered MessageListener, and be written to the database.
 * The other tests cover private messages sent from the engine, cross-server groups, URL fallback
 * and a PVE player.
 */
package com.dalrolio.chatservice.net;

import static com.dalrolio.chatservice.ChatTestSupport.PLAYER;
import static com.dalrolio.chatservice.ChatTestSupport.initSwitch;
import static com.dalrolio.chatservice.ChatTestSupport.received;
import static com.dalrolio.chatservice.ChatTestSupport.startGame;
import static com.dalrolio.chatservice.ChatTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dalrolio.chatserver.ChatServer;
import com.dalrolio.chatservice.chatui.listener.MessageListener;
import com.dalrolio.chatservice.chatui.listener.MessageWrapper;
import com.dalrolio.chatservice.model.ChannelManager;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.TimeManager;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.chatservice.model.db.DBManager;
import com.dalrolio.chatservice.ndk.ECGNaviteAdapter;

import org.cocos2dx.lib.Cocos2dxEngine;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class WebSocketManagerTest {
    /**
     * Copy-on-write, because onReceive can run on a worker thread while the test thread polls the
     * list in waitFor.
     */
    private final List<ChatChannel> told = new CopyOnWriteArrayList<>();
    private final MessageListener listener = new MessageListener() {
        @Override public void onMessageSend(ChatChannel channel, MsgItem item) { }
        @Override public void onScrollText(MsgItem item) { }
        @Override public void onReceive(ChatChannel channel) { told.add(channel); }
        @Override public void onLoadMore(ChatChannel channel) { }
        @Override public void onMessageDelete(String channelId, int channelType) { }
    };

    private ChatServer connect(String... serverSwitchesOn) {
        ChatServer server = startGame();
        for (String key : serverSwitchesOn) {
            server.switches.put(key, true);
        }
        initSwitch();
        waitFor("the websocket login", () -> received(server, "\"cmd\":\"login\""));
        // Registered only after login, so told holds only channels reached by the test's own
        // traffic.
        MessageWrapper.getInstance().registerMessageListener(listener);
        return server;
    }

    @After
    public void tearDown() {
        // MessageWrapper is a shared instance, so the listener is removed to keep it from
        // collecting channels in later tests.
        MessageWrapper.getInstance().removeMessageListener(listener);
    }

    /**
     * Returns the first message in the channel whose text matches, or null if there is none.
     */
    private static MsgItem find(ChatChannel channel, String text) {
        for (MsgItem item : channel.msgList) {
            if (item.msg.equals(text)) {
                return item;
            }
        }
        return null;
    }

    @Test
    public void aRoomMessageComesBackAsMsgItemInItsChannelAndDatabase() throws Exception {
        connect();
        ChatChannel country = ChannelManager.getInstance().getCountryChannel();

        // Sends a text to the country room, tagged with the language "en". The server echoes it
        // back, and the test waits until the listener is told about the country channel.
        WebSocketManager.getInstance().sendMessageCommand("chat.room", ChatChannel.CHANNEL_TYPE_COUNTRY, "Hail, kingdom 12",
                MsgItem.POST_TEXT, TimeManager.getInstance().getCurrentTime(), new JSONObject().put("userLang", "en"));
        waitFor("the message told", () -> told.contains(country));

        MsgItem item = find(country, "Hail, kingdom 12");
        assertEquals("12", country.channelID);
        assertEquals("1001", item.uid);
        // The echo carries uid 1001, the logged-in player, so the item counts as the player's own
        // message.
        assertTrue(item.isSelfMsg());
        assertEquals("en", item.originalLang);
        assertSame(country, item.chatChannel);
        List<MsgItem> stored = DBManager.getInstance().getMsgsByTime(country.getChatTable(), Integer.MAX_VALUE, 50);
        // getMsgsByTime returns the oldest row first, so the message just written is the last
        // entry.
        assertEquals("Hail, kingdom 12", stored.get(stored.size() - 1).msg);
    }

    @Test
    public void theEnginesPrivateMessageReachesTheContactList() throws Exception {
        connect();

        // "u-1" is the local uuid the engine gives the message; it must survive the round trip to
        // the server so the echo can be matched to it.
        ECGNaviteAdapter.singleChatSendMessageToUser("u-1", "2002", "Meet at the gate");
        ChatChannel user = ChannelManager.getInstance().getChannel(ChatChannel.CHANNEL_TYPE_USER, "2002");
        waitFor("the private message back", () -> find(user, "Meet at the gate") != null);

        assertEquals("u-1", find(user, "Meet at the gate").localUuid);
        // The first of at most 5 recent contacts is the user just written to, and it shows the
        // latest text.
        JSONObject contact = new JSONArray(ECGNaviteAdapter.getRecentContactListData(5)).getJSONObject(0);
        assertEquals("2002", contact.getString("uid"));
        assertEquals("Meet at the gate", contact.getString("msg"));
    }

    @Test
    public void aCrossServerGroupIsCreatedAndGetsTheMembersAttribute() {
        connect("cross_service_join_alliance_chat");

        ECGNaviteAdapter.createJoinServiceGroupChat("2002,2003", "a7", "knight of 12");
        // The group id is built as apply_<appId>_<uid>_<alliance>; here it is the current player
        // 1001 and alliance "a7".
        String groupId = "apply_" + WebSocketManager.getAppId() + "_1001_a7";
        ChatChannel group = ChannelManager.getInstance().getChannel(ChatChannel.CHANNEL_TYPE_CROSS_SERVICE_GROUP, groupId);
        waitFor("the attribute message", () -> find(group, "knight of 12") != null);

        assertEquals("1001", group.roomOwner);
        // The text passed as the third argument comes back as a member-attribute message, and its
        // creator becomes the room owner.
        assertTrue(find(group, "knight of 12").isMemberAttributeMsg());
    }


    @Test
    public void aFailedUrlIsLeftForTheNextOne() throws Exception {
        ChatServer server = startGame();
        int closedPort;
        // Opening and closing a socket on port 0 gives a local port that nothing listens on, so
        // the first URL is certain to fail.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // The failing URL is listed first and the real server second. The login succeeding and the
        // current server info show that the manager moved on to the second URL.
        server.config.put("url", new JSONObject().put("websocket",
                new JSONArray().put("ws://127.0.0.1:" + closedPort).put(server.webSocketUrl())));

        initSwitch();
        waitFor("the websocket login", () -> received(server, "\"cmd\":\"login\""));

        assertEquals(server.webSocketUrl(), WebSocketManager.getInstance().getCurrentServerInfo());
    }

    @Test
    public void aPvePlayerOfTheEngineIsKnownAndLogsIn() {
        ChatServer server = startGame();
        // Adds "isPVE":true to the engine's player JSON by replacing its closing brace.
        Cocos2dxEngine.answer("getCurrentUserInfo", PLAYER.replace("}", ",\"isPVE\":true}"));
        // The player an earlier test of this JVM read is forgotten, as in a new process.
        UserManager.getInstance().setCurrentUser(null);
        try {
            initSwitch();
            waitFor("the websocket login", () -> received(server, "\"cmd\":\"login\"", "\"uid\":\"1001\""));

            assertTrue(UserManager.getInstance().getCurrentUser().isPVE);
        } finally {
            Cocos2dxEngine.answer("getCurrentUserInfo", PLAYER);
            UserManager.getInstance().setCurrentUser(null);
        }
    }
}
