/*
 * Stand-in for the chat server's feature endpoints (part of ChatServer, which hands them each
 * request first): push-token binding (POST /mobilePush/bindToken), translation
 * (POST /translate/google_cok, computed from a small word table), file uploads
 * (POST /assets/upload, multipart, kept in memory) and the download of what was uploaded
 * (GET /assets/files/NAME, whole or by byte range).
 */
package com.dalrolio.chatserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Dispatches each request by path: handle tests the path against each endpoint in turn, records
 * the request in server.received, writes the answer through reply, and returns false for any other
 * path so the caller can route it elsewhere. Downloads look up the last path segment in the shared
 * synchronized files map: an unknown name gives 404, HEAD gives only the length, and a bytes=
 * Range header gives a 206 slice. Translation maps each word by its position in the per-language
 * word lists. It takes as the source the language that matched the most words, or en when no word
 * matched.
 */
final class ChatServerFeatures {
    /** The same words in each language the translation knows, in the same order. */
    private static final Map<String, List<String>> WORDS = new HashMap<>();
    /** Uploaded files by name. */
    static final Map<String, byte[]> files = Collections.synchronizedMap(new HashMap<>());

    static {
        WORDS.put("en", Arrays.asList("hello", "attack", "alliance", "thanks", "help", "friends", "now"));
        WORDS.put("de", Arrays.asList("hallo", "angriff", "allianz", "danke", "hilfe", "freunde", "jetzt"));
        WORDS.put("fr", Arrays.asList("bonjour", "attaque", "alliance", "merci", "aide", "amis", "maintenant"));
    }

    private ChatServerFeatures() {
    }

    /** Whether the request was one of these endpoints (and is answered). */
    static boolean handle(ChatServer server, HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        if (path.endsWith("/mobilePush/bindToken")) {
            String body = new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8);
            server.received.add("POST " + path);
            server.received.add(body);
            reply(exchange, 200, "application/json", new JSONObject().put("code", 1).toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.endsWith("/translate/google_cok")) {
            JSONObject request = new JSONObject(new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8));
            server.received.add("POST " + path);
            String[] result = translate(request.optString("sc"), request.optString("tl"));
            JSONObject data = new JSONObject().put("translateMsg", result[0]).put("originalLang", result[1]);
            reply(exchange, 200, "application/json", new JSONObject().put("code", 1).put("data", data).toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.endsWith("/assets/upload")) {
            server.received.add("POST " + exchange.getRequestURI());
            upload(server, exchange);
        } else if (path.contains("/assets/files/")) {
            byte[] file = files.get(path.substring(path.lastIndexOf('/') + 1));
            server.received.add("GET " + path);
            String range = exchange.getRequestHeaders().getFirst("Range");
            if (file == null) {
                reply(exchange, 404, "text/plain", new byte[0]);
            } else if ("HEAD".equals(exchange.getRequestMethod())) {
                exchange.getResponseHeaders().set("Content-Length", String.valueOf(file.length));
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            } else if (range != null && range.startsWith("bytes=")) {
                String[] bounds = range.substring(6).split("-", -1);
                int from = Integer.parseInt(bounds[0]);
                int to = bounds[1].isEmpty() ? file.length - 1 : Math.min(Integer.parseInt(bounds[1]), file.length - 1);
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
                reply(exchange, 206, "application/octet-stream", Arrays.copyOfRange(file, from, to + 1));
            } else {
                reply(exchange, 200, "application/octet-stream", file);
            }
        } else {
            return false;
        }
        return true;
    }

    /** Word by word into the target language; the source is the language most words belong to. */
    static String[] translate(String text, String target) {
        Map<String, Integer> votes = new HashMap<>();
        StringBuilder out = new StringBuilder();
        for (String word : text.split(" ")) {
            String translated = word;
            for (Map.Entry<String, List<String>> lang : WORDS.entrySet()) {
                int index = lang.getValue().indexOf(word.toLowerCase());
                if (index >= 0) {
                    votes.merge(lang.getKey(), 1, Integer::sum);
                    translated = WORDS.containsKey(target) ? WORDS.get(target).get(index) : word;
                }
            }
            out.append(out.length() == 0 ? "" : " ").append(translated);
        }
        String source = "en";
        int best = 0;
        for (Map.Entry<String, Integer> vote : votes.entrySet()) {
            if (vote.getValue() > best || (vote.getValue() == best && vote.getKey().equals(target))) {
                best = vote.getValue();
                source = vote.getKey();
            }
        }
        return new String[]{out.toString(), source};
    }

    /** Keeps the multipart "file" part under its name and answers its URL and the "extra" part. */
    private static void upload(ChatServer server, HttpExchange exchange) throws Exception {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = read(exchange.getRequestBody());
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String extra = "";
        String url = null;
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            if (headers.contains("name=\"extra\"")) {
                extra = new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            } else if (headers.contains("name=\"file\"")) {
                int start = headers.indexOf("filename=\"") + 10;
                url = server.offerFile(headers.substring(start, headers.indexOf('"', start)), content.getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        JSONObject answer = url == null ? new JSONObject().put("code", 0)
                : new JSONObject().put("code", 1).put("data", new JSONObject()
                .put("url", url).put("extra", extra));
        reply(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] bytes) throws Exception {
        exchange.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(exchange.getRequestMethod())) {
            // A HEAD answer has no body, but tells the body's length as the GET would.
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
