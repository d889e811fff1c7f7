/*
 * Exercises the topic detail screen against the in-process forum server. It covers reading a topic
 * and its comments, posting comments and replies, favourites and reports, comment votes, and copy
 * and translate actions. It also opens a topic from a chat message. setUp builds the game
 * activity, starts the forum, creates the player "Knight", and seeds topic p1 by Bard with one
 * comment c1. Most tests then open p1 the way a player does, through the first row of the
 * MainActivity feed. Assertions check both the views and what reached the server, through
 * forum.read on stored paths or forum.received, whose entries begin with the request path.
 */
package com.dalrolio.timeline.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalrolio.chatserver.ChatServer;
import com.dalrolio.chatservice.ChatTestSupport;
import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.model.ConfigManager;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.net.WebSocketManager;
import com.dalrolio.ecg.chatui.data.model.impl.message.BaseMessage;
import com.dalrolio.ecg.chatui.helper.MessageClick;
import com.dalrolio.timeline.Forum;
import com.dalrolio.timeline.ForumUser;
import com.dalrolio.timeline.R;
import com.dalrolio.timeline.widget.CommentEditTextView;
import com.dalrolio.timeline.widget.superrecyclerview.SuperRecyclerView;
import com.mellaren.of.kings.COK;

import org.cocos2dx.lib.Cocos2dxEngine;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import forum.server.ForumServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailActivityTest {
    /**
     * The server, game activity and player uid are set fresh in setUp for each test.
     */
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
        me = ForumUser.create(game, "g3001", "Knight");
        long now = System.currentTimeMillis();
        Forum.user(forum, "u9", "Bard");
        // The topic is an hour old and its comment twenty minutes old; p1 is the only topic, so it
        // is always the first feed row.
        Forum.topic(forum, "p1", "u9", "Who joins the raid tonight?", now - 3600000L);
        Forum.comment(forum, "c1", "p1", "u9", "Bring potions", now - 1200000L);
    }

    /** The topic opened from its row in the feed, as a player opens it. */
    private DetailActivity openTopic() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(game, MainActivity.class)).setup().get();
        RecyclerView feed = ((SuperRecyclerView) main.findViewById(R.id.super_recyclerview)).getRecyclerView();
        Forum.waitFor("the feed row", () -> feed.getChildCount() > 0);
        // Tapping the row starts DetailActivity from main; the next line takes that recorded
        // intent.
        feed.getChildAt(0).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(DetailActivity.class, detail).setup().get();
    }

    private static RecyclerView comments(DetailActivity detail) {
        // The comments list lives in the first page of the detail's pager, taken as child 0 of the
        // pager.
        ViewPager pager = detail.findViewById(R.id.viewpager);
        View page = pager.getChildAt(0);
        return ((SuperRecyclerView) page.findViewById(R.id.super_recyclerview)).getRecyclerView();
    }

    private static void send(CommentEditTextView box, String text) {
        // The text has to be in editText before child 1, the send control, is clicked.
        box.editText.setText(text);
        ((ViewGroup) box).getChildAt(1).performClick();
    }

    @Test
    public void aTopicShowsItsCommentsAndTakesANewOne() throws Exception {
        DetailActivity detail = openTopic();
        // Compared by prefix because the content view may hold more than the title text.
        assertTrue(((TextView) detail.findViewById(R.id.content_tv)).getText().toString().startsWith("Who joins the raid tonight?"));
        RecyclerView list = comments(detail);
        Forum.waitFor("the comment", () -> list.getChildCount() == 1);
        assertEquals("Bring potions", ((TextView) list.getChildAt(0).findViewById(R.id.content)).getText().toString());

        send(detail.findViewById(R.id.comment_ed), "I'm in");
        // The player's new comment appears above Bard's older one, so the newest comment is listed
        // first.
        Forum.waitFor("the new comment and its author", () -> list.getChildCount() == 2
                && "Knight".contentEquals(((TextView) list.getChildAt(0).findViewById(R.id.nickname)).getText())
                && "Bard".contentEquals(((TextView) list.getChildAt(1).findViewById(R.id.nickname)).getText()));
        // The create request must carry the player's uid as the author, not Bard's.
        assertTrue(forum.received.stream().anyMatch(r -> r.startsWith("comment/create ") && r.contains("\"createUid\":\"" + me + "\"")));
        Forum.png(detail, "timeline-detail");
    }

    @Test
    public void aTopicSharedInChatOpensOnItsDetailScreenFromTheMessage() {
        MsgItem shared = new MsgItem();
        // A battle-report post whose media field holds the topic id is the form a topic takes when
        // shared in chat.
        shared.post = MsgItem.POST_NEW_BATTLE_REPORT;
        shared.media = "p1";
        // The click needs no chat screen state; the other arguments are null and any View serves
        // as the clicked view.
        new MessageClick(null, null, null, BaseMessage.wrap(shared)).onClick(new View(game));
        Activity host = ChatServiceController.hostActivity;
        // peekNextStartedActivity leaves the intent in place, so the following
        // getNextStartedActivity can still take it.
        Forum.waitFor("the topic's screen", () -> shadowOf(host).peekNextStartedActivity() != null);
        Intent topic = shadowOf(host).getNextStartedActivity();
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, topic).setup().get();
        assertTrue(((TextView) detail.findViewById(R.id.content_tv)).getText().toString().startsWith("Who joins the raid tonight?"));
    }

    @Test
    public void aTopicIsReportedAndKeptAsFavourite() {
        DetailActivity detail = openTopic();
        TextView favo = detail.findViewById(R.id.favo);
        // Not yet a favourite, so the button offers to add one.
        assertEquals("Favourite", favo.getText().toString());

        // The report runs before the favourite tap; both requests are then awaited independently
        // below.
        detail.findViewById(R.id.report).performClick();
        favo.performClick();
        Forum.waitFor("the favourite", () -> favo.getText().toString().equals("Remove favourite"));
        Forum.waitFor("the report", () -> forum.received.stream().anyMatch(r -> r.startsWith("topic/complain ") && r.contains("\"topicId\":\"p1\"")));
        // The favourite is stored per player and topic on the server.
        assertTrue(forum.read(ForumServer.COMMON, "freeData/userCollectTopic/" + me + "/p1") != null);

        // A second tap on the same button removes the favourite and restores the label.
        favo.performClick();
        Forum.waitFor("the favourite removed", () -> favo.getText().toString().equals("Favourite"));
    }

    @Test
    public void aReplyGoesUnderTheTappedCommentAndItsListShowsIt() {
        DetailActivity detail = openTopic();
        RecyclerView list = comments(detail);
        Forum.waitFor("the comment", () -> list.getChildCount() == 1);
        // Tapping a comment turns the input box into a reply to it, recorded as the parent comment
        // id.
        list.getChildAt(0).performClick();
        CommentEditTextView box = detail.findViewById(R.id.comment_ed);
        assertEquals("c1", box.commentConfig.parentCommentId);

        send(box, "Two potions each");
        // A reply adds no top-level row, so the count stays 1; instead the comment's more link
        // becomes visible.
        Forum.waitFor("the reply link", () -> list.getChildCount() == 1
                && list.getChildAt(0).findViewById(R.id.more_tv).getVisibility() == View.VISIBLE);
        // The more link starts CommentListActivity for that comment's thread.
        list.getChildAt(0).findViewById(R.id.more_tv).performClick();
        Intent replies = shadowOf(detail).getNextStartedActivity();
        CommentListActivity thread = Robolectric.buildActivity(CommentListActivity.class, replies).setup().get();
        RecyclerView rows = ((SuperRecyclerView) thread.findViewById(R.id.super_recyclerview)).getRecyclerView();
        // The thread shows the parent comment first and the reply second.
        Forum.waitFor("the comment and its reply", () -> rows.getChildCount() == 2);
        assertEquals("Two potions each", ((TextView) rows.getChildAt(1).findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void votesOnACommentToggleAndMoveBetweenUpAndDown() {
        DetailActivity detail = openTopic();
        RecyclerView list = comments(detail);
        Forum.waitFor("the comment", () -> list.getChildCount() == 1);
        // Child 0 of the vote group holds the up control and child 1 the down control; each shows
        // its count in its first TextView.
        ViewGroup vote = list.getChildAt(0).findViewById(R.id.vote);
        TextView up = (TextView) ((ViewGroup) vote.getChildAt(0)).getChildAt(0);
        TextView down = (TextView) ((ViewGroup) vote.getChildAt(1)).getChildAt(0);

        up.performClick();
        // The count changes locally at once, before the server has stored the vote.
        assertEquals("1", up.getText().toString());
        Forum.waitFor("the up-vote", () -> "1".equals(String.valueOf(forum.read(ForumServer.COMMON, "coreData/comment/c1/upvoteCount"))));

        // Voting down after up moves the vote: up drops back to 0 and down becomes 1, on screen
        // and on the server.
        down.performClick();
        assertEquals("0", up.getText().toString());
        assertEquals("1", down.getText().toString());
        Forum.waitFor("the down-vote", () -> "1".equals(String.valueOf(forum.read(ForumServer.COMMON, "coreData/comment/c1/downvoteCount"))));
        assertEquals("0", String.valueOf(forum.read(ForumServer.COMMON, "coreData/comment/c1/upvoteCount")));

        // Tapping down again takes the vote back, and the player's vote record for c1 is removed.
        down.performClick();
        assertEquals("0", down.getText().toString());
        Forum.waitFor("the vote taken back", () -> forum.read(ForumServer.COMMON, "freeData/commentVote/" + me + "/c1") == null);
    }

    @Test
    public void aPostOfAnotherPlayerOffersCopyAndTranslateAndIsCopied() {
        DetailActivity detail = openTopic();
        TextView content = detail.findViewById(R.id.content_tv);

        // Long-clicking the post opens a popup of actions; for another player's post there are
        // two.
        content.performLongClick();
        ViewGroup actions = (ViewGroup) shadowOf(detail.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("Copy", ((TextView) actions.getChildAt(0)).getText().toString());
        assertEquals("Translate", ((TextView) actions.getChildAt(1)).getText().toString());
        // Child 0 is Copy; the clipboard then holds exactly the topic's text.
        actions.getChildAt(0).performClick();
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Who joins the raid tonight?", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aCommentOfAnotherPlayerIsTranslatedIntoTheGameLanguage() throws Exception {
        // A second comment by Bard, in German and newer than c1, is the one to translate.
        Forum.comment(forum, "c2", "p1", "u9", "danke hilfe", System.currentTimeMillis());
        // Translation goes through the chat service, so a chat server is started and the engine's
        // getChatConfigUrls call answers with its address.
        ChatServer chat = ChatServer.start();
        Cocos2dxEngine.answer("getChatConfigUrls", chat.url());
        ChatTestSupport.initSwitch();
        // The game language is saved here and restored in finally, since ConfigManager is a shared
        // singleton.
        String lang = ConfigManager.getInstance().gameLang;
        ConfigManager.getInstance().gameLang = "en";
        try {
            DetailActivity detail = openTopic();
            RecyclerView list = comments(detail);
            Forum.waitFor("the comments", () -> list.getChildCount() == 2);
            TextView german = list.getChildAt(0).findViewById(R.id.content);
            // The order of the two comments is not asserted, so the German one is picked by its
            // text.
            TextView content = "danke hilfe".contentEquals(german.getText()) ? german : list.getChildAt(1).findViewById(R.id.content);

            content.performLongClick();
            ViewGroup actions = (ViewGroup) shadowOf(detail.getApplication()).getLatestPopupWindow().getContentView();
            // Child 1 of the popup is Translate.
            actions.getChildAt(1).performClick();
            // Once translated, the view shows the original, a blank line, the English text, and
            // another blank line.
            Forum.waitFor("the translation", () -> content.getText().toString().startsWith("danke hilfe\n\nthanks help\n\n"));
            Forum.png(detail, "timeline-translated");
            // Lets pending work finish before the next long-click reads the popup.
            Forum.settle(200);
            content.performLongClick();
            actions = (ViewGroup) shadowOf(detail.getApplication()).getLatestPopupWindow().getContentView();
            // After translation the same long-click offers only one action.
            assertEquals(1, actions.getChildCount());
        } finally {
            ConfigManager.getInstance().gameLang = lang;
            // Closes the socket the chat service opened, so it does not outlive the test.
            WebSocketManager.getInstance().close();
        }
    }
}
