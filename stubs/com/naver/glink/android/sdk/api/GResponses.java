/*
 * Stand-in for the forum ("cafe") SDK, an outside library that can't be had: the answers of the
 * native article screen's calls.
 */
package com.naver.glink.android.sdk.api;

import java.util.Collections;
import java.util.List;

/**
 * Plain answer holders filled by Gson from the cafe server's JSON; the list fields start empty, so
 * a reply without that key leaves an empty list to iterate rather than null.
 */
public class GResponses {
    public static class ArticleResponse extends Response {
        public int articleId;
        public String subject;
        public String content;
        public String writerId;
        public String writerNickname;
        public int writerRole;
        public String writeDate;
        public List<String> imageUrls = Collections.emptyList();
        public boolean isWriter;
        public boolean isLikeable;
        public String likeAuthDesc;
        public boolean isCommentWritable;
        public String commentAuthDesc;
        public int cafeMemberLevel;
    }

    public static class LikeReaction {
        public String reactionType;
        public int count;
        public boolean isReacted;
    }

    public static class LikeCountResponse extends Response {
        public String contentsId;
        public String guestToken;
        public String timestamp;
        public List<LikeReaction> reactions = Collections.emptyList();

        /** The "like" reaction; an empty one when nobody reacted yet. */
        public LikeReaction getLikeReaction() {
            for (LikeReaction reaction : reactions) {
                if ("like".equals(reaction.reactionType)) {
                    return reaction;
                }
            }
            return new LikeReaction();
        }

        public boolean isLike() {
            return getLikeReaction().isReacted;
        }
    }

    public static class LikeResponse extends Response {
        public String contentsId;
        public int count;
        public boolean isReacted;
    }

    public static class ConnectionsResponse extends Response {
        public int connectedCount;
    }

    public static class MemberResponse extends Response {
        public String memberId;
        public String nickname;
        public int role;
        public int articleCount;
        public int commentCount;
    }
}
