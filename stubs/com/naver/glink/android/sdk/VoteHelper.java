/*
 * Stand-in for the forum ("cafe") SDK, an outside library that can't be had: tells the screens
 * that the member voted in an article's poll.
 */
package com.naver.glink.android.sdk;

public class VoteHelper {
    public static class VotedEvent {
        public final int articleId;

        VotedEvent(int articleId) {
            this.articleId = articleId;
        }
    }

    public static void notifyVoted(int articleId) {
        GlinkSdk.getBus().post(new VotedEvent(articleId));
    }
}
