/*
 * Stand-in for the forum ("cafe") SDK, an outside library that can't be had: the cafe requests and
 * those of the web-view article page.
 */
package com.naver.glink.android.sdk.api.request;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.api.Response;
import com.naver.glink.android.sdk.api.Responses;
import com.naver.glink.android.sdk.model.Comment;

import java.util.HashMap;
import java.util.Map;

public class Requests {
    static String host() {
        return GlinkSdk.getInstance().config.host + "/plug";
    }

    static <T extends Response> Request<T> request(int method, String path, Map<String, String> params, Class<T> type) {
        return new Request<>(Builders.cafeBuilder(method, host(), path, params, type), 10000);
    }

    public static Request<Responses.CafeResponse> cafeRequest() {
        Map<String, String> params = new HashMap<>();
        params.put("channelCode", GlinkSdk.getInstance().getDefaultChannelCode());
        return request(0, "/cafe.json", params, Responses.CafeResponse.class);
    }

    /** The article page itself, for the web view: only its URL and headers are used. */
    public static Request<Response> articleRequest(int articleId, int cafeId) {
        Map<String, String> params = new HashMap<>();
        params.put("cafeId", String.valueOf(cafeId));
        return request(0, "/articles/" + articleId + ".html", params, Response.class);
    }

    public static Request<Responses.ArticleMetaDataResponse> articleMetaDataRequest(int articleId) {
        return request(0, "/articles/" + articleId + "/meta.json", null, Responses.ArticleMetaDataResponse.class);
    }

    /** Toggles the signed-in member's like of the article. */
    public static Request<Responses.ArticleLikesResponse> articleLikesRequest(int articleId) {
        return request(1, "/articles/" + articleId + "/likes.json", null, Responses.ArticleLikesResponse.class);
    }

    public static Request<Responses.CommentsResponse> commentsRequest(int articleId, int page) {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        return request(0, "/articles/" + articleId + "/comments.json", params, Responses.CommentsResponse.class);
    }

    public static Request<Responses.CommentDeleteResponse> deleteCommentRequest(Comment comment) {
        return request(1, "/articles/" + comment.articleId + "/comments/" + comment.id + "/delete.json", null, Responses.CommentDeleteResponse.class);
    }
}
