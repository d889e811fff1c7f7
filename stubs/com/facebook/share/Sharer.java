/* Stand-in for the Facebook Android SDK's Sharer (com.facebook:facebook-share): a share's result. */
package com.facebook.share;

public interface Sharer {
    class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }

        public String getPostId() {
            return postId;
        }
    }
}
