package com.dalrolio.ecg.chatui;

import com.dalrolio.chatserver.ChatServer;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;

import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Another player of kingdom 12 on the chat server stand-in, who talks in the kingdom's room. */
public final class OtherPlayer extends WebSocketClient {
    /** The frames the server sent this player. */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    public OtherPlayer(ChatServer server) throws Exception {
        super(new URI(server.webSocketUrl()));
        connectBlocking();
        send("login", new JSONObject().put("uid", "2002").put("userName", "Brenna"));
        send("room.join", new JSONObject().put("roomId", "country_12"));
    }

    /** A kingdom message of a kind (post), with the extra its kind carries. */
    public void say(String text, int post, JSONObject extra) throws Exception {
        send("chat.room", new JSONObject().put("roomId", "country_12").put("msg", text).put("post", post)
                .put("sendTime", (int) (System.currentTimeMillis() / 1000)).putOpt("extra", extra));
    }

    /** A text in alliance a7's room, joined first. */
    void sayInAlliance(String text) throws Exception {
        sayIn("alliance_a7", text);
    }

    /** A text in a room, joined first. */
    void sayIn(String roomId, String text) throws Exception {
        send("room.join", new JSONObject().put("roomId", roomId));
        send("chat.room", new JSONObject().put("roomId", roomId).put("msg", text).put("post", 0)
                .put("sendTime", (int) (System.currentTimeMillis() / 1000)));
    }

    /** Whether a frame the server sent this player holds the text. */
    boolean hasHeard(String text) {
        return heard.stream().anyMatch(frame -> frame.contains(text));
    }

    /** A private message to a player. */
    void tell(String uid, String text) throws Exception {
        send("chat.user", new JSONObject().put("receiver", uid).put("msg", text).put("post", 0)
                .put("sendTime", (int) (System.currentTimeMillis() / 1000)));
    }

    private void send(String cmd, JSONObject params) throws Exception {
        send(new JSONObject().put("cmd", cmd).put("params", params).toString());
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
    }

    @Override
    public void onMessage(String message) {
        heard.add(message);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
    }

    @Override
    public void onError(Exception ex) {
    }
}
