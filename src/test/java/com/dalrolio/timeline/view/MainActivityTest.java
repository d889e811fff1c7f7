/*
 * Tests the forum's main screen as the game opens it through ServiceInterface.showForumActivity.
 * It covers the hot feed and its paging, row rebinding, the fragment host, theme links, likes, the
 * forum rules prompt, and event logging to the game. setUp grants storage permissions, creates the
 * player and seeds seven topics p1 to p7 by that player. p1 is the newest, one minute old, and
 * each later one is a minute older. Tests that need a named switch turn it on with Forum.switchOn
 * and off again in finally, so later tests start without it.
 */
package com.dalrolio.timeline.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrolio.chatservice.controller.ServiceInterface;
import com.dalrolio.timeline.Forum;
import com.dalrolio.timeline.ForumUser;
import com.dalrolio.timeline.R;
import com.dalrolio.timeline.manager.UserManager;
import com.dalrolio.timeline.model.TimelineItem;
import com.dalrolio.timeline.view.adapter.TimelineAdapter;
import com.dalrolio.timeline.view.fragment.MainFragment;
import com.dalrolio.timeline.view.viewholder.BaseTimelineViewHolder;
import com.dalrolio.timeline.widget.superrecyclerview.SuperRecyclerView;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mellaren.of.kings.COK;

import java.util.List;
import java.util.stream.Collectors;

