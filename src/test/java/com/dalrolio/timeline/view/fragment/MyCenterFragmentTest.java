/*
 * Exercises the personal center page of MainActivity and the lists it opens, seeding the forum
 * server's COMMON store with freeData records before the screens load. FansListActivity is opened
 * from the follow, visitor, liker and fan entries with type codes 1, 2, 4 and 3.
 * MyTimelineActivity is opened for posts and favourites, and the two comment lists are opened too,
 * each from the intent its click recorded. Follow and unfollow clicks in the lists are checked
 * against the paired userFollow and userFans records. The last test calls
 * TopicManager.queryUserTopic directly with a collecting callback to check that each request is
 * answered once.
 */
package com.dalrolio.timeline.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalrolio.timeline.Forum;
import com.dalrolio.timeline.ForumUser;
import com.dalrolio.timeline.R;
import com.dalrolio.timeline.manager.TopicManager;
import com.dalrolio.timeline.model.TimelineItem;
import com.dalrolio.timeline.view.IDataChange;
import com.dalrolio.timeline.view.FansListActivity;
import com.dalrolio.timeline.view.MainActivity;
import com.dalrolio.timeline.view.MyTimelineActivity;
import com.dalrolio.timeline.widget.superrecyclerview.SuperRecyclerView;
import com.google.gson.JsonObject;
import com.mellaren.of.kings.COK;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import forum.server.ForumServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyCenterFragmentTest {
    @After
    public void tearDown() {
        Forum.finish();
    }

    @Test
    public void theCenterShowsMeAndItsFollowListUnfollows() throws Exception {
        Activity game = Robolectric.buildActivity(COK.class).setup().get();
        ForumServer forum = Forum.start();
        String me = ForumUser.create(game, "g5001", "Knight");
        Forum.user(forum, "u9", "Bard");
        JsonObject follow = new JsonObject();
        follow.addProperty("uid", "u9");
        follow.addProperty("createtime", 1L);
        forum.write(ForumServer.COMMON, "freeData/userFollow/" + me + "/u9", follow);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(game, MainActivity.class)).setup().get();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        Forum.waitFor("the center", () -> main.findViewById(R.id.nikename) != null
                && "Knight".contentEquals(((TextView) main.findViewById(R.id.nikename)).getText()));
        Forum.png(main, "timeline-mycenter");

        main.findViewById(R.id.followme).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra("type", 0));
        FansListActivity list = Robolectric.buildActivity(FansListActivity.class, intent).setup().get();
        RecyclerView rows = ((SuperRecyclerView) list.findViewById(R.id.super_recyclerview)).getRecyclerView();
        Forum.waitFor("the followed player", () -> rows.getChildCount() == 1
                && "Bard".contentEquals(((TextView) rows.getChildAt(0).findViewById(R.id.nickname)).getText()));
        Forum.png(list, "timeline-follows");

        Forum.settle(1000);
        View button = rows.getChildAt(0).findViewById(R.id.follow_btn);
        button.performClick();
        // Unfollowing must remove both sides: my userFollow entry for u9 and u9's userFans entry
        // for me.
        Forum.waitFor("the unfollow", () -> forum.read(ForumServer.COMMON, "freeData/userFollow/" + me + "/u9") == null);
        assertNull(forum.read(ForumServer.COMMON, "freeData/userFans/u9/" + me));
    }

    @Test
    public void visitorsLikersAndFansOpenFromTheCenterAndAFanIsFollowedBack() {
        Activity game = Robolectric.buildActivity(COK.class).setup().get();
        ForumServer forum = Forum.start();
        String me = ForumUser.create(game, "g5003", "Knight");
        // Each row gives the list name, the user id and the nickname; it is seeded under
        // freeData/<list>/<me>/<uid>.
        String[][] lists = {{"userBeVisit", "u7", "Archer"}, {"userBeLike", "u9", "Cleric"}, {"userFans", "u8", "Bard"}};
        for (String[] list : lists) {
            Forum.user(forum, list[1], list[2]);
            JsonObject person = new JsonObject();
            person.addProperty("uid", list[1]);
            person.addProperty("createtime", 1L);
            forum.write(ForumServer.COMMON, "freeData/" + list[0] + "/" + me + "/" + list[1], person);
        }

        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(game, MainActivity.class)).setup().get();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        Forum.waitFor("the center", () -> main.findViewById(R.id.whoseeme) != null);
        // entries and types line up with lists by index: visitors 2, likers 4, fans 3.
        int[] entries = {R.id.whoseeme, R.id.wholikeme, R.id.fans};
        int[] types = {2, 4, 3};
        RecyclerView rows = null;
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(types[i], intent.getIntExtra("type", 0));
            FansListActivity list = Robolectric.buildActivity(FansListActivity.class, intent).setup().get();
            RecyclerView shown = ((SuperRecyclerView) list.findViewById(R.id.super_recyclerview)).getRecyclerView();
            String name = lists[i][2];
            Forum.waitFor(name + " in list " + types[i], () -> shown.getChildCount() == 1
                    && name.contentEquals(((TextView) shown.getChildAt(0).findViewById(R.id.nickname)).getText()));
            // rows ends up holding the last list shown, the fans list, so the follow back below
            // acts on u8.
            rows = shown;
        }

        Forum.settle(1000);
        View button = rows.getChildAt(0).findViewById(R.id.follow_btn);
        button.performClick();
        Forum.waitFor("the follow back", () -> forum.read(ForumServer.COMMON, "freeData/userFollow/" + me + "/u8") != null);
        // Following back also writes a fans record under userFans/u8/<me> whose uid is my id.
        assertEquals(me, forum.read(ForumServer.COMMON, "freeData/userFans/u8/" + me + "/uid").getAsString());
        // Once both directions exist, the button's background must come from follow_eachother,
        // checked through the drawable's resource id.
        Forum.waitFor("the mutual follow", () -> shadowOf(button.getBackground()).getCreatedFromResId() == R.drawable.follow_eachother);
    }

    @Test
    public void myPostsFavouritesAndCommentsOpenFromTheCenter() throws Exception {
        Activity game = Robolectric.buildActivity(COK.class).setup().get();
        ForumServer forum = Forum.start();
        String me = ForumUser.create(game, "g5002", "Knight");
        // A topic authored by me is what the posts screen should list.
        Forum.topic(forum, "p1", me, "My first post", System.currentTimeMillis() - 60000L);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(game, MainActivity.class)).setup().get();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        Forum.waitFor("the center", () -> main.findViewById(R.id.mydynamic) != null);
        main.findViewById(R.id.mydynamic).performClick();
        MyTimelineActivity mine = Robolectric.buildActivity(MyTimelineActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView rows = ((SuperRecyclerView) mine.findViewById(R.id.super_recyclerview)).getRecyclerView();
        Forum.waitFor("my post", () -> rows.getChildCount() == 1);
        Forum.png(mine, "timeline-my-posts");

        JsonObject kept = new JsonObject();
        kept.addProperty("topicId", "p1");
        kept.addProperty("time", 1L);
        // The favourite is written after the posts screen was opened, so the favourites screen
        // must read it when it opens.
        forum.write(ForumServer.COMMON, "freeData/userCollectTopic/" + me + "/p1", kept);
        main.findViewById(R.id.myfavo).performClick();
        MyTimelineActivity favourites = Robolectric.buildActivity(MyTimelineActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView favo = ((SuperRecyclerView) favourites.findViewById(R.id.super_recyclerview)).getRecyclerView();
        Forum.waitFor("my favourite", () -> favo.getChildCount() == 1);

        Forum.user(forum, "u9", "Bard");
        Forum.comment(forum, "c1", "p1", "u9", "Nice post", 2L);
        Forum.comment(forum, "c2", "p1", me, "Thanks", 3L);
        // c1 by u9 is indexed for me under userBeComment and c2 by me under userComment, so each
        // comment list should show exactly one row.
        forum.write(ForumServer.COMMON, "freeData/userBeComment/" + me + "/c1", new com.google.gson.JsonPrimitive(2L));
        forum.write(ForumServer.COMMON, "freeData/userComment/" + me + "/c2", new com.google.gson.JsonPrimitive(3L));
        main.findViewById(R.id.comment_layout).performClick();
        Activity onMe = Robolectric.buildActivity(com.dalrolio.timeline.view.MyCommentListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView onMeRows = ((SuperRecyclerView) onMe.findViewById(R.id.super_recyclerview)).getRecyclerView();
        Forum.waitFor("the comment on me", () -> onMeRows.getChildCount() == 1);
        main.findViewById(R.id.mycomment).performClick();
        Activity mineToo = Robolectric.buildActivity(com.dalrolio.timeline.view.MyReplyCommentListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView myRows = ((SuperRecyclerView) mineToo.findViewById(R.id.super_recyclerview)).getRecyclerView();
        Forum.waitFor("my comment", () -> myRows.getChildCount() == 1);
    }

    /** The posts' answers to one ask, collected. */
    private static IDataChange<List<TimelineItem>> collect(List<List<TimelineItem>> answers) {
        // Each success appends the delivered list, so the size of answers counts how many times
        // the request was answered; OnFailed adds nothing, leaving the waiting condition unmet.
        return new IDataChange<List<TimelineItem>>() {
            @Override
            public void OnSuccess(List<TimelineItem> list) {
                answers.add(list);
            }

            @Override
            public void OnFailed() {
            }
        };
    }

    @Test
    public void myPostsAnswerOnceEachTimeAScreenAsksForThem() {
        Activity game = Robolectric.buildActivity(COK.class).setup().get();
        ForumServer forum = Forum.start();
        String me = ForumUser.create(game, "g5004", "Knight");
        Forum.topic(forum, "p1", me, "My first post", 1L);
        List<List<TimelineItem>> first = new ArrayList<>();
        // The first request is made while only p1 exists.
        TopicManager.queryUserTopic(game, me, collect(first));
        Forum.waitFor("my posts", () -> first.size() == 1);

        Forum.topic(forum, "p2", me, "My second post", 2L);
        List<List<TimelineItem>> second = new ArrayList<>();
        TopicManager.queryUserTopic(game, me, collect(second));
        Forum.waitFor("my posts again", () -> second.size() == 1);
        // Waiting again after the second answer gives any extra answers time to arrive before
        // counting.
        Forum.settle(1000);

        // The second request sees p1 and p2, while the first callback still holds one answer, so
        // adding p2 did not answer the earlier request again.
        assertEquals(2, second.get(0).size());
        assertEquals(1, first.size());
    }
}
