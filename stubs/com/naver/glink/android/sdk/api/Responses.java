/*
 * Stand-in for the forum ("cafe") SDK, an outside library that can't be had: the answers of the
 * cafe and of the web-view article's calls.
 */
package com.naver.glink.android.sdk.api;

public class Responses {
    public static class Channel {
        public String channelCode;
        public String langCode;
    }

    public static class CafeResponse extends Response {
        public int channelId;
        public String cafeUrl;
        public int noticeMenuId;
        public int eventMenuId;
        public Channel channel;
        private String tag;

        public Channel getChannel() {
            return channel;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getTag() {
            return tag;
        }
    }

    public static class SuccessResponse extends Response {
        public boolean success;
    }

    public static class ArticleMetaDataResponse extends SuccessResponse {
        public boolean commentWritable;
        public boolean isCafeMember;
    }

    public static class ArticleLikesResponse extends SuccessResponse {
    }

    public static class CommentsResponse extends SuccessResponse {
    }

    public static class CommentDeleteResponse extends SuccessResponse {
    }
}
