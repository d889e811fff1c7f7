/*
 * Covers private messages. The channel list is reached from the forum's center page. The chat
 * screen loads messages, marks them read and sends new ones. Channels are deleted by long-click,
 * and older messages are paged in on pull-down. Incoming messages are seeded by posting JSON to
 * the forum server's message endpoint, as the other player's app would, so the server builds the
 * channel and its unread count itself. Each screen is built from the intent the previous one
 * started, and server state is checked with forum.read on the common store.
 */
package com.dalrolio.timeline.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalrolio.timeline.Forum;
import com.dalrolio.timeline.ForumUser;
import com.dalrolio.timeline.R;
import com.dalrolio.timeline.widget.CommentEditTextView;
import com.dalrolio.timeline.widget.superrecyclerview.SuperRecyclerView;
import com.google.gson.JsonObject;
import com.mellaren.of.kings.COK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import forum.server.ForumServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatActivityTest {
    @After
    public void tearDown() {
        Forum.finish();
    }

    /**
     * The channel list and the chat screen both hold a SuperRecyclerView under the same id; this
     * returns the inner RecyclerView whose rows the tests inspect.
     */
    private static RecyclerView rows(Activity activity) {
        return ((SuperRecyclerView) activity.findViewById(R.id.super_recyclerview)).getRecyclerView();
    }

    @Test
    public void aChannelOpensItsChatWhichReadsAndSendsAndTheChannelIsDeleted() throws Exception {
        Activity game = Robolectric.buildActivity(COK.class).setup().get();
        ForumServer forum = Forum.start();
        String me = ForumUser.create(game, "g6001", "Knight");
        Forum.user(forum, "u9", "Bard");
        // A single type-1 text from Bard to the player, sent a minute ago, creates one channel
        // with one unread message.
        JsonObject message = new JsonObject();
        message.addProperty("senderUid", "u9");
        message.addProperty("receiverUid", me);
        message.addProperty("type", 1);
        message.addProperty("text", "Raid at nine");
        message.addProperty("sendLocalTime", System.currentTimeMillis() - 60000L);
        postMessage(forum, message);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(game, MainActivity.class)).setup().get();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        Forum.waitFor("the center", () -> main.findViewById(R.id.chat_layout) != null);
        main.findViewById(R.id.chat_layout).performClick();
        ChatChannelListActivity channels = Robolectric.buildActivity(ChatChannelListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = rows(channels);
        // The channel row is named after the other party, Bard, once the list has loaded.
        Forum.waitFor("the channel", () -> list.getChildCount() == 1
                && "Bard".contentEquals(((TextView) list.getChildAt(0).findViewById(R.id.nickname_tv)).getText()));
        // The badge shows the one unread message seeded above.
        assertEquals("1", ((TextView) list.getChildAt(0).findViewById(R.id.chat_num_tv)).getText().toString());
        Forum.png(channels, "timeline-chat-channels");

        list.getChildAt(0).performClick();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(channels).getNextStartedActivity()).setup().get();
        RecyclerView messages = rows(chat);
        Forum.waitFor("the message", () -> messages.getChildCount() == 1);
        // Opening the chat makes the server reset the channel's stored unreadCount to 0.
        Forum.waitFor("the channel read", () -> "0".equals(String.valueOf(forum.read(ForumServer.COMMON, "freeData/messageChannel/" + me + "/u9/unreadCount"))));
        CommentEditTextView box = chat.findViewById(R.id.edit);
        box.editText.setText("On my way");
        ((ViewGroup) box).getChildAt(1).performClick();
        // The sent message is appended below the received one, as the second row.
        Forum.waitFor("the sent message", () -> messages.getChildCount() == 2
                && "On my way".contentEquals(((TextView) messages.getChildAt(1).findViewById(R.id.content_tv)).getText()));
        Forum.png(chat, "timeline-chat");

        // Long-clicking the row in the still-open channel list opens a dialog whose first item
        // deletes the channel.
        list.getChildAt(0).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog).clickOnItem(0);
        // The whole channel record for this pair disappears from the server, not just its
        // messages.
        Forum.waitFor("the channel removed", () -> forum.read(ForumServer.COMMON, "freeData/messageChannel/" + me + "/u9") == null);
    }

    @Test
    public void olderMessagesComeAboveOnPullingDown() throws Exception {
        Activity game = Robolectric.buildActivity(COK.class).setup().get();
        ForumServer forum = Forum.start();
        String me = ForumUser.create(game, "g6002", "Knight");
        Forum.user(forum, "u9", "Bard");
        long now = System.currentTimeMillis();
        for (int i = 1; i <= 12; i++) {
            JsonObject message = new JsonObject();
            message.addProperty("senderUid", "u9");
            message.addProperty("receiverUid", me);
            message.addProperty("type", 1);
            message.addProperty("text", "line " + i);
            message.addProperty("sendLocalTime", now - (13 - i) * 60000L);
            postMessage(forum, message);
        }

        // Opens the chat with u9 straight from the game activity, without the channel list.
        ChatActivity.showActivity(game, "u9");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        RecyclerView.Adapter<?> messages = rows(chat).getAdapter();
        // The first load brings only the newest ten of the twelve messages.
        Forum.waitFor("the last ten messages", () -> messages.getItemCount() == 10);
        // Called directly in place of the pull-down gesture; it fetches the page before the oldest
        // shown.
        chat.onRefresh();
        Forum.waitFor("the two older ones", () -> messages.getItemCount() == 12);
        Forum.waitFor("the first line on top", () -> rows(chat).getChildCount() > 0
                && "line 1".contentEquals(((TextView) rows(chat).getChildAt(0).findViewById(R.id.content_tv)).getText()));
    }

    /** Bard's message, sent to the forum as his app would. */
    private static void postMessage(ForumServer forum, JsonObject message) throws Exception {
        // POSTs the message JSON to the server's send endpoint, the same path a sender's app uses.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(forum.baseUrl() + "/timeline/message/send").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write(message.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        // Reading the response sends the request and blocks until the server has answered, so the
        // message is stored before any screen opens.
        c.getInputStream().readAllBytes();
    }
}
