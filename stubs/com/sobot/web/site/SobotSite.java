/*
 * Stand-in for the customer-service site (not rebuilt here): an HTTP server on 127.0.0.1 with the
 * pages that the web SDK opens (conversation, single FAQ, FAQ sections, one section) and the
 * unread-count endpoint it polls. An agent's reply stays unread until the user opens the
 * conversation page.
 */
package com.sobot.web.site;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class SobotSite {
    private final HttpServer server;
    private final Map<String, List<String>> replies = new HashMap<>();
    private final Map<String, Integer> unread = new HashMap<>();

    private SobotSite() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static SobotSite start() throws Exception {
        return new SobotSite();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** An agent answers the user: the reply waits unread. */
    public synchronized void agentReply(String partnerId, String text) {
        replies.computeIfAbsent(partnerId, k -> new ArrayList<>()).add(text);
        unread.merge(partnerId, 1, Integer::sum);
    }

    private void handle(HttpExchange exchange) throws java.io.IOException {
        Map<String, String> query = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        String partner = query.containsKey("partnerid") ? query.get("partnerid") : query.get("partnerId");
        String path = exchange.getRequestURI().getPath();
        String type = "text/html; charset=utf-8";
        String body;
        int status = 200;
        synchronized (this) {
            if (path.equals("/api/unread")) {
                type = "application/json";
                body = "{\"count\":" + unread.getOrDefault(partner, 0) + "}";
            } else if (path.equals("/chat/h5/index.html")) {
                StringBuilder messages = new StringBuilder();
                for (String reply : replies.getOrDefault(partner, new ArrayList<>())) {
                    messages.append("<p class=\"agent\">").append(escape(reply)).append("</p>");
                }
                unread.put(partner, 0);
                body = page("Customer service", "Conversation", query, messages.toString());
            } else if (path.equals("/faq/detail")) {
                body = page("FAQ", "FAQ " + query.get("faqId"), query, "");
            } else if (path.equals("/faq/sections")) {
                body = page("FAQ", "FAQ sections of knowledge base " + query.get("kbId"), query, "");
            } else if (path.equals("/faq/section")) {
                body = page("FAQ", "FAQ section " + query.get("typeId") + " of knowledge base " + query.get("kbId"), query, "");
            } else {
                status = 404;
                body = page("Not found", "Not found", query, "");
            }
        }
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String page(String title, String heading, Map<String, String> query, String content) {
        StringBuilder fields = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(query).entrySet()) {
            fields.append("<li>").append(escape(entry.getKey())).append(": ").append(escape(entry.getValue())).append("</li>");
        }
        return "<html><head><title>" + escape(title) + "</title></head><body><h1>" + escape(heading)
                + "</h1><ul>" + fields + "</ul>" + content + "</body></html>";
    }

    private static String escape(String text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
