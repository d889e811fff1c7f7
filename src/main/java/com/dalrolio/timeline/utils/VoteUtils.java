/*
 * Converts a Firebase snapshot's children into CommentVote objects, skipping any child for which
 * CommentVote.wrap returns null. It never returns null: a missing snapshot or any exception during
 * conversion is logged and yields an empty list.
 */
package com.dalrolio.timeline.utils;

import android.util.Log;

import com.dalrolio.chatservice.util.LogUtil;
import com.dalrolio.timeline.model.CommentVote;
import com.google.firebase.database.DataSnapshot;

import java.util.ArrayList;
import java.util.List;

public class VoteUtils {
    private static final String TAG = "VoteUtils";

    public static List<CommentVote> wrap(DataSnapshot dataSnapshot) {
        try {
            if (null == dataSnapshot || !dataSnapshot.exists()) {
                // Throwing here sends a null or absent snapshot into the catch below, so the
                // caller gets an empty list instead of an error.
                throw new IllegalArgumentException("DataSnapshot is null or not exist!!!");
            }
            LogUtil.printVariablesWithFuctionName(Log.DEBUG, TAG, "dataSnapshot count:", (int) dataSnapshot.getChildrenCount());
            List<CommentVote> voteList = new ArrayList<>();
            for (DataSnapshot item : dataSnapshot.getChildren()) {
                CommentVote vote = CommentVote.wrap(item);
                if (null == vote) {
                    continue;
                }
                voteList.add(vote);
            }
            return voteList;
        } catch (Exception e) {
            LogUtil.printVariablesWithFuctionName(Log.DEBUG, TAG, "wrap error:", e);
        }
        return new ArrayList<>();
    }
}
