/*
 * Follows one visit to another player's profile. A topic by u9 is seeded so the feed shows it, and
 * the author's photo in the first row is clicked. Its recorded intent opens
 * PersonOtherDetailActivity. The test then checks that opening the profile records a visit, that
 * the like and follow buttons write their freeData entries, and that the chat button starts
 * ChatActivity.
 */
package com.dalrolio.timeline.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrolio.timeline.Forum;
import com.dalrolio.timeline.ForumUser;
import com.dalrolio.timeline.R;
import com.dalrolio.timeline.widget.superrecyclerview.SuperRecyclerView;
import com.mellaren.of.kings.COK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import forum.server.ForumServer;
import com.dalrolio.chatservice.model.LanguageManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonOtherDetailActivityTest {
    @After
    public void tearDown() {
        Forum.finish();
    }

    @Test
    public void anAuthorsProfileIsVisitedLikedFollowedAndOpensChat() throws Exception {
        Activity game = Robolectric.buildActivity(COK.class).setup().get();
        ForumServer forum = Forum.start();
        String me = ForumUser.create(game, "g4001", "Knight");
        Forum.user(forum, "u9", "Bard");
        // The topic is stamped 60000 ms before the current clock.
        Forum.topic(forum, "p1", "u9", "Who joins the raid tonight?", System.currentTimeMillis() - 60000L);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(game, MainActivity.class)).setup().get();
        RecyclerView feed = ((SuperRecyclerView) main.findViewById(R.id.super_recyclerview)).getRecyclerView();
        // The row must be laid out and bound to the author's nickname before its photo is clicked,
        // or the click could hit an empty row.
        Forum.waitFor("the feed row and its author", () -> feed.getChildCount() > 0
                && "Bard".contentEquals(((TextView) feed.getChildAt(0).findViewById(R.id.nickname)).getText()));
        feed.getChildAt(0).findViewById(R.id.headphoto).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The profile screen gets the author's id from the "uid" extra.
        assertEquals("u9", intent.getStringExtra("uid"));
        PersonOtherDetailActivity profile = Robolectric.buildActivity(PersonOtherDetailActivity.class, intent).setup().get();

        TextView name = profile.findViewById(R.id.nickname_tv);
        Forum.waitFor("the profile", () -> "Bard".contentEquals(name.getText()));
        // Visits are keyed visited user first, then visitor, so opening the profile alone must
        // write u9/<me>.
        Forum.waitFor("the visit", () -> forum.read(ForumServer.COMMON, "freeData/userBeVisit/u9/" + me) != null);

        profile.findViewById(R.id.like).performClick();
        // Likes are keyed the other way round: the liker first, then the liked user.
        Forum.waitFor("the like", () -> forum.read(ForumServer.COMMON, "freeData/userLikeUser/" + me + "/u9") != null);

        TextView follow = profile.findViewById(R.id.followother_btn);
        follow.performClick();
        // The follow is judged done when the button text turns to the localized string for key
        // 112105; the fans record under u9 is checked after that.
        Forum.waitFor("the follow", () -> LanguageManager.getLangByKey("112105").contentEquals(follow.getText()));
        assertNotNull(forum.read(ForumServer.COMMON, "freeData/userFans/u9/" + me));
        Forum.png(profile, "timeline-profile-other");

        profile.findViewById(R.id.chat_message).performClick();
        Intent chat = shadowOf(profile).getNextStartedActivity();
        // Only the target class of the chat intent is checked, not its extras.
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
    }
}
