/*
 * Checks how CommentUtils merges a topic's flat comments into threads. Comments are written to the
 * forum server, read back with one Firebase query and merged, and then the tree's nesting and
 * reply authors are asserted. A top comment has no parent. A reply sits under the comment named by
 * its replyTo id, or directly under its thread's top comment when it answers none.
 */
package com.dalrolio.timeline.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalrolio.timeline.model.CommentItem;
import com.dalrolio.timeline.view.IDataChangeList;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import forum.server.ForumServer;

@RunWith(RobolectricTestRunner.class)
public class CommentUtilsTest {
    /**
     * Writes one comment of topic p1 whose content is its own id; parent and replyTo are null for
     * a top comment, and replyTo is null for a direct reply.
     */
    private static void comment(ForumServer forum, String id, String uid, String parent, String replyTo, long time) {
        JsonObject c = new JsonObject();
        c.addProperty("topicId", "p1");
        c.addProperty("createUid", uid);
        c.addProperty("commentContent", id);
        c.addProperty("parentCommentId", parent);
        c.addProperty("replyToCommentId", replyTo);
        c.addProperty("createTime", time);
        forum.write(ForumServer.COMMON, "coreData/comment/" + id, c);
    }

    /** The topic's comments as the forum keeps them, merged into threads. */
    private static ArrayList<CommentItem> merged() throws Exception {
        final DataSnapshot[] snapshot = new DataSnapshot[1];
        // A single-value query for every comment of topic p1, with the answer delivered on the
        // main looper.
        FirebaseDatabase.getInstance("https://" + ForumServer.COMMON + "/").getReference().child("coreData").child("comment")
                .orderByChild("topicId").equalTo("p1").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot data) {
                        snapshot[0] = data;
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });
        // Polls up to 500 times, 20 ms apart, for about ten seconds in all, idling the main looper
        // so the answer is delivered; a null snapshot after that fails the test.
        for (int i = 0; i < 500 && snapshot[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(snapshot[0]);
        final ArrayList<CommentItem> tree = new ArrayList<>();
        // The merge hands its result to the callback; only OnSuccess fills the tree, so a failure
        // leaves it empty and the size assertions catch it.
        CommentUtils.onCommentMergeChange(snapshot[0], new IDataChangeList<CommentItem>() {
            @Override
            public void OnSuccess(ArrayList<CommentItem> list) {
                tree.addAll(list);
            }

            @Override
            public void OnFailed() {
            }
        });
        return tree;
    }

    @Test
    public void repliesGoUnderTheCommentTheyAnswerAndThreadsUnderTheirTopComment() throws Exception {
        ForumServer forum = ForumServer.start();
        forum.reset();
        comment(forum, "c1", "u1", null, null, 1);
        comment(forum, "c2", "u2", "c1", null, 2);
        comment(forum, "c3", "u3", "c1", "c2", 3);
        comment(forum, "c4", "u4", null, null, 4);

        ArrayList<CommentItem> tree = merged();

        // After sorting with mode 2 the two top comments are expected as c1 then c4. c2 is the
        // only direct child of c1, because c3 answers c2.
        CommentUtils.sort(tree, 2);
        assertEquals(2, tree.size());
        CommentItem top = tree.get(0);
        assertEquals("c1", top.getId());
        assertEquals(1, top.getChildList().size());
        CommentItem reply = top.getChildList().get(0);
        assertEquals("c2", reply.getId());
        assertEquals("c3", reply.getChildList().get(0).getId());
        // replyToUserId is the author of the answered comment, u2 for c2.
        assertEquals("u2", reply.getChildList().get(0).getReplyToUserId());
        assertEquals("c4", tree.get(1).getId());
    }

    @Test
    public void aReplyToAReplyStaysUnderTheReplyItAnswers() throws Exception {
        ForumServer forum = ForumServer.start();
        forum.reset();
        // The ids are out of time order, since c5 is created before c3 and c2, so the nesting must
        // follow the replyTo chain c1, c5, c3, c2 and not the ids.
        comment(forum, "c1", "u1", null, null, 1);
        comment(forum, "c5", "u5", "c1", null, 2);
        comment(forum, "c3", "u3", "c1", "c5", 3);
        comment(forum, "c2", "u2", "c1", "c3", 4);

        ArrayList<CommentItem> tree = merged();

        // No sort is called here: the assertions rely on the merge's own order, with one top
        // comment and each reply one level under the one it answers.
        assertEquals(1, tree.size());
        CommentItem reply = tree.get(0).getChildList().get(0);
        assertEquals(1, tree.get(0).getChildList().size());
        CommentItem replyToReply = reply.getChildList().get(0);
        assertEquals("c3", replyToReply.getId());
        assertEquals("c2", replyToReply.getChildList().get(0).getId());
        assertEquals("u3", replyToReply.getChildList().get(0).getReplyToUserId());
    }
}
