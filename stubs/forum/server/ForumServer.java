/*
 * Stand-in for the forum server behind the timeline, which is not rebuilt here: it runs in the
 * same JVM on 127.0.0.1 and serves
 *  - the REST actions that HttpController posts (<base>/timeline/<action>), answered {"code":0,...};
 *  - the realtime databases that those actions feed (common: coreData/..., freeData/...; config:
 *    regulation, headBox; open: what the app writes), each a JSON tree served in the database's
 *    REST form under /db/<host>/<path>.json (GET, PUT, PATCH);
 *  - the image store (S3): PUT and GET under /s3/<bucket>/<key>; the asset host's pictures (the
 *    avatar frames) stand there under the bucket "assets".
 * start() sets the settings that point the code's URLs at it: firebase.database.emulator,
 * s3.endpoint (uploads) and optc.http.redirect (REST calls, the image store's and assets' reads).
 */
package forum.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class ForumServer {
    public static final String COMMON = "store1.example", CONFIG = "store2.example", OPEN = "store3.example";
    private static ForumServer running;

    private final HttpServer http;
    private final Map<String, JsonObject> databases = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    /** Every REST action received, as "path body", in order. */
    public final List<String> received = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final AtomicLong ids = new AtomicLong(1000);

    private ForumServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "forum-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        reset();
    }

    /** Back to the data a new forum has: the rule version and two themes. */
    public synchronized void reset() {
        databases.clear();
        images.clear();
        received.clear();
        JsonObject config = database(CONFIG);
        put(config, "regulation/version", new JsonPrimitive(1));
        JsonObject common = database(COMMON);
        put(common, "coreData/theme/t1", theme("t1", "#Alliance", "63:81:181", "232:234:246", 1));
        put(common, "coreData/theme/t2", theme("t2", "#Battle", "198:40:40", "255:235:238", 2));
    }

    /** Starts the stand-in once (per class loader) and points the settings at it. */
    public static synchronized ForumServer start() {
        if (running == null) {
            try {
                running = new ForumServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        String base = running.baseUrl();
        System.setProperty("firebase.database.emulator", base);
        System.setProperty("s3.endpoint", base + "/s3");
        System.setProperty("optc.http.redirect", "https://api.forum.example/=" + base + "/,https://s3.amazonaws.com/=" + base + "/s3/"
                + ",https://assets.example/=" + base + "/s3/assets/");
        return running;
    }

    public static synchronized ForumServer get() {
        return running;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public synchronized JsonObject database(String host) {
        return databases.computeIfAbsent(host, h -> new JsonObject());
    }

    /** The value at a path of a database, or null. */
    public synchronized JsonElement read(String host, String path) {
        return get(database(host), path);
    }

    public synchronized void write(String host, String path, JsonElement value) {
        put(database(host), path, value);
    }

    public synchronized byte[] image(String bucketAndKey) {
        return images.get(bucketAndKey);
    }

    /** Puts a picture in the store, as the forum's own staff would. */
    public synchronized void putImage(String bucketAndKey, byte[] picture) {
        images.put(bucketAndKey, picture);
    }

    /** A topic theme; its colours are "red:green:blue". */
    private static JsonObject theme(String id, String title, String color, String background, int order) {
        JsonObject t = new JsonObject();
        t.addProperty("id", id);
        t.addProperty("title", title);
        t.addProperty("titleColor", color);
        t.addProperty("backGroundColor", background);
        t.addProperty("showOrder", order);
        t.addProperty("isValid", 1);
        t.addProperty("onLineTime", 0);
        t.addProperty("topicCount", 0);
        return t;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        if ("PATCH".equals(ex.getRequestHeaders().getFirst("X-HTTP-Method-Override"))) method = "PATCH";
        byte[] body = readAll(ex.getRequestBody());
        byte[] answer;
        int code = 200;
        String type = "application/json";
        synchronized (this) {
            if (path.startsWith("/db/")) {
                String rest = path.substring(4);
                int slash = rest.indexOf('/');
                String host = slash < 0 ? rest : rest.substring(0, slash);
                String node = slash < 0 ? "" : rest.substring(slash + 1).replaceAll("\\.json$", "");
                JsonObject db = database(host);
                if (method.equals("PUT")) {
                    put(db, node, JsonParser.parseString(new String(body, StandardCharsets.UTF_8)));
                } else if (method.equals("PATCH")) {
                    JsonObject update = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> e : update.entrySet()) put(db, node + "/" + e.getKey(), e.getValue());
                }
                JsonElement value = get(db, node);
                answer = (value == null ? "null" : value.toString()).getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/s3/")) {
                String key = path.substring(4);
                if (method.equals("PUT")) {
                    images.put(key, body);
                    answer = new byte[0];
                } else {
                    answer = images.get(key);
                    type = "image/jpeg";
                    if (answer == null) {
                        code = 404;
                        answer = new byte[0];
                    }
                }
            } else if (path.startsWith("/timeline/")) {
                String action = path.substring("/timeline/".length());
                String text = new String(body, StandardCharsets.UTF_8);
                received.add(action + " " + text);
                JsonObject result = new JsonObject();
                result.addProperty("code", 0);
                try {
                    new Actions(database(COMMON), ids).run(action, JsonParser.parseString(text).getAsJsonObject(), result);
                } catch (RuntimeException e) {
                    result.addProperty("code", 1);
                    result.addProperty("msg", String.valueOf(e.getMessage()));
                }
                answer = result.toString().getBytes(StandardCharsets.UTF_8);
            } else {
                code = 404;
                answer = new byte[0];
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(answer);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        in.transferTo(buf);
        return buf.toByteArray();
    }

    static JsonElement get(JsonObject root, String path) {
        JsonElement node = root;
        for (String part : path.split("/")) {
            if (part.isEmpty()) continue;
            if (!(node instanceof JsonObject)) return null;
            node = ((JsonObject) node).get(part);
        }
        return node;
    }

    /** Sets the value at path; null or JSON null removes it, and emptied parents go too. */
    static void put(JsonObject root, String path, JsonElement value) {
        String[] parts = path.replaceAll("^/+|/+$", "").split("/");
        if (parts.length == 1 && parts[0].isEmpty()) {
            for (String k : new ArrayList<>(root.keySet())) root.remove(k);
            if (value instanceof JsonObject) for (Map.Entry<String, JsonElement> e : ((JsonObject) value).entrySet()) root.add(e.getKey(), e.getValue());
            return;
        }
        List<JsonObject> chain = new ArrayList<>();
        JsonObject node = root;
        for (int i = 0; i < parts.length - 1; i++) {
            chain.add(node);
            JsonElement next = node.get(parts[i]);
            if (!(next instanceof JsonObject)) {
                if (value == null || value instanceof JsonNull) return;
                next = new JsonObject();
                node.add(parts[i], next);
            }
            node = (JsonObject) next;
        }
        if (value == null || value instanceof JsonNull) {
            node.remove(parts[parts.length - 1]);
            for (int i = chain.size() - 1; i >= 0 && node.size() == 0; i--) {
                chain.get(i).remove(parts[i]);
                node = chain.get(i);
            }
        } else {
            node.add(parts[parts.length - 1], value);
        }
    }

    static String toJson(Object o) {
        return new Gson().toJson(o);
    }
}
