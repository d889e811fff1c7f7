/*
 * Shares type-6 content through Twitter. With the Twitter app installed and the "share_twitter"
 * switch on, a share first starts a sign-in screen for result, then a tweet intent addressed to
 * the Twitter package. An OK from the tweet reaches the listener as "6,1". Without the app, the
 * listener hears "6,2" and a dialog shows the text for language key 4100046.
 */
package com.mellaren.of.share;

import static com.mellaren.of.share.ShareTestSupport.LISTENER;
import static com.mellaren.of.share.ShareTestSupport.install;
import static com.mellaren.of.share.ShareTestSupport.results;
import static com.mellaren.of.share.ShareTestSupport.start;
import static com.mellaren.of.share.ShareTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.model.LanguageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TwitterShareTest {
    @Test
    public void aShareSignsInAndHandsTheTweetToTwitter() {
        ShadowActivity game = shadowOf(start(null).get());
        // The tweet intent targets this package, so it must count as installed.
        install("com.twitter.android");
        SwitchManager.setNativeSwitch("share_twitter", true);
        ShareContent content = new ShareContent(6, "Victory", null, "Join us", "https://game.example/k");

        ShareManager.create(content, LISTENER).share(content);

        waitFor("the sign-in screen", () -> game.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult signIn = game.getNextStartedActivityForResult();
        // An OK from sign-in lets the share go on to the tweet.
        game.receiveResult(signIn.intent, Activity.RESULT_OK, null);
        waitFor("the tweet", () -> game.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult tweet = game.getNextStartedActivityForResult();
        assertEquals("com.twitter.android", tweet.intent.getPackage());
        // The tweet text is the title, a space, then the link.
        assertEquals("Victory https://game.example/k", tweet.intent.getStringExtra(Intent.EXTRA_TEXT));

        game.receiveResult(tweet.intent, Activity.RESULT_OK, null);
        waitFor("the share's result", () -> results.contains("6,1"));
    }

    @Test
    public void withoutTheTwitterAppTheShareFails() {
        // The switch is on here but Twitter is not installed.
        start(null);
        SwitchManager.setNativeSwitch("share_twitter", true);
        ShareContent content = new ShareContent(6, "Victory", null, null, null);

        ShareManager.create(content, LISTENER).share(content);

        waitFor("the share's result", () -> results.contains("6,2"));
        // The latest alert dialog's message must equal the localized text for that key.
        assertEquals(LanguageManager.getLangByKey("4100046"),
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }
}
