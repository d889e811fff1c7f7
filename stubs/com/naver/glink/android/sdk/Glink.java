/*
 * Stand-in for the forum ("cafe") SDK's entry, an outside library that can't be had: the game
 * opens the forum's screens in the running activity with it.
 */
package com.naver.glink.android.sdk;

import android.app.Activity;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.naver.glink.android.sdk.api.CacheRequests;
import com.naver.glink.android.sdk.api.Response;
import com.naver.glink.android.sdk.api.Responses;
import com.naver.glink.android.sdk.api.listener.RequestListener;

import com.naver.glink.android.sdk.ui.tabs.TabManager;

public class Glink {
    public interface OnLoggedInListener {
        void onLoggedIn(boolean loggedIn);
    }

    /**
     * Opens an article once the cafe is loaded: the native screen, or the web-view one when the
     * game chose it.
     */
    public static void startArticle(final Activity activity, final int articleId) {
        GlinkSdk.open(activity);
        CacheRequests.loadCafeResponse(activity, new RequestListener<Responses.CafeResponse>() {
            @Override
            public void onSuccess(Responses.CafeResponse response) {
                TabManager.openArticle(articleId);
            }

            @Override
            public void onFailure(Responses.CafeResponse response, VolleyError error) {
                Toast.makeText(activity, Response.getErrorMessage(activity, response), Toast.LENGTH_LONG).show();
            }
        });
    }
}
