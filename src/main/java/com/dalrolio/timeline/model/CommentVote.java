/*
 * Reads one user's stored vote from a database snapshot, keyed by comment id, and turns it into an
 * object only when the value is a valid up or down vote.
 */
package com.dalrolio.timeline.model;

import com.google.firebase.database.DataSnapshot;

/** A user's vote on a comment: 1 up, -1 down; the snapshot's key is the comment's id. */
public class CommentVote {
    public static final int UP = 1;
    public static final int DOWN = -1;

    private String commentId;
    private int vote;
    private long createTime;

    public static CommentVote wrap(DataSnapshot snapshot) {
        if (snapshot == null || !snapshot.exists()) {
            return null;
        }
        CommentVote vote = snapshot.getValue(CommentVote.class);
        // Any other stored value, 0 included, gives null, just as a missing snapshot does.
        if (vote == null || (vote.vote != UP && vote.vote != DOWN)) {
            return null;
        }
        // The id always comes from the snapshot key, replacing whatever the stored value held.
        vote.commentId = snapshot.getKey();
        return vote;
    }

    public String getCommentId() {
        return commentId;
    }

    public int getVote() {
        return vote;
    }
}
