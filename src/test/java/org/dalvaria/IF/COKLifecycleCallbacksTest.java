/*
 * Follows the game activity through start, foreground, Facebook login and background, checking
 * what its lifecycle callbacks set up in the Facebook SDK, Branch, the job scheduler, CommonUtil's
 * foreground count and the engine. Login results arrive as the Facebook SDK's current token and
 * profile, and they reach the engine only after the GL thread's queue is drained. The second test
 * checks that a recreated activity is still subscribed to logins.
 */
package org.dalvaria.IF;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.appevents.AppEventsLogger;
import com.mellaren.of.kings.COK;

import io.branch.referral.Branch;

import org.cocos2dx.lib.Cocos2dxEngine;
import org.dalvaria.notifies.IFJobService;
import org.dalvaria.stac.empire.sns.FBUtil;
import org.dalvaria.util.CommonUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class COKLifecycleCallbacksTest {
    @Test
    public void theGameActivityDrivesFacebookBranchAndThePublisherThroughItsLifecycle() {
        Context app = RuntimeEnvironment.getApplication();
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // A pending job is scheduled first so its removal can be seen when the game comes to the
        // front.
        scheduler.schedule(new JobInfo.Builder(5, new ComponentName(app, IFJobService.class))
                .setMinimumLatency(60_000).build());
        Cocos2dxEngine.clear();
        // The count is static, so it is reset here to make the expected 1 after start-up and 0
        // after stop exact.
        CommonUtil.APP_COUNT = 0;

        ActivityController<COK> game = Robolectric.buildActivity(COK.class).setup();

        assertTrue(FacebookSdk.isInitialized());
        assertEquals(app.getString(R.string.fb_app_id), AppEventsLogger.getActivatedAppId());
        assertTrue(Branch.isDelayedSessionInitializationExpected());
        assertTrue("scheduled notices are dropped while the game is in front", scheduler.getAllPendingJobs().isEmpty());
        assertEquals(1, CommonUtil.APP_COUNT);
        assertTrue(CommonUtil.isAppInForeground());
        assertTrue(Cocos2dxEngine.calls().contains("postNotification(onAppForeground, market_global)"));

        // A feed request pending at login makes the game republish the feed once logged in, seen
        // as nativeRePublishFeed(0) below.
        FBUtil.preRequest = FBUtil.REQUEST_FEED;
        AccessToken.setCurrentAccessToken(new AccessToken("token-1", "1001", Long.MAX_VALUE));
        Profile.setCurrentProfile(new Profile("1001", "Lord Aster"));
        // Engine calls are queued for the GL thread, so they are recorded only after draining it.
        Cocos2dxEngine.drainGLThread();
        assertTrue(Cocos2dxEngine.calls().contains("nativeSetIsLogin(true, 1001, Lord Aster, token-1)"));
        assertTrue(Cocos2dxEngine.calls().contains("nativeRePublishFeed(0)"));

        // Pausing and stopping the only activity drops the count back to 0 and sends the
        // background notification.
        game.pause().stop();
        assertTrue(Cocos2dxEngine.calls().contains("postNotification(onAppBackground, market_global)"));
        assertEquals(0, CommonUtil.APP_COUNT);
        assertFalse(CommonUtil.isAppInForeground());
    }

    @Test
    public void aRecreatedGameActivityStillHearsOfFacebookLogins() {
        // The first activity is destroyed before the second is built, so the login below can only
        // reach the new one.
        Robolectric.buildActivity(COK.class).setup().pause().stop().destroy();
        Robolectric.buildActivity(COK.class).setup();
        // Clears the calls from both start-ups so only the login's calls are checked.
        Cocos2dxEngine.clear();

        AccessToken.setCurrentAccessToken(new AccessToken("token-2", "1002", Long.MAX_VALUE));
        Profile.setCurrentProfile(new Profile("1002", "Lady Wren"));
        Cocos2dxEngine.drainGLThread();

        assertTrue(Cocos2dxEngine.calls().contains("nativeSetIsLogin(true, 1002, Lady Wren, token-2)"));
    }
}
