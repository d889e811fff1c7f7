/*
 * Stand-in for the game's chat server, which is not rebuilt here. It runs in this JVM on
 * 127.0.0.1 and serves what the chat service asks of it: the switch query (POST /api/v1), the
 * global config (GET /api/v1global_config, signed), client logs (POST /public/client_log) and the
 * chat websocket (login, rooms and their history, room and private messages, group rooms). It
 * keeps what it is sent and relays messages to the rooms' members as the server would.
 */
package com.dalrolio.chatserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public final class ChatServer {
    private static ChatServer instance;

    private final HttpServer http;
    private final Socket socket;
    /** Switch values the switch query answers with. */
    public final Map<String, Object> switches = Collections.synchronizedMap(new LinkedHashMap<>());
    /** The global config; its websocket section names this server's websocket. */
    public volatile JSONObject config;
    /** The next this many switch queries fail with HTTP 500. */
    public final AtomicInteger switchFailures = new AtomicInteger();
    /** Every HTTP request and websocket frame received, as "METHOD path" or the frame's text. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<>());

    /** The server of this JVM, started on first use. */
    public static synchronized ChatServer start() {
        if (instance == null) {
            try {
                instance = new ChatServer();
            } catch (Exception e) {
                throw new IllegalStateException("chat server stand-in: " + e, e);
            }
        }
        return instance;
    }

    private ChatServer() throws Exception {
        socket = new Socket();
        socket.setReuseAddr(true);
        socket.start();
        synchronized (socket) {
            while (socket.getPort() == 0) {
                socket.wait(100);
            }
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
        reset();
        System.out.println("[chat server] http " + url() + ", websocket " + webSocketUrl());
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public String webSocketUrl() {
        return "ws://127.0.0.1:" + socket.getPort();
    }

    /** Serves these bytes as a stored file (GET /assets/files/NAME) and answers their address. */
    public String offerFile(String name, byte[] bytes) {
        ChatServerFeatures.files.put(name, bytes);
        return url() + "/assets/files/" + name;
    }

    /** Back to the default switches and config, with nothing received and no rooms. */
    public synchronized void reset() {
        switches.clear();
        switches.put("ecg_chat_send_enable", true);
        switches.put("ecg_game_diable_idle", true);
        switches.put("report_push_info", true);
        switches.put("log_seawar_chat_stuck", false);
        config = defaultConfig(webSocketUrl());
        switchFailures.set(0);
        received.clear();
        socket.reset();
    }

    /** A config with every section the chat service reads. */
    public static JSONObject defaultConfig(String webSocketUrl) {
        try {
            return new JSONObject()
                    .put("url", new JSONObject().put("websocket", new JSONArray().put(webSocketUrl)))
                    .put("messageShow", new JSONObject()
                            .put("allianceSystemMessageCount", 20).put("countrySystemMessageCount", 20)
                            .put("countryNormalMessageTypes", new JSONArray().put(0).put(6))
                            .put("countrySystemMessageTypes", new JSONArray().put(41))
                            .put("allianceNormalMessageTypes", new JSONArray().put(0))
                            .put("allianceSystemMessageTypes", new JSONArray().put(41))
                            .put("singleNormalMessageTypes", new JSONArray().put(0).put(15))
                            .put("groupNormalMessageTypes", new JSONArray().put(0))
                            .put("show_translate_button_post_arry", new JSONArray().put(0))
                            .put("knightTeamMessageTypes", new JSONArray().put(0))
                            .put("click_message_wait_game_callback", 5))
                    .put("audioMessage", new JSONObject().put("countdownSeconds", 10).put("maxSeconds", 60))
                    .put("deleteOldChatData", new JSONObject().put("triggerCount", 2000).put("keepCount", 1000))
                    .put("autoTranslate", new JSONObject().put("enable", true).put("defaultLang", "en")
                            .put("ignoreLangs", new JSONArray().put("en")))
                    .put("presetText", new JSONObject().put("knightTeam", new JSONArray().put("105110")))
                    .put("userSetting", new JSONObject().put("isAlliancePush", true))
                    .put("languageFilter", new JSONObject().put("whiteList", new JSONArray().put("en").put("de"))
                            .put("channelType", new JSONArray().put(0)))
                    .put("showOrder", new JSONObject().put("chatMoreCell", new JSONArray()
                            .put(new JSONArray().put("group").put("friend"))))
                    .put("purification", new JSONObject().put("enterChatViewTip", "9711402").put("frequency", 1))
                    .put("launchVideo", new JSONObject().put("intervalType", 1).put("intervalValue", 1))
                    .put("log", new JSONObject().put("androidLogLevel", 3).put("androidDotLevel", 7)
                            .put("androidDotTagArray", new JSONArray()))
                    .put("emoji", new JSONObject().put("version", 1).put("redPointShowTimes", 3))
                    .put("redEnvelope", new JSONObject().put("minCount", 5).put("maxCount", 30)
                            .put("expireTimeInterval", 24))
                    .put("sendMessageLimit", new JSONObject().put("characterCount", 300))
                    .put("messageMaxLength", new JSONObject().put("0", 300))
                    .put("check_send_message_timeinterval", new JSONObject().put("0", 2));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- HTTP: switches, global config, client logs ----

    private void handle(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            if (ChatServerFeatures.handle(this, exchange)) return;
            if (ChatSkinServer.handle(this, exchange)) return;
            String body = read(exchange.getRequestBody());
            received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            if (path.endsWith("/api/v1global_config")) {
                Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
                String sign = md5("appId" + query.get("appId") + "time" + query.get("time") + "userId" + query.get("userId"));
                if (!sign.equals(query.get("sign"))) {
                    reply(exchange, 200, new JSONObject().put("code", 0).put("message", "bad sign"));
                } else {
                    reply(exchange, 200, new JSONObject().put("code", 1).put("data", config));
                }
            } else if (path.endsWith("/api/v1") && "POST".equals(exchange.getRequestMethod())) {
                if (switchFailures.getAndUpdate(n -> Math.max(0, n - 1)) > 0) {
                    reply(exchange, 500, new JSONObject().put("code", 0));
                } else {
                    new JSONObject(body).getJSONObject("userInfo");
                    reply(exchange, 200, new JSONObject().put("code", 1).put("data", new JSONObject(switches)));
                }
            } else if (path.endsWith("/public/client_log")) {
                received.add(body);
                reply(exchange, 200, new JSONObject().put("code", 1));
            } else {
                reply(exchange, 404, new JSONObject().put("code", 0));
            }
        } catch (Exception e) {
            try {
                reply(exchange, 400, new JSONObject().put("code", 0).put("message", String.valueOf(e)));
            } catch (Exception ignored) {
            }
        }
    }

    private static void reply(HttpExchange exchange, int status, JSONObject json) throws Exception {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static Map<String, String> query(String raw) throws Exception {
        Map<String, String> result = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                result.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return result;
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    // ---- websocket: login, rooms, messages, groups ----

    /** A logged-in player: uid and name. */
    private static final class Player {
        String appId = "";
        String uid = "";
        String name = "";
    }

    /** A group room: founder, name and members. */
    private static final class Group {
        String founder;
        String name;
        final Set<String> members = new LinkedHashSet<>();
    }

    private final class Socket extends WebSocketServer {
        private final Map<String, Set<WebSocket>> rooms = new HashMap<>();
        private final Map<String, List<JSONObject>> history = new HashMap<>();
        private final Map<String, WebSocket> players = new HashMap<>();
        private final Map<String, Group> groups = new HashMap<>();
        private int seq;
        private int groupSeq;

        Socket() {
            super(new InetSocketAddress("127.0.0.1", 0));
        }

        void reset() {
            synchronized (this) {
                rooms.clear();
                history.clear();
                players.clear();
                groups.clear();
            }
            // Closed outside the lock: a closing connection calls onClose, which takes it.
            for (WebSocket connection : getConnections()) {
                connection.close();
            }
        }

        @Override
        public void onStart() {
            synchronized (this) {
                notifyAll();
            }
        }

        @Override
        public void onOpen(WebSocket connection, ClientHandshake handshake) {
            connection.setAttachment(new Player());
        }

        @Override
        public synchronized void onClose(WebSocket connection, int code, String reason, boolean remote) {
            for (Set<WebSocket> members : rooms.values()) {
                members.remove(connection);
            }
            players.values().remove(connection);
        }

        @Override
        public void onError(WebSocket connection, Exception e) {
            System.out.println("[chat server] websocket error: " + e);
        }

        @Override
        public synchronized void onMessage(WebSocket connection, String text) {
            received.add(text);
            try {
                JSONObject frame = new JSONObject(text);
                String cmd = frame.getString("cmd");
                JSONObject params = frame.optJSONObject("params");
                if (params == null) {
                    params = new JSONObject();
                }
                Player player = connection.getAttachment();
                switch (cmd) {
                    case "login":
                        player.appId = params.optString("appId");
                        player.uid = params.getString("uid");
                        player.name = params.optString("userName");
                        players.put(player.uid, connection);
                        send(connection, "login", new JSONObject().put("serverTime", System.currentTimeMillis()));
                        break;
                    case "room.join":
                        room(params.getString("roomId")).add(connection);
                        break;
                    case "room.leave":
                        room(params.getString("roomId")).remove(connection);
                        break;
                    case "history.room": {
                        List<JSONObject> msgs = history(params.getString("roomId"));
                        int count = params.optInt("count", 20);
                        send(connection, cmd, new JSONObject().put("roomId", params.getString("roomId"))
                                .put("msgs", new JSONArray(msgs.subList(Math.max(0, msgs.size() - count), msgs.size()))));
                        break;
                    }
                    case "chat.room": {
                        String roomId = params.getString("roomId");
                        JSONObject message = message(player, params).put("roomId", roomId);
                        history(roomId).add(message);
                        Set<WebSocket> to = new LinkedHashSet<>(room(roomId));
                        to.add(connection);
                        for (WebSocket member : to) {
                            send(member, "push.chat.room", message);
                        }
                        break;
                    }
                    case "chat.user": {
                        String receiver = params.getString("receiver");
                        JSONObject message = message(player, params).put("receiver", receiver);
                        history("user_" + receiver).add(message);
                        send(connection, "push.chat.user", message);
                        WebSocket other = players.get(receiver);
                        if (other != null && other != connection) {
                            send(other, "push.chat.user", message);
                        }
                        break;
                    }
                    default:
                        if (cmd.startsWith("room.group.")) {
                            group(connection, player, cmd, params);
                        }
                        break;
                }
            } catch (Exception e) {
                System.out.println("[chat server] bad frame " + text + ": " + e);
            }
        }

        private JSONObject message(Player sender, JSONObject params) throws Exception {
            return new JSONObject().put("sender", sender.uid).put("senderName", sender.name)
                    .put("msg", params.optString("msg")).put("post", params.optInt("post"))
                    .put("type", params.optInt("type")).put("sendTime", params.optInt("sendTime"))
                    .put("createTime", (int) (System.currentTimeMillis() / 1000)).put("seqId", ++seq)
                    .putOpt("extra", params.optJSONObject("extra"));
        }

        private void group(WebSocket connection, Player player, String cmd, JSONObject params) throws Exception {
            List<String> named = new ArrayList<>();
            for (String uid : params.optString("members").split(",")) {
                if (!uid.trim().isEmpty()) {
                    named.add(uid.trim());
                }
            }
            String roomId = params.optString("roomId");
            Group group = groups.get(roomId);
            int push;
            String pushMsg;
            Set<String> told;
            if ("room.group.create".equals(cmd)) {
                // A group for an alliance across servers is named after its founder and the alliance.
                roomId = params.has("allianceId")
                        ? "apply_" + player.appId + "_" + player.uid + "_" + params.getString("allianceId")
                        : "group_" + (++groupSeq);
                group = new Group();
                group.founder = player.uid;
                group.name = params.optString("name");
                group.members.add(player.uid);
                group.members.addAll(named);
                groups.put(roomId, group);
                push = 101;
                pushMsg = group.name;
                told = new LinkedHashSet<>(group.members);
            } else if (group == null) {
                return;
            } else if ("room.group.invite".equals(cmd)) {
                group.members.addAll(named);
                push = 102;
                pushMsg = String.join(",", named);
                told = new LinkedHashSet<>(named);
            } else if ("room.group.kick".equals(cmd)) {
                told = new LinkedHashSet<>(group.members);
                group.members.removeAll(named);
                push = 103;
                pushMsg = String.join(",", named);
            } else if ("room.group.quit".equals(cmd)) {
                group.members.remove(player.uid);
                named = Collections.singletonList(player.uid);
                push = 104;
                pushMsg = player.uid;
                told = new LinkedHashSet<>(group.members);
            } else if ("room.group.modifyName".equals(cmd)) {
                group.name = params.optString("name");
                push = 105;
                pushMsg = group.name;
                told = new LinkedHashSet<>(group.members);
            } else {
                return;
            }
            Set<WebSocket> room = room(roomId);
            room.clear();
            for (String uid : group.members) {
                WebSocket member = players.get(uid);
                if (member != null) {
                    room.add(member);
                }
            }
            JSONObject info = new JSONObject().put("id", roomId).put("founder", group.founder).put("name", group.name)
                    .put("members", String.join(",", group.members)).put("createScenes", params.optInt("createScenes"));
            send(connection, cmd, new JSONObject().put("roomInfo", info).put("members", String.join(",", named)));
            for (String uid : told) {
                WebSocket member = players.get(uid);
                if (member != null && member != connection) {
                    send(member, "push.room.group", new JSONObject().put("roomId", roomId).put("type", push).put("msg", pushMsg));
                }
            }
        }

        private Set<WebSocket> room(String roomId) {
            return rooms.computeIfAbsent(roomId, k -> new LinkedHashSet<>());
        }

        private List<JSONObject> history(String key) {
            return history.computeIfAbsent(key, k -> new ArrayList<>());
        }

        private void send(WebSocket connection, String cmd, JSONObject data) throws Exception {
            if (connection.isOpen()) {
                connection.send(new JSONObject().put("cmd", cmd).put("data", data).toString());
            }
        }
    }
}
