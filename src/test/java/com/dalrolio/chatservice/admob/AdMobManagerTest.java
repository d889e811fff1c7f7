/*
 * Checks both rewarded-ad paths the engine can take: initAdMob, isCanShowAdMob and showAdMob for
 * one unit, then initConfigGoogleMobileAds and playGoogleAdvertise for another, each confirmed by
 * the callback strings the engine records. The chat login is awaited first so the switches are
 * loaded.
 */
package com.dalrolio.chatservice.admob;

import static com.dalrolio.chatservice.ChatTestSupport.initSwitch;
import static com.dalrolio.chatservice.ChatTestSupport.received;
import static com.dalrolio.chatservice.ChatTestSupport.startGame;
import static com.dalrolio.chatservice.ChatTestSupport.waitFor;
import static org.junit.Assert.assertTrue;

import com.dalrolio.chatserver.ChatServer;
import com.dalrolio.chatservice.ndk.ECGNaviteAdapter;

import org.cocos2dx.lib.Cocos2dxEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Google rewarded ads the game asks for, through the chat service's ad manager. */
@RunWith(RobolectricTestRunner.class)
public class AdMobManagerTest {
    private static boolean engineGot(String call) {
        // Work handed to the GL thread runs first, so callbacks queued there appear in the
        // recorded calls before the check.
        Cocos2dxEngine.drainGLThread();
        return Cocos2dxEngine.calls().contains(call);
    }

    @Test
    public void rewardedAdIsLoadedThenPlayedAndTheGameIsTold() {
        ChatServer server = startGame();
        initSwitch();
        waitFor("the chat login", () -> received(server, "\"cmd\":\"login\""));
        ECGNaviteAdapter.initAdMob("unit-7");
        waitFor("the ad loaded", () -> engineGot("onAdMobLoadFinish(unit-7)"));
        assertTrue(ECGNaviteAdapter.isCanShowAdMob("unit-7"));
        ECGNaviteAdapter.showAdMob("unit-7");
        waitFor("the ad played", () -> engineGot("onAdMobPlayFinish(unit-7, 1, 1)"));

        ECGNaviteAdapter.initConfigGoogleMobileAds("unit-8");
        waitFor("the second ad", () -> ECGNaviteAdapter.isCanPlayGoogleAds());
        ECGNaviteAdapter.playGoogleAdvertise();
        waitFor("the reward", () -> engineGot("playInsideRewerdVideoFinishCallBack(1, 1)"));
        assertTrue(engineGot("rewardUserAfterPlayAdvertise()"));
    }
}
