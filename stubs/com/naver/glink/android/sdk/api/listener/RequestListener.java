/*
 * Stand-in for the forum ("cafe") SDK, an outside library that can't be had: the callbacks of a
 * request. With showLoading the SDK's loading dialog is shown while the request runs.
 */
package com.naver.glink.android.sdk.api.listener;

import com.android.volley.VolleyError;
import com.naver.glink.android.sdk.api.Response;

public abstract class RequestListener<T extends Response> {
    private final boolean showLoading;

    public RequestListener() {
        this(false);
    }

    public RequestListener(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    public abstract void onSuccess(T response);

    public void onFailure(T response, VolleyError error) {
    }

    public void onFinally(T response, VolleyError error) {
    }
}
