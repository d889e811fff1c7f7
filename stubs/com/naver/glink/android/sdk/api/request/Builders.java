/*
 * Stand-in for the forum ("cafe") SDK, an outside library that can't be had: what a request is
 * made of (method, host, path, parameters, multipart parts, answer type).
 */
package com.naver.glink.android.sdk.api.request;

import android.text.TextUtils;

import com.naver.glink.android.sdk.login.neoid.NeoIdSdkManager;
import com.navercorp.volleyextensions.volleyer.multipart.AbstractPart;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds what a request is made of; the five factory methods all build the same Builder, and getUrl
 * and getHeaders derive the URL and headers from it, and from the stored sign-in token, on each
 * call.
 */
public class Builders {
    public static class Builder {
        final int method;
        final String host;
        final String path;
        final Map<String, String> params;
        final List<AbstractPart> parts;
        final Class<?> responseType;

        Builder(int method, String host, String path, Map<String, String> params, List<AbstractPart> parts, Class<?> responseType) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.params = params == null ? new HashMap<String, String>() : params;
            this.parts = parts;
            this.responseType = responseType;
        }

        /** GET requests carry their parameters in the query; POST ones in the body. */
        String getUrl() {
            String url = host + (path.startsWith("/") ? path : "/" + path);
            if (method == 0 && !params.isEmpty()) {
                url += (url.contains("?") ? "&" : "?") + RequestHelper.makeQueryString(params);
            }
            return url;
        }

        Map<String, String> getHeaders() {
            Map<String, String> headers = new HashMap<>();
            headers.put("User-Agent", RequestHelper.getUserAgent());
            String token = NeoIdSdkManager.getToken();
            if (!TextUtils.isEmpty(token)) {
                headers.put("Authorization", "Bearer " + token);
            }
            return headers;
        }
    }

    public static Builder cafeBuilder(int method, String host, String path, Map<String, String> params, Class<?> responseType) {
        return new Builder(method, host, path, params, null, responseType);
    }

    public static Builder commentBuilder(int method, String host, String path, Map<String, String> params, List<AbstractPart> parts, Class<?> responseType) {
        return new Builder(method, host, path, params, parts, responseType);
    }

    public static Builder likeBuilder(int method, String host, String path, Map<String, String> params, List<AbstractPart> parts, Class<?> responseType) {
        return new Builder(method, host, path, params, parts, responseType);
    }

    public static Builder videoUploadBuilder(int method, String host, String path, Map<String, String> params, List<AbstractPart> parts, Class<?> responseType) {
        return new Builder(method, host, path, params, parts, responseType);
    }

    public static Builder VideoPlayLogBuilder(int method, String host, String path, Map<String, String> params, List<AbstractPart> parts, Class<?> responseType) {
        return new Builder(method, host, path, params, parts, responseType);
    }
}
