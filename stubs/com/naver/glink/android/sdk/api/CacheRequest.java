/*
 * Stand-in for the forum ("cafe") SDK, an outside library that can't be had: a request whose last
 * answer is kept and handed out again while the key (the channel code) stays the same.
 */
package com.naver.glink.android.sdk.api;

import android.app.Activity;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.naver.glink.android.sdk.api.listener.RequestListener;
import com.naver.glink.android.sdk.api.request.Request;

public abstract class CacheRequest<T extends Response> {
    private T cachedResponse;
    private String cachedKey;

    public abstract Request<T> createRequest();

    public void execute(Activity activity, final String key, final RequestListener<T> listener) {
        if (cachedResponse != null && TextUtils.equals(key, cachedKey)) {
            listener.onSuccess(cachedResponse);
            listener.onFinally(cachedResponse, null);
            return;
        }
        createRequest().execute(activity, new RequestListener<T>() {
            @Override
            public void onSuccess(T response) {
                cachedResponse = response;
                cachedKey = key;
                listener.onSuccess(response);
            }

            @Override
            public void onFailure(T response, VolleyError error) {
                listener.onFailure(response, error);
            }

            @Override
            public void onFinally(T response, VolleyError error) {
                listener.onFinally(response, error);
            }
        });
    }

    public T getCachedResponse() {
        return cachedResponse;
    }

    public void setCachedResponse(T response) {
        cachedResponse = response;
        if (response == null) {
            cachedKey = null;
        }
    }
}
