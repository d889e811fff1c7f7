/*
 * Stand-in for the forum ("cafe") SDK, an outside library that can't be had: one call to the cafe
 * server, sent with Volley and answered as JSON read with Gson into the builder's answer type.
 * Answers arrive on the main thread: onSuccess (HTTP 2xx) or onFailure, then onFinally.
 */
package com.naver.glink.android.sdk.api.request;

import android.app.Activity;
import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.naver.glink.android.sdk.api.Response;
import com.naver.glink.android.sdk.api.listener.RequestListener;
import com.naver.glink.android.sdk.ui.helper.ProgressDialogHelper;
import com.navercorp.volleyextensions.volleyer.multipart.AbstractPart;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Wraps one Volley request built from a Builder, on a queue shared across the process that is
 * rebuilt when the application context changes; execute keys the loading dialog by this Request's
 * identity hash, so the dismissal in deliverResponse or deliverError closes only that dialog.
 */
public class Request<T extends Response> {
    private static final String BOUNDARY = "glink-part-boundary";
    private static RequestQueue queue;
    private static Context queueContext;

    private final Builders.Builder builder;
    private final int timeoutMs;
    private com.android.volley.Request<T> sent;

    public Request(Builders.Builder builder, int timeoutMs) {
        this.builder = builder;
        this.timeoutMs = timeoutMs;
    }

    public String getUrl() {
        return builder.getUrl();
    }

    public Map<String, String> getHeaders() {
        return builder.getHeaders();
    }

    private static synchronized RequestQueue queue(Context context) {
        Context app = context.getApplicationContext();
        if (queue == null || queueContext != app) {
            if (queue != null) {
                queue.stop();
            }
            queue = Volley.newRequestQueue(app);
            queueContext = app;
        }
        return queue;
    }

    public void execute(final Activity activity, final RequestListener<T> listener) {
        final String progressKey = "request:" + System.identityHashCode(this);
        if (listener != null && listener.isShowLoading()) {
            ProgressDialogHelper.showKeyedProgress(activity, progressKey);
        }
        sent = new com.android.volley.Request<T>(builder.method, getUrl(), null) {
            @Override
            public Map<String, String> getHeaders() {
                return builder.getHeaders();
            }

            @Override
            public String getBodyContentType() {
                return builder.parts != null ? "multipart/form-data; boundary=" + BOUNDARY
                        : "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            public byte[] getBody() {
                if (builder.parts == null) {
                    return RequestHelper.makeQueryString(builder.params).getBytes(StandardCharsets.UTF_8);
                }
                try {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    for (AbstractPart part : builder.parts) {
                        part.write(body, BOUNDARY);
                    }
                    body.write(("--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
                    return body.toByteArray();
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }

            @Override
            protected com.android.volley.Response<T> parseNetworkResponse(NetworkResponse response) {
                try {
                    return com.android.volley.Response.success(parse(response), HttpHeaderParser.parseCacheHeaders(response));
                } catch (RuntimeException e) {
                    return com.android.volley.Response.error(new ParseError(e));
                }
            }

            @Override
            protected void deliverResponse(T response) {
                ProgressDialogHelper.dismissKeyed(progressKey);
                if (listener != null) {
                    listener.onSuccess(response);
                    listener.onFinally(response, null);
                }
            }

            @Override
            public void deliverError(VolleyError error) {
                ProgressDialogHelper.dismissKeyed(progressKey);
                T response = null;
                if (error.networkResponse != null) {
                    try {
                        response = parse(error.networkResponse);
                    } catch (RuntimeException ignored) {
                        // an answer that is no JSON carries no message
                    }
                }
                if (listener != null) {
                    listener.onFailure(response, error);
                    listener.onFinally(response, error);
                }
            }
        };
        sent.setShouldCache(false);
        // A retry count of 0 lets a timed-out call fail once, after timeoutMs, instead of sending
        // it again.
        sent.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, 0, 1f));
        queue(activity).add(sent);
    }

    @SuppressWarnings("unchecked")
    private T parse(NetworkResponse response) {
        String json = new String(response.data, StandardCharsets.UTF_8);
        return (T) new Gson().fromJson(json, builder.responseType);
    }

    public void cancel() {
        if (sent != null) {
            sent.cancel();
        }
    }
}
