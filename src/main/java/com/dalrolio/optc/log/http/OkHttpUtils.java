/*
 * A caller builds a request with postString(), turns it into a RequestCall with build(), and runs
 * it with execute(Callback). execute uses the shared instance's client, so initClient should run
 * before any call that needs a configured client; otherwise getInstance makes a default one. Each
 * RequestCall takes an id from a process-wide counter, and that id is handed to every callback.
 */
package com.dalrolio.optc.log.http;

import android.os.Handler;
import android.os.Looper;

import com.dalrolio.optc.log.http.callback.Callback;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * A small client over OkHttp: requests are built, sent on OkHttp's threads, and their answers told
 * to a Callback on the main thread. The system property optc.http.redirect ("from=to,...") sends
 * URLs that start with a "from" prefix to the "to" prefix instead (ImagerManager's reads too).
 */
public class OkHttpUtils {
    private static volatile OkHttpUtils instance;
    private static final AtomicInteger ids = new AtomicInteger();
    private final OkHttpClient okHttpClient;

    private OkHttpUtils(OkHttpClient client) {
        okHttpClient = client == null ? new OkHttpClient() : client;
    }

    /**
     * Each call replaces the shared instance, so requests executed afterwards use the new client.
     */
    public static OkHttpUtils initClient(OkHttpClient client) {
        synchronized (OkHttpUtils.class) {
            instance = new OkHttpUtils(client);
        }
        return instance;
    }

    public static OkHttpUtils getInstance() {
        if (instance == null) initClient(null);
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    public static String redirect(String url) {
        String setting = System.getProperty("optc.http.redirect");
        if (setting == null || url == null) return url;
        for (String pair : setting.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && url.startsWith(pair.substring(0, eq))) return pair.substring(eq + 1) + url.substring(eq);
        }
        return url;
    }

    public static class PostStringBuilder {
        private String url, content;
        private MediaType mediaType;

        public PostStringBuilder url(String url) {
            this.url = url;
            return this;
        }

        public PostStringBuilder content(String content) {
            this.content = content;
            return this;
        }

        public PostStringBuilder mediaType(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public RequestCall build() {
            // A null content becomes an empty body, and the URL goes through redirect before
            // OkHttp parses it.
            Request request = new Request.Builder().url(redirect(url))
                    .post(RequestBody.create(content == null ? "" : content, mediaType)).build();
            return new RequestCall(request);
        }
    }

    public static class RequestCall {
        private final Request request;
        /**
         * Taken when the RequestCall is built, starting at 1, so repeated execute calls on one
         * RequestCall share an id.
         */
        private final int id = ids.incrementAndGet();

        RequestCall(Request request) {
            this.request = request;
        }

        public <T> void execute(final Callback<T> callback) {
            OkHttpUtils utils = getInstance();
            Handler main = new Handler(Looper.getMainLooper());
            utils.okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    main.post(() -> callback.onError(call, e, id));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // The response is closed when this block ends, so parseNetworkResponse must
                    // read the body here on the network thread; only its result reaches onResponse
                    // on the main thread. A non-2xx status or any parse exception goes to onError
                    // instead.
                    try (Response r = response) {
                        if (!r.isSuccessful()) throw new IOException("HTTP " + r.code());
                        T result = callback.parseNetworkResponse(r, id);
                        main.post(() -> callback.onResponse(result, id));
                    } catch (Exception e) {
                        main.post(() -> callback.onError(call, e, id));
                    }
                }
            });
        }
    }
}
