/*
 * Shares a type-1 link and checks that it starts a share screen for result, carrying the link and
 * the title as the quote. An OK result from that screen must reach the listener as "1,1". The
 * share work runs on ShareManager's executor, so each check waits through
 * ShareTestSupport.waitFor.
 */
package com.mellaren.of.share;

import static com.mellaren.of.share.ShareTestSupport.LISTENER;
import static com.mellaren.of.share.ShareTestSupport.results;
import static com.mellaren.of.share.ShareTestSupport.start;
import static com.mellaren.of.share.ShareTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.mellaren.of.kings.COK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FacebookShareTest {
    @Test
    public void aLinkGoesToFacebooksShareScreenAndItsAnswerComesBack() {
        COK activity = start(null).get();
        // A CallbackManager is set only when the activity has none, so one already set during
        // startup is kept.
        if (activity.getCallbackManager() == null) {
            activity.setCallbackManager(CallbackManager.Factory.create());
        }
        ShadowActivity game = shadowOf(activity);
        // Type-1 content with a title, no image, body text and a link.
        ShareContent content = new ShareContent(1, "Victory", null, "Join us", "https://game.example/k");

        ShareManager.create(content, LISTENER).share(content);

        waitFor("the share screen", () -> game.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult share = game.getNextStartedActivityForResult();
        assertEquals("https://game.example/k", share.intent.getStringExtra("link"));
        assertEquals("Victory", share.intent.getStringExtra("quote"));

        // Feeding RESULT_OK back for the same intent completes the share, and the listener then
        // records type 1 with result 1.
        game.receiveResult(share.intent, Activity.RESULT_OK, null);
        waitFor("the share's result", () -> results.contains("1,1"));
    }
}
