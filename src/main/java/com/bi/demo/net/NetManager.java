/*
 * Sends a form POST over HttpURLConnection and puts the outcome into a JSONObject instead of
 * throwing, so callers read either a status and body or an error id.
 */
package com.bi.demo.net;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/** Posts BI batches to the collector as a form, on the calling thread. */
public class NetManager {
    private static final NetManager instance = new NetManager();

    public static NetManager getInstance() {
        return instance;
    }

    /**
     * Answers responseCode and responseStream (the body) when the collector answered, else
     * errorid and errorMsg.
     */
    public JSONObject xutilsPostSync(String url, HashMap<String, Object> params) {
        JSONObject result = new JSONObject();
        HttpURLConnection connection = null;
        try {
            StringBuilder body = new StringBuilder();
            // Each key and value is URL-encoded in UTF-8, so the map {a=1, b=x y} becomes
            // a=1&b=x+y, in the map's iteration order.
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (body.length() > 0) body.append('&');
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Ten seconds each for connecting and for waiting on data.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            // Sends the request and waits for the status line.
            int code = connection.getResponseCode();
            result.put("responseCode", Integer.valueOf(code));
            // A status of 400 or above carries its body on the error stream, which may be null.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buffer = new byte[4096];
                    // read returns -1 at the end of the stream, which ends the loop.
                    for (int n; (n = stream.read(buffer)) > 0; ) text.write(buffer, 0, n);
                }
            }
            result.put("responseStream", text.toString("UTF-8"));
            // For a failed status, the reason phrase sits beside the code and the body.
            if (code >= 400) result.put("errorMsg", connection.getResponseMessage());
        } catch (Exception e) {
            // JSONObject.put throws a checked exception, so it needs its own try here.
            try {
                result.put("errorid", -1);
                result.put("errorMsg", String.valueOf(e.getMessage()));
            } catch (Exception ignored) {
            }
        } finally {
            // Runs on success and on failure alike.
            if (connection != null) connection.disconnect();
        }
        return result;
    }
}
