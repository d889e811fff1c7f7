/*
 * Stand-in for the forum ("cafe") SDK, an outside library that can't be had: the requests of the
 * native article screen and of the channels.
 */
package com.naver.glink.android.sdk.api.request;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.api.GResponses;
import com.naver.glink.android.sdk.api.Responses;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the /g/ requests through Requests.request, so each gets its ten-second timeout; method 0
 * puts parameters in the query, per Builder.getUrl, and 1 sends them in the body.
 */
public class GRequests {
    /** A null channel code asks for the default channel. */
    public static Request<Responses.CafeResponse> cafeRequest(String channelCode) {
        Map<String, String> params = new HashMap<>();
        params.put("channelCode", channelCode == null ? GlinkSdk.getInstance().getDefaultChannelCode() : channelCode);
        return Requests.request(0, "/g/cafe.json", params, Responses.CafeResponse.class);
    }

    public static Request<GResponses.ConnectionsResponse> connectionsRequest() {
        return Requests.request(0, "/g/connections.json", null, GResponses.ConnectionsResponse.class);
    }

    public static Request<GResponses.ArticleResponse> articleRequest(int articleId) {
        return Requests.request(0, "/g/articles/" + articleId + ".json", null, GResponses.ArticleResponse.class);
    }

    public static Request<Responses.SuccessResponse> reportArticleRequest(int articleId) {
        return Requests.request(1, "/g/articles/" + articleId + "/report.json", null, Responses.SuccessResponse.class);
    }

    public static Request<GResponses.ArticleResponse> saveArticleRequest(int articleId, String subject, String content) {
        Map<String, String> params = new HashMap<>();
        params.put("subject", subject);
        params.put("content", content);
        return Requests.request(1, "/g/articles/" + articleId + "/update.json", params, GResponses.ArticleResponse.class);
    }

    public static Request<Responses.SuccessResponse> deleteArticleRequest(int articleId) {
        return Requests.request(1, "/g/articles/" + articleId + "/delete.json", null, Responses.SuccessResponse.class);
    }

    public static Request<GResponses.MemberResponse> memberRequest(String memberId) {
        return Requests.request(0, "/g/members/" + memberId + ".json", null, GResponses.MemberResponse.class);
    }
}
