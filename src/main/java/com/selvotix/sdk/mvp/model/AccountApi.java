/*
 * post queues each request on a single background thread, so requests run one at a time and in
 * order; the callback is then posted to the main looper. request form-encodes the parameters,
 * posts them, reads the body and parses it as an ApiResponse. An IOException, or a body that
 * parses to no response or to one without a code, comes back as a NETWORK_ERROR response, not as
 * null.
 */
package com.selvotix.sdk.mvp.model;

import android.os.Handler;
import android.os.Looper;

import com.selvotix.sdk.tools.GsonUtils;
import com.selvotix.sdk.tools.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Client of the account server: posts a form off the main thread and hands the answer back on
 * the main thread. The system property selvotix.account.url points it at another server.
 */
public final class AccountApi {

    /** Network failure: the request did not reach the server or got no answer. */
    public static final String NETWORK_ERROR = "E502576000101";

    private static final String BASE_URL = "https://account.selvotix.example";
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface Callback {
        void onResponse(ApiResponse response);
    }

    private AccountApi() {
    }

    public static String baseUrl() {
        // The system property, when set, replaces the default base. The path is appended as it
        // stands, so a path "/login" gives the base followed by /login.
        return System.getProperty("selvotix.account.url", BASE_URL);
    }

    public static void post(final String path, final Map<String, String> params, final Callback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final ApiResponse response = request(path, params);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(response);
                    }
                });
            }
        });
    }

    private static ApiResponse request(String path, Map<String, String> params) {
        try {
            StringBuilder form = new StringBuilder();
            // Pairs are joined with '&' in the map's iteration order, and a null value is sent
            // empty: {a=1, b=null} becomes a=1&b=.
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl() + path).openConnection();
            // Connecting and reading each wait at most 10 seconds; a timeout arrives as an
            // IOException, handled by the catch below.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            String body;
            // For status codes of 400 and up, the body comes from the error stream. That stream
            // may be null, and the loop's null check then leaves the body empty.
            try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                body = bytes.toString("UTF-8");
            }
            Logger.i(path + " >>> " + body);
            ApiResponse response = GsonUtils.GsonToBean(body, ApiResponse.class);
            // The HTTP status shows only when the body holds no coded answer: a 500 whose body
            // parses to no code gives NETWORK_ERROR with the message "HTTP 500".
            return response != null && response.getCode() != null ? response
                    : new ApiResponse(NETWORK_ERROR, "HTTP " + connection.getResponseCode());
        } catch (IOException e) {
            Logger.e(path + " failed >>> " + e);
            return new ApiResponse(NETWORK_ERROR, e.toString());
        }
    }
}
