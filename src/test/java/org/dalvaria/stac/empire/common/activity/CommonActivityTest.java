/*
 * Starts the game activity under Robolectric and checks which engine calls its start records, per
 * publish channel. Two pieces of state outlive each test: the static
 * isInitializedRequestPermission, reset in setUp, and the cok.publish.channel system property,
 * cleared in tearDown.
 */
package org.dalvaria.stac.empire.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.mellaren.of.kings.COK;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.cocos2dx.lib.Cocos2dxEngine;
import org.dalvaria.IF.IF;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CommonActivityTest {
    @Before
    public void setUp() {
        Cocos2dxEngine.clear();
        // Resetting the flag makes each start run its permission setup again.
        CommonActivity.isInitializedRequestPermission = false;
    }

    @After
    public void tearDown() {
        System.clearProperty("cok.publish.channel");
    }

    /**
     * The engine calls of the start, less the publisher's foreground events and the launch video's
     * (its skip text and its end, with no video downloaded).
     */
    private static List<String> startCalls() {
        // The excluded calls depend on the publisher and the launch video, not on the country or
        // permission logic under test.
        return Cocos2dxEngine.calls().stream().filter(call -> !call.startsWith("postNotification(")
                        && !call.equals("getLangByKey(683811)") && !call.equals("playLaunchVideoFinish()"))
                .collect(Collectors.toList());
    }

    private static Activity startGame() {
        return Robolectric.buildActivity(COK.class).setup().get();
    }

    @Test
    public void startTellsTheEngineCountryAndPermissionReadiness() {
        Activity game = startGame();

        assertSame(game, IF.getInstance());
        // Exactly two calls, in order. With a default locale of en_US the first is
        // nativeSetFromCountry(US).
        assertEquals(Arrays.asList("nativeSetFromCountry(" + Locale.getDefault().getCountry() + ")",
                "nativeSetIsRequestPermissionsReady(true)"), startCalls());
    }

    @Test
    public void channelsThatAskNothingAreReadyAtOnceOrLeftToTheChannel() {
        System.setProperty("cok.publish.channel", "tencent");
        startGame();
        // For tencent the readiness call still comes second, and no dialog is shown.
        assertEquals("nativeSetIsRequestPermissionsReady(true)", startCalls().get(1));
        assertNull(ShadowDialog.getLatestDialog());

        Cocos2dxEngine.clear();
        // Clearing both the recording and the flag lets a second start in the same test behave
        // like a first one.
        CommonActivity.isInitializedRequestPermission = false;
        System.setProperty("cok.publish.channel", "cn_mi");
        startGame();
        // For cn_mi only the country call is recorded, with no readiness call.
        assertEquals(Collections.singletonList("nativeSetFromCountry(" + Locale.getDefault().getCountry() + ")"),
                startCalls());
    }

    @Test
    public void aSecondCheckBeforeStopDoesNothing() {
        CommonActivity game = (CommonActivity) startGame();
        Cocos2dxEngine.clear();

        // Called once more after the start has already run it, with the flag left as the start set
        // it.
        game.checkPermissionStatus();

        assertEquals(Collections.emptyList(), Cocos2dxEngine.calls());
    }
}
