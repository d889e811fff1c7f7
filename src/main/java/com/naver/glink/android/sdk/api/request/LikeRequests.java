/*
 * Builds the like-count, like and unlike requests against a per-post contents path. All three go
 * out through get with method 0; like and unlike carry their verb in a _method parameter together
 * with suppress_response_codes. defaultParameters adds the consumer key, the token and SNS code
 * when a login token exists, and the category from the cached channel id. When a count response is
 * given, it also adds that response's guestToken and timestamp.
 */
package com.naver.glink.android.sdk.api.request;

import android.text.TextUtils;

import com.naver.glink.android.sdk.api.CacheRequests;
import com.naver.glink.android.sdk.api.GResponses;
import com.naver.glink.android.sdk.api.Response;
import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.login.neoid.NeoIdSdkManager;
import com.naver.glink.android.sdk.login.neoid.SnsCodes;

import java.util.HashMap;
import java.util.Map;

public class LikeRequests {
    public static final String LIKE_REACTION_TYPE = "like";

    public static Request<GResponses.LikeCountResponse> likeCountRequest(int contentId) {
        // Passes null, so no guest token, timestamp or isPostTimeline flag is added.
        return get(contentsPath(contentId), defaultParameters(null), GResponses.LikeCountResponse.class);
    }

    public static Request<GResponses.LikeResponse> likeRequest(int contentId, GResponses.LikeCountResponse likeCounts) {
        Map<String, String> params = defaultParameters(likeCounts);
        params.put("suppress_response_codes", "true");
        params.put("_method", "POST");
        return get(contentsPath(contentId), params, GResponses.LikeResponse.class);
    }

    public static Request<GResponses.LikeResponse> deleteLikeRequest(int contentId, GResponses.LikeCountResponse likeCounts) {
        Map<String, String> params = defaultParameters(likeCounts);
        params.put("suppress_response_codes", "true");
        params.put("_method", "DELETE");
        return get(contentsPath(contentId), params, GResponses.LikeResponse.class);
    }

    private static String contentsId(int postId) {
        // Joins group id, cached channel id and post id, e.g. 12, 34 and 5 give '12_34_5'; with no
        // cafe cached the middle part is -1.
        return GlinkSdk.getInstance().appInfo.groupId + "_" + CacheRequests.getChannelId() + "_" + postId;
    }

    /**
     * The category is always the cached channel id, never a caller-supplied value.
     */
    private static String categoryId() {
        return String.valueOf(CacheRequests.getChannelId());
    }

    static String contentsPath(int postId) {
        return "/like_neoid/v1/services/glink/contents/" + contentsId(postId);
    }


    //region private methods
    private static <T extends Response> Request<T> get(String path, Map<String, String> params, Class<T> responseType) {
        return request(0, path, params, responseType);
    }

    private static <T extends Response> Request<T> request(int method, String path, Map<String, String> params, Class<T> responseType) {
        Builders.Builder builder = Builders.likeBuilder(method, GlinkSdk.getInstance().config.host + "/plug", path, params, null, responseType);
        return new Request<>(builder, 10000);
    }

    static Map<String, String> defaultParameters(GResponses.LikeCountResponse likeResponse) {
        Map<String, String> params = new HashMap<>();
        params.put("consumerKey", GlinkSdk.getInstance().appInfo.consumerKey);
        String token = NeoIdSdkManager.getToken();
        // Without a login token, neither token nor snsCode is sent.
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
            params.put("snsCode", SnsCodes.fromSns(GlinkSdk.getSnsType()));
        }
        params.put("reactionType", LIKE_REACTION_TYPE);
        params.put("categoryId", categoryId());
        // These three fields are sent only when a prior count response is supplied.
        if (likeResponse != null) {
            params.put("isPostTimeline", "false");
            params.put("guestToken", likeResponse.guestToken);
            params.put("timestamp", likeResponse.timestamp);
        }
        return params;
    }

    //endregion
}