import org.cocos2dx.lib.Cocos2dxEngine;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import forum.server.ForumServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    private ForumServer forum;
    private Activity game;
    private String me;

    @After
    public void tearDown() {
        Forum.finish();
    }

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(COK.class).setup().get();
        forum = Forum.start();
        // Storage permissions are granted before any screen opens, so no permission prompt is
        // shown.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        me = ForumUser.create(game, "g2001", "Knight");
        long now = System.currentTimeMillis();
        for (int i = 1; i <= 7; i++) {
            Forum.topic(forum, "p" + i, me, "topic number " + i, now - i * 60000L);
        }
    }

    private MainActivity openForum() {
        ServiceInterface.showForumActivity(2, game, "");
        // The forum is started for a result, so its intent is taken from the for-result queue.
        Intent intent = shadowOf(game).getNextStartedActivityForResult().intent;
        shadowOf(game).getNextStartedActivity();
        // Confirms that the game's call lands on MainActivity and not on another screen.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return controller.get();
    }

    private static RecyclerView hotList(MainActivity main) {
        return ((SuperRecyclerView) main.findViewById(R.id.super_recyclerview)).getRecyclerView();
    }

    @Test
    public void theHomeFeedShowsTheHottestTopicsAndLoadsMore() throws Exception {
        MainActivity main = openForum();
        RecyclerView list = hotList(main);
        // The first page holds five of the seven topics.
        Forum.waitFor("the hot topics", () -> list.getAdapter().getItemCount() == 5);
        Forum.waitFor("the rows", () -> list.getChildCount() > 0);
        TextView first = list.getChildAt(0).findViewById(R.id.title);
        // The newest topic, p1, is the first row.
        assertEquals("topic number 1", first.getText().toString());
        Forum.png(main, "timeline-home");

        // Scrolling to the last loaded row and then past it reaches the end of the list, which
        // loads the remaining two topics.
        list.scrollToPosition(4);
        list.scrollBy(0, 2000);
        Forum.waitFor("more topics", () -> list.getAdapter().getItemCount() == 7);
    }

    @Test
    public void aRowBoundAgainToAPostWithNoTextShowsNoTitleOfItsEarlierPost() {
        MainActivity main = openForum();
        RecyclerView list = hotList(main);
        Forum.waitFor("the rows", () -> list.getChildCount() > 0);
        // Reuses an already bound row, so it still shows p1's title before the rebind.
        BaseTimelineViewHolder row = (BaseTimelineViewHolder) list.getChildViewHolder(list.getChildAt(0));
        TimelineAdapter adapter = (TimelineAdapter) list.getAdapter();
        TimelineItem untitled = new TimelineItem();
        untitled.setCreateUid(me);
        untitled.setText("");
        // Replaces the item in the adapter's list without notifying, then binds by hand so only
        // this row is affected.
        adapter.getDatas().set(0, untitled);

        adapter.onBindViewHolder(row, 0);

        // An empty text must clear the title, not leave "topic number 1" from the earlier bind.
        assertEquals("", ((TextView) row.itemView.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void theFragmentHostShowsTheFragmentItIsNamed() {
        // The fragment is named by its class name, which the host reads from the intent it starts.
        BaseFragmentActivity.show(game, MainFragment.class.getName());
        Intent intent = shadowOf(game).getNextStartedActivity();

        BaseFragmentActivity host = Robolectric.buildActivity(BaseFragmentActivity.class, intent).setup().get();

        assertTrue(host.getFragment() instanceof MainFragment);
        // MainFragment's pager is visible, so the fragment was attached and laid out.
        assertTrue(host.findViewById(R.id.viewpager).isShown());
    }

    @Test
    public void aPostsThemeOpensThePostsOfThatTheme() {
        // Gives p1 the theme t2 and adds the matching theme index entry the theme screen reads.
        forum.write(ForumServer.COMMON, "coreData/topic/p1/themeId", new JsonPrimitive("t2"));
        JsonObject entry = new JsonObject();
        entry.addProperty("topicId", "p1");
        entry.addProperty("createTime", 1L);
        forum.write(ForumServer.COMMON, "freeData/themeTopic/t2/p1", entry);
        MainActivity main = openForum();
        RecyclerView list = hotList(main);
        Forum.waitFor("the rows", () -> list.getChildCount() > 0);
        TextView title = list.getChildAt(0).findViewById(R.id.title);
        // A themed post's title begins with the theme tag, here "#Battle", before its text.
        assertTrue(title.getText().toString().startsWith("#Battle"));

        ((Spanned) title.getText()).getSpans(0, 1, ClickableSpan.class)[0].onClick(title);
        // The tag's clickable span starts MyTimelineActivity for that theme.
        MyTimelineActivity theme = Robolectric.buildActivity(MyTimelineActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView rows = ((SuperRecyclerView) theme.findViewById(R.id.super_recyclerview)).getRecyclerView();
        // Only p1 belongs to t2, so the theme screen has one row, whose title ends with p1's text
        // after the tag.
        Forum.waitFor("the theme's post", () -> rows.getChildCount() == 1
                && ((TextView) rows.getChildAt(0).findViewById(R.id.title)).getText().toString().endsWith("topic number 1"));
    }

    @Test
    public void aLikeIsTheLikersAndTakenBackOnASecondTap() {
        MainActivity main = openForum();
        RecyclerView list = hotList(main);
        Forum.waitFor("the rows", () -> list.getChildCount() > 0);
        TextView like = list.getChildAt(0).findViewById(R.id.like_num);

        like.performClick();
        // The count updates to 1 once the like is stored.
        Forum.waitFor("the like", () -> "1".contentEquals(like.getText()));
        assertTrue(forum.received.stream().anyMatch(r -> r.startsWith("like/create ") && r.contains("\"createUid\":\"" + me + "\"")));
        // The liked topic is also kept in UserManager's local list.
        assertTrue(UserManager.getInstance().topiclikelist.contains("p1"));

        // Clearing the list and calling init again reloads the liked topics from the server, so
        // the second tap is judged by server state.
        UserManager.getInstance().topiclikelist.clear();
        UserManager.getInstance().init(main);
        Forum.waitFor("the liked topics of the user", () -> UserManager.getInstance().topiclikelist.contains("p1"));
        // A second tap takes the like back, bringing both the count shown and the stored likeCount
        // to 0.
        like.performClick();
        Forum.waitFor("the like taken back", () -> "0".contentEquals(like.getText()));
        assertEquals("0", String.valueOf(forum.read(ForumServer.COMMON, "coreData/topic/p1/likeCount")));
    }

    @Test
    public void newerForumRulesAreShownAndTheirAcceptanceIsKept() throws Exception {
        Forum.switchOn("forum_regulation_android");
        try {
            MainActivity main = openForum();
            // With the switch on, opening the forum starts the rules screen for a result once the
            // check finishes.
            Forum.waitFor("the rules", () -> shadowOf(main).peekNextStartedActivityForResult() != null);
            Intent rules = shadowOf(main).getNextStartedActivityForResult().intent;
            // The rules carry version 1, the version the player is asked to accept.
            assertEquals(1, rules.getIntExtra("version", 0));
            PrivatePolicyActivity policy = Robolectric.buildActivity(PrivatePolicyActivity.class, rules).setup().get();
            Forum.png(policy, "timeline-rules");
            // Confirm stays disabled until the checkbox is ticked.
            assertFalse(policy.findViewById(R.id.confirm_btn).isEnabled());
            ((CheckBox) policy.findViewById(R.id.checkbox)).setChecked(true);
            policy.findViewById(R.id.confirm_btn).performClick();
            assertTrue(policy.isFinishing());
            // The accepted version is kept in the server's open store under the player's uid.
            Forum.waitFor("the accepted version", () -> forum.read(ForumServer.OPEN, "regulation/" + me + "/version") != null);

            MainActivity again = openForum();
            // Allows time for a rules check that, with a stored acceptance, must not start the
            // rules screen again.
            Forum.settle(500);
            assertNull(shadowOf(again).getNextStartedActivityForResult());
            assertFalse(again.isFinishing());
        } finally {
            Forum.switchOff("forum_regulation_android");
        }
    }

    @Test
    public void forumRequestsAreDottedToTheGameWhenItsLogSwitchIsOn() {
        Forum.switchOn("forum_log_android");
        try {
            // Clears earlier engine calls so only this test's event logs are examined.
            Cocos2dxEngine.clear();
            MainActivity main = openForum();
            RecyclerView list = hotList(main);
            Forum.waitFor("the rows", () -> list.getChildCount() > 0);
            list.getChildAt(0).findViewById(R.id.like_num).performClick();

            // Event logs reach the game as postEventlog calls tagged CMYForum.
            List<String> dots = Cocos2dxEngine.calls().stream().filter(c -> c.startsWith("postEventlog(CMYForum")).collect(Collectors.toList());
            assertTrue(dots.stream().anyMatch(c -> c.contains("enterForum")));
            // The like request is logged with its path and the topic id p1.
            assertTrue(dots.stream().anyMatch(c -> c.contains("like/create") && c.contains("p1")));
        } finally {
            Forum.switchOff("forum_log_android");
        }
    }
}
