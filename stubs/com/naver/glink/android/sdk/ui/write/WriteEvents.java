/*
 * Stand-in for the forum ("cafe") SDK, an outside library that can't be had: what the write
 * screens tell the others on the SDK's bus.
 */
package com.naver.glink.android.sdk.ui.write;

public class WriteEvents {
    public static class WriteCompletedEvent {
        public final int articleId;

        public WriteCompletedEvent(int articleId) {
            this.articleId = articleId;
        }
    }
}
