/*
 * Stand-in for the forum ("cafe") SDK, an outside library that can't be had: a comment being
 * written or edited. Id -1 is a new comment, refCommentId -1 a top-level one.
 */
package com.naver.glink.android.sdk.model;

public class Comment extends BaseModel {
    public int id;
    public int articleId;
    public int refCommentId = -1;
    public String content;
    public String mentionId;
    public String mentionNickname;

    public static Comment newComment(int id, int articleId) {
        return newComment(id, articleId, -1, null, null);
    }

    public static Comment newComment(int id, int articleId, int refCommentId, String mentionId) {
        return newComment(id, articleId, refCommentId, mentionId, null);
    }

    public static Comment newComment(int id, int articleId, int refCommentId, String mentionId, String mentionNickname) {
        Comment comment = new Comment();
        comment.id = id;
        comment.articleId = articleId;
        comment.refCommentId = refCommentId;
        comment.mentionId = mentionId;
        comment.mentionNickname = mentionNickname;
        return comment;
    }

    public boolean isNewComment() {
        return id == -1;
    }
}
