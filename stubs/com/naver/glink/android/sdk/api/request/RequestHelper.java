/*
 * Stand-in for the forum ("cafe") SDK, an outside library that can't be had: request helpers.
 */
package com.naver.glink.android.sdk.api.request;

import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Makes the user-agent and query strings; makeQueryString drops null values and sorts keys, so
 * equal maps give equal strings.
 */
public class RequestHelper {
    public static String getUserAgent() {
        return "glink-android/2.0.0 (" + Build.MODEL + "; Android " + Build.VERSION.RELEASE + ")";
    }

    public static String getSystemLangCode() {
        return Locale.getDefault().getLanguage();
    }

    /** Sorted, URL-encoded "k=v&k=v". */
    public static String makeQueryString(Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return query.toString();
    }
}
