/*
 * Stand-in for the forum ("cafe") SDK, an outside library that can't be had: links that leave
 * the forum open in another app.
 */
package com.naver.glink.android.sdk.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import java.net.URISyntaxException;

public class ExternalLinks {
    public static void openExternal(Activity activity, String url) {
        try {
            Intent intent = url.startsWith("intent://")
                    ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
        } catch (URISyntaxException | ActivityNotFoundException e) {
            android.util.Log.w("ExternalLinks", "cannot open " + url, e);
        }
    }
}
