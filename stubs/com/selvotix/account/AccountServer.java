/*
 * Stand-in for the account server behind the account SDK (com.selvotix.sdk), which is not
 * rebuilt: it runs in this JVM on 127.0.0.1, keeps the accounts in memory, registers them, checks
 * passwords, links Facebook and Google identities to accounts, and answers the result codes that
 * the account screens show. start() points the SDK at it (system property selvotix.account.url).
 */
package com.selvotix.account;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

public final class AccountServer {
    static final String SUCCESS = "C502570000000";
    private static final Pattern PASSWORD = Pattern.compile("[\\x21-\\x7E]{6,20}");
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static HttpServer server;

    private final Map<String, Member> accounts = new HashMap<>();
    private final Map<String, Member> linked = new HashMap<>();
    private int nextId = 100001;

    private static final class Member {
        String memberId, account, fullName, email, telephone, token;
        transient String password;
        transient boolean isLinked;
    }

    /** Starts the server once for this JVM and returns its address. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            AccountServer accounts = new AccountServer();
            server.createContext("/member/", accounts::handle);
            server.start();
        }
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("selvotix.account.url", url);
        return url;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        Map<String, Object> answer;
        synchronized (this) {
            answer = answer(exchange.getRequestURI().getPath(), form);
        }
        byte[] bytes = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Map<String, Object> answer(String path, Map<String, String> form) {
        String account = form.getOrDefault("account", "");
        switch (path) {
            case "/member/login": {
                Member member = accounts.get(account);
                if (member == null) return result("-17", "account does not exist", null);
                if (member.password == null || !member.password.equals(form.get("password"))) {
                    return result("-18", "wrong password", null);
                }
                return result(SUCCESS, "ok", member);
            }
            case "/member/register": {
                String email = form.getOrDefault("email", "");
                String telephone = form.getOrDefault("telephone", "");
                Member taken = accounts.get(account);
                if (taken != null) {
                    return taken.isLinked ? result("E502576000009", "account name held by a linked account", null)
                            : result("-13", "account exists", null);
                }
                if (!PASSWORD.matcher(form.getOrDefault("password", "")).matches()) return result("-2", "password invalid", null);
                if (!EMAIL.matcher(email).matches()) return result("-3", "email invalid", null);
                for (Member member : accounts.values()) {
                    if (email.equalsIgnoreCase(member.email)) return result("-23", "email used", null);
                    if (!telephone.isEmpty() && telephone.equals(member.telephone)) return result("-28", "telephone used", null);
                }
                Member member = create(account, form.get("fullName"), email, telephone);
                member.password = form.get("password");
                return result(SUCCESS, "ok", member);
            }
            case "/member/auth/facebook":
                return link("facebook", form.get("token"), null);
            case "/member/auth/google":
                return link("google", form.get("email"), form.get("email"));
            default:
                return null;
        }
    }

    /** The account linked to that identity, made on its first sign-in. */
    private Map<String, Object> link(String provider, String identity, String email) {
        if (identity == null || identity.isEmpty()) return result("E502576000103", provider + " identity missing", null);
        Member member = linked.get(provider + ":" + identity);
        if (member == null) {
            member = create(provider + "_" + nextId, null, email, null);
            member.isLinked = true;
            linked.put(provider + ":" + identity, member);
        }
        return result(SUCCESS, "ok", member);
    }

    private Member create(String account, String fullName, String email, String telephone) {
        Member member = new Member();
        member.memberId = String.valueOf(nextId++);
        member.account = account;
        member.fullName = fullName;
        member.email = email;
        member.telephone = telephone;
        accounts.put(account, member);
        return member;
    }

    private static Map<String, Object> result(String code, String msg, Member member) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", code);
        result.put("msg", msg);
        if (member != null) {
            member.token = UUID.randomUUID().toString();
            result.put("data", member);
        }
        return result;
    }
}
