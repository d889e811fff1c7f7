/*
 * Both static checks read the cache through vote(), which treats a missing entry as 0, meaning no
 * vote, so they report false until initVoteCache has loaded. upVoteComment and downVoteComment
 * turn the button state into a target vote and hand it to change. change skips a vote that is
 * already cached, calls apply to move the counts and the cache, then sends one request chosen from
 * the old and new vote. On failure, apply runs again back to the old vote.
 */
package com.dalrolio.timeline.manager;

import android.content.Context;

import com.dalrolio.timeline.model.CommentItem;
import com.dalrolio.timeline.model.CommentVote;
import com.dalrolio.timeline.model.User;
import com.dalrolio.timeline.utils.VoteUtils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The current user's votes on comments. The cache is filled from freeData/commentVote/<uid> and
 * changed at once on a vote, with the comment's counts, so the vote buttons show it; the server
 * is then told, and a refused vote is put back.
 */
public class CommentManager {
    private static CommentManager instance;
    private final Context context;
    /**
     * Maps a comment id to its vote; no entry here is ever 0, since apply removes those.
     */
    private final Map<String, Integer> votes = new HashMap<>();

    private CommentManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized CommentManager getInstance(Context context) {
        if (instance == null) {
            instance = new CommentManager(context);
        }
        return instance;
    }

    public static boolean isUpVote(Context context, String commentId) {
        return getInstance(context).vote(commentId) == CommentVote.UP;
    }

    public static boolean isDownVote(Context context, String commentId) {
        return getInstance(context).vote(commentId) == CommentVote.DOWN;
    }

    private int vote(String commentId) {
        Integer vote = votes.get(commentId);
        return vote == null ? 0 : vote;
    }

    public void initVoteCache() {
        User user = UserManager.getInstance().user;
        // Without a signed-in user nothing is loaded, and the cache keeps whatever it held.
        if (user == null) {
            return;
        }
        FirebaseDatabaseMgr.getInstance(context).getCommonFree().child("commentVote").child(user.getUid())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        // The cache is replaced whole, so votes applied locally before this answer
                        // arrives are lost from it if the snapshot lacks them.
                        votes.clear();
                        for (CommentVote vote : VoteUtils.wrap(snapshot)) {
                            votes.put(vote.getCommentId(), vote.getVote());
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });
    }

    /** state: whether the up-vote was on before; on, it is taken back, else given. */
    public void upVoteComment(CommentItem item, boolean state) {
        change(item, state ? 0 : CommentVote.UP);
    }

    /** state: whether the down-vote was on before; on, it is taken back, else given. */
    public void downVoteComment(CommentItem item, boolean state) {
        change(item, state ? 0 : CommentVote.DOWN);
    }

    private void change(final CommentItem item, int vote) {
        final String id = item.getId();
        final int old = vote(id);
        // Asking for the vote already cached sends nothing and changes no count.
        if (old == vote) {
            return;
        }
        apply(item, old, vote);
        TimelineCallback callback = new TimelineCallback() {
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                // Reverts from the vote the cache holds now to the old one. Example, old UP and
                // new DOWN: apply first removes one up-vote and adds one down-vote; on failure it
                // removes that down-vote and restores the up-vote.
                apply(item, vote(id), old);
            }
        };
        HttpController http = HttpController.getInstance();
        if (vote == CommentVote.UP) {
            http.upVote(item, callback);
        } else if (vote == CommentVote.DOWN) {
            http.downVote(item, callback);
        } else if (old == CommentVote.UP) {
            http.cancelUpVote(item, callback);
        } else {
            http.cancelDownVote(item, callback);
        }
    }

    private void apply(CommentItem item, int from, int to) {
        // Decrements stop at 0, so a count never goes negative.
        if (from == CommentVote.UP) item.setUpvoteCount(Math.max(0, item.getUpvoteCount() - 1));
        if (from == CommentVote.DOWN) item.setDownvoteCount(Math.max(0, item.getDownvoteCount() - 1));
        if (to == CommentVote.UP) item.setUpvoteCount(item.getUpvoteCount() + 1);
        if (to == CommentVote.DOWN) item.setDownvoteCount(item.getDownvoteCount() + 1);
        // A target of 0 removes the entry, which matches vote()'s default for a missing id.
        if (to == 0) {
            votes.remove(item.getId());
        } else {
            votes.put(item.getId(), to);
        }
    }
}
