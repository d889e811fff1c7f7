/*
 * Exercises the ad API made by AdMobApi.Factory. initAdMob loads, isCanShowAdMob reports readiness
 * and showAdMob plays, and every listener call is recorded as "kind unitId success errorCode". The
 * cases cover a normal load and play, a failed load, and a second play of an ad already used. The
 * main looper is idled after each asynchronous step so posted callbacks land before the checks.
 */
package com.dalvaria.cok.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dalrolio.chatservice.admob.AdMobApi;
import com.mellaren.of.kings.COK;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoogleAdMobApiImplTest {
    private final List<String> results = new ArrayList<>();

    /**
     * For example, a successful load of "unit-1" with code -1 gives "load unit-1 true -1".
     */
    private void record(String kind, String unitId, boolean success, int errorCode) {
        results.add(kind + " " + unitId + " " + success + " " + errorCode);
    }

    @Test
    public void aRewardedAdLoadsPlaysAndReportsTheRewardWhenDismissed() {
        Activity game = Robolectric.buildActivity(COK.class).setup().get();
        AdMobApi ad = AdMobApi.Factory.create();

        // The listener lambda receives the unit id, the success flag and the error code.
        ad.initAdMob(game, "unit-1", (unitId, ok, code) -> record("load", unitId, ok, code));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ad.isCanShowAdMob());
        ad.showAdMob(game, (unitId, ok, code) -> record("play", unitId, ok, code));
        shadowOf(Looper.getMainLooper()).idle();

        // A success reports error code -1.
        assertEquals(List.of("load unit-1 true -1", "play unit-1 true -1"), results);
    }

    @Test
    public void aFailedLoadLeavesNothingToShowAndAShowFailsAtOnce() {
        Activity game = Robolectric.buildActivity(COK.class).setup().get();
        AdMobApi ad = AdMobApi.Factory.create();

        // An empty unit id makes the load fail with code 1, and the empty id leaves two spaces in
        // the record: "load  false 1".
        ad.initAdMob(game, "", (unitId, ok, code) -> record("load", unitId, ok, code));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ad.isCanShowAdMob());
        // No looper idle follows, so the failed play must already be recorded when showAdMob
        // returns.
        ad.showAdMob(game, (unitId, ok, code) -> record("play", unitId, ok, code));

        assertEquals(List.of("load  false 1", "play  false -1"), results);
    }

    @Test
    public void aPlayedAdIsUsedUpSoPlayingItAgainFailsAtOnce() {
        Activity game = Robolectric.buildActivity(COK.class).setup().get();
        AdMobApi ad = AdMobApi.Factory.create();
        // A null load listener is accepted; only the plays are recorded in this case.
        ad.initAdMob(game, "unit-1", null);
        shadowOf(Looper.getMainLooper()).idle();

        ad.showAdMob(game, (unitId, ok, code) -> record("play", unitId, ok, code));
        shadowOf(Looper.getMainLooper()).idle();
        ad.showAdMob(game, (unitId, ok, code) -> record("again", unitId, ok, code));
        shadowOf(Looper.getMainLooper()).idle();

        // The second play reports the same unit id but false with code -1, because the first play
        // used the ad up.
        assertEquals(List.of("play unit-1 true -1", "again unit-1 false -1"), results);
    }
}
