/*
 * Stand-in for the BI collector server (not rebuilt here): an HTTP server on 127.0.0.1 that takes
 * the uploader's form posts, keeps each batch it received, and answers with the number of rows in
 * the batch (400 when the batch is missing or not a JSON array).
 */
package com.bi.demo.collector;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public final class BiCollector {
    private final HttpServer server;
    private final List<Map<String, String>> batches = new ArrayList<>();

    private BiCollector() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
            }
            Map<String, String> form = new HashMap<>();
            for (String pair : body.toString("UTF-8").split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
            int status = 200;
            String answer;
            try {
                int rows = new JSONArray(form.get("paramsList")).length();
                synchronized (batches) {
                    batches.add(form);
                }
                answer = "{\"code\":0,\"rows\":" + rows + "}";
                System.out.println("[bi collector] batch of " + rows + " rows");
            } catch (Exception e) {
                status = 400;
                answer = "{\"code\":1}";
            }
            byte[] bytes = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    public static BiCollector start() throws Exception {
        return new BiCollector();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/collect";
    }

    /** The forms received so far, each with its "paramsList". */
    public List<Map<String, String>> batches() {
        synchronized (batches) {
            return new ArrayList<>(batches);
        }
    }

    public void stop() {
        server.stop(0);
    }
}
