/*
 * Holds three process-wide cached requests for cafe data and connections, and routes cafe loading
 * through a channel-aware request. loadCafeResponse stores the channel code on the shared
 * cafeRequest. That request picks the default or channel-specific endpoint. On success it applies
 * the UI language, copies non-default results into forChannelsRequest, and then forwards the
 * response to the caller's listener. getChannelId reads whatever cafe response is cached, and
 * clearAllCaches empties all three caches.
 */
package com.naver.glink.android.sdk.api;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.util.ActivityUtils;
import com.naver.glink.android.sdk.api.listener.RequestListener;
import com.naver.glink.android.sdk.api.request.GRequests;
import com.naver.glink.android.sdk.api.request.Request;
import com.naver.glink.android.sdk.api.request.Requests;
import com.naver.glink.android.sdk.GlinkSdk;

public class CacheRequests {
    /**
     * Singleton shared by every cafe load; its channelCode field is overwritten on each
     * executeByChannelCode call.
     */
    public static final CafeCacheRequest cafeRequest = new CafeCacheRequest();
    /**
     * Receives a copy of each non-default channel's cafe response from CafeCacheRequest; when it
     * builds its own request it passes a null channel code.
     */
    public static final CacheRequest<Responses.CafeResponse> forChannelsRequest = new CacheRequest<Responses.CafeResponse>() {

        @Override
        public Request<Responses.CafeResponse> createRequest() {
            return GRequests.cafeRequest(null);
        }
    };
    /**
     * Cached connections list, built from GRequests.connectionsRequest and emptied by
     * clearAllCaches.
     */
    public static final CacheRequest<GResponses.ConnectionsResponse> connectionsRequest = new CacheRequest<GResponses.ConnectionsResponse>() {
        @Override
        public Request<GResponses.ConnectionsResponse> createRequest() {
            return GRequests.connectionsRequest();
        }

    };

    private static class CafeCacheRequest extends CacheRequest<Responses.CafeResponse> {
        /**
         * Must be set before execute runs, because createRequest reads it to choose the endpoint;
         * it stays null until the first load.
         */
        private String channelCode;

        @Override
        public Request<Responses.CafeResponse> createRequest() {
            // The default channel uses the plain Requests endpoint; any other code goes to the
            // channel-specific GRequests call with that code.
            return GlinkSdk.getInstance().isDefaultChannel(channelCode) ? Requests.cafeRequest() : GRequests.cafeRequest(channelCode);
        }

        public void executeByChannelCode(final Activity context, final String channelCode, final RequestListener<Responses.CafeResponse> listener) {
            this.channelCode = channelCode;
            // The channel code is also handed to execute; the wrapping listener runs the side
            // effects below before the caller's listener sees anything.
            execute(context, channelCode, new RequestListener<Responses.CafeResponse>() {
                @Override
                public void onSuccess(Responses.CafeResponse response) {
                    // -1 marks a menu id the cafe has not configured; each missing one shows its
                    // own long toast, but the success path continues either way.
                    if (response.noticeMenuId == -1) {
                        Toast.makeText(context, GlinkSdk.getString(R.string.not_configured_notice_menu_id), Toast.LENGTH_LONG).show();
                    }
                    if (response.eventMenuId == -1) {
                        Toast.makeText(context, GlinkSdk.getString(R.string.not_configured_event_menu_id), Toast.LENGTH_LONG).show();
                    }
                    // For the default channel the code itself is applied as the language;
                    // otherwise the langCode of the channel in the response is used, and nothing
                    // is applied if that channel is null.
                    if (GlinkSdk.getInstance().isDefaultChannel(channelCode)) {
                        ActivityUtils.applyLanguage(context, channelCode);
                    } else {
                        Responses.Channel channel = response.getChannel();
                        if (channel != null) {
                            ActivityUtils.applyLanguage(context, channel.langCode);
                            // When the requested code and the returned langCode differ, the cached
                            // response is tagged with the langCode, e.g. requesting code X that
                            // resolves to langCode Y tags the response Y.
                            if (!TextUtils.equals(channelCode, channel.langCode)) {
                                CafeCacheRequest.this.getCachedResponse().setTag(channel.langCode);
                            }
                        }

                        // Runs even when getChannel() returns null, so forChannelsRequest always
                        // mirrors the latest non-default load.
                        forChannelsRequest.setCachedResponse(response);
                    }
                    // The session reset happens before the caller's listener is notified.
                    if (GlinkSdk.getInstance().isChannelRefreshNeeded()) {
                        GlinkSdk.resetSession();
                    }
                    // A null listener is allowed; the toasts, language and caching above still
                    // run.
                    if (listener != null) {
                        listener.onSuccess(response);
                    }
                }

                // Failure and finally are passed straight through without any toast, language or
                // cache work.
                @Override
                public void onFailure(Responses.CafeResponse response, VolleyError error) {
                    if (listener != null) {
                        listener.onFailure(response, error);
                    }
                }

                @Override
                public void onFinally(Responses.CafeResponse response, VolleyError error) {
                    if (listener != null) {
                        listener.onFinally(response, error);
                    }
                }
            });
        }
    }

    /**
     * Uses the SDK's default channel code, so the default-channel branches above apply.
     */
    public static void loadCafeResponse(final Activity context, final RequestListener<Responses.CafeResponse> listener) {
        loadCafeResponse(context, GlinkSdk.getInstance().getDefaultChannelCode(), listener);
    }

    public static void loadCafeResponse(final Activity context, final String channelCode, final RequestListener<Responses.CafeResponse> listener) {
        cafeRequest.executeByChannelCode(context, channelCode, listener);
    }

    public static Responses.CafeResponse getCafeResponse() {
        return cafeRequest.getCachedResponse();
    }

    /**
     * Returns -1 when no cafe response is cached, e.g. before the first load or after
     * clearAllCaches; comment and like ids then embed -1.
     */
    public static int getChannelId() {
        return getCafeResponse() != null ? getCafeResponse().channelId : -1;
    }

    /**
     * Only drops cached responses; the channelCode last stored in cafeRequest is kept.
     */
    public static void clearAllCaches() {
        cafeRequest.setCachedResponse(null);
        forChannelsRequest.setCachedResponse(null);
        connectionsRequest.setCachedResponse(null);
    }
}
