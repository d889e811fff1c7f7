/*
 * Shares type-3 content through Weibo with the Weibo app installed. The share starts a post intent
 * for that package with the title as its text, and the engine hears "login_sucess_weibo" along the
 * way. An OK result carrying "_weibo_resp_errcode" 0 is reported to the listener as "3,1".
 */
package com.mellaren.of.share;

import static com.mellaren.of.share.ShareTestSupport.LISTENER;
import static com.mellaren.of.share.ShareTestSupport.engineGot;
import static com.mellaren.of.share.ShareTestSupport.install;
import static com.mellaren.of.share.ShareTestSupport.results;
import static com.mellaren.of.share.ShareTestSupport.start;
import static com.mellaren.of.share.ShareTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class WeiBoShareTest {
    @Test
    public void aShareSignsInPostsThroughWeiboAndHearsItsAnswer() {
        ShadowActivity game = shadowOf(start(null).get());
        // The post intent is addressed to this package, so it must count as installed.
        install("com.sina.weibo");
        ShareContent content = new ShareContent(3, "Victory", null, "Join us", "https://game.example/k");

        ShareManager.create(content, LISTENER).share(content);

        waitFor("the post screen", () -> game.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult post = game.getNextStartedActivityForResult();
        assertEquals("com.sina.weibo", post.intent.getPackage());
        assertEquals("Victory", post.intent.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(engineGot("login_sucess_weibo"));

        // The reply's "_weibo_resp_errcode" of 0 is what becomes result 1.
        game.receiveResult(post.intent, Activity.RESULT_OK, new Intent().putExtra("_weibo_resp_errcode", 0));
        waitFor("the share's result", () -> results.contains("3,1"));
    }
}
