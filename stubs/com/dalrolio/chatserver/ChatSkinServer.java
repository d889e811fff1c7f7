/*
 * Stand-in for the chat server's skin endpoints (part of ChatServer, which hands them each request):
 * the skin query (GET /api/v1ui?appId=&userId=) answers with the skin on offer, its UI version,
 * MD5 and address, and GET /skins/MD5 serves the skin file. A skin file is a list of
 * "type/name=value" lines, the form the skin-support stand-in loads.
 */
package com.dalrolio.chatserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class ChatSkinServer {
    private static volatile byte[] skin;
    private static volatile String version;

    private ChatSkinServer() {
    }

    /** Offers a skin of this UI version from now on; null offers none. */
    public static void offer(String uiVersion, String skinText) {
        version = uiVersion;
        skin = skinText == null ? null : skinText.getBytes(StandardCharsets.UTF_8);
    }

    /** Whether the request was one of these endpoints (and is answered). */
    static boolean handle(ChatServer server, HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        byte[] file = skin;
        if (path.endsWith("/api/v1ui")) {
            server.received.add("GET " + exchange.getRequestURI());
            JSONObject answer = file == null ? new JSONObject().put("code", 0).put("message", "no skin")
                    : new JSONObject().put("code", 1).put("data", new JSONObject().put("uiVersion", version)
                    .put("md5", md5(file)).put("url", server.url() + "/skins/" + md5(file)));
            reply(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.contains("/skins/")) {
            server.received.add("GET " + path);
            boolean found = file != null && path.endsWith("/" + md5(file));
            reply(exchange, found ? 200 : 404, found ? file : new byte[0]);
        } else {
            return false;
        }
        return true;
    }

    private static String md5(byte[] bytes) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
    }

    private static void reply(HttpExchange exchange, int status, byte[] bytes) throws Exception {
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
