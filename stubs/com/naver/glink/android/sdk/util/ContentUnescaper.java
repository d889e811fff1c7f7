/*
 * Stand-in for the forum ("cafe") SDK, an outside library that can't be had: comment bodies come
 * HTML-escaped from the server.
 */
package com.naver.glink.android.sdk.util;

import android.text.Html;

public class ContentUnescaper {
    public static String unescape(String contents) {
        return contents == null ? "" : Html.fromHtml(contents.replace("\n", "<br>"), Html.FROM_HTML_MODE_LEGACY).toString();
    }
}
