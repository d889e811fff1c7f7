/*
 * Stand-in for the Firebase Realtime Database SDK (com.google.firebase:firebase-database), which
 * no registry here serves: a small working replacement of the members the timeline calls. Each
 * database is a JSON tree kept by a server; this client reads and writes it over HTTP in the
 * database's REST form (GET/PUT/PATCH <path>.json), runs queries itself, and tells listeners on
 * the main thread. Persistent listeners are told again whenever the data they watch changes.
 * The database URLs in the code stay; the system property firebase.database.emulator
 * (http://host:port) points every database at a server that serves it under /db/<host>/.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseDatabase {
    private static final Map<String, FirebaseDatabase> instances = new HashMap<>();
    private static final ExecutorService io = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "firebase-database");
        t.setDaemon(true);
        return t;
    });
    private final String url;
    final CopyOnWriteArrayList<Query.Watch> watches = new CopyOnWriteArrayList<>();
    /** Counts the closed connections; a read sent before the last one gets no answer. */
    volatile int connection;

    private FirebaseDatabase(String url) {
        this.url = url.endsWith("/") ? url : url + "/";
    }

    public static synchronized FirebaseDatabase getInstance(String url) {
        return instances.computeIfAbsent(url, FirebaseDatabase::new);
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    /** Drops the persistent listeners and the unanswered reads, as a closed connection would. */
    public void goOffline() {
        watches.clear();
        connection++;
    }

    String restUrl(String path) {
        String emulator = System.getProperty("firebase.database.emulator");
        String base = url;
        if (emulator != null) {
            base = emulator + "/db/" + hostOf(url) + "/";
        }
        return base + path + ".json";
    }

    private static String hostOf(String url) {
        return java.net.URI.create(url).getHost();
    }

    void run(Runnable r) {
        io.execute(r);
    }

    static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** One request in the database's REST form; the answer's JSON, or null for none. */
    JsonElement request(String method, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(restUrl(path)).openConnection();
        c.setRequestMethod(method.equals("PATCH") ? "POST" : method);
        if (method.equals("PATCH")) c.setRequestProperty("X-HTTP-Method-Override", "PATCH");
        c.setConnectTimeout(10000);
        c.setReadTimeout(10000);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        int code = c.getResponseCode();
        InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        if (in != null) {
            in.transferTo(buf);
            in.close();
        }
        if (code >= 400) throw new Exception("HTTP " + code + " " + buf.toString("UTF-8"));
        String text = buf.toString("UTF-8");
        return text.isEmpty() ? JsonNull.INSTANCE : JsonParser.parseString(text);
    }

    /** Every persistent listener reads its data again and is told when it changed. */
    void refresh() {
        for (Query.Watch w : watches) {
            w.query.read(w);
        }
    }
}
