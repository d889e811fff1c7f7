/*
 * Drives the mediation adapter the way the ads SDK would: it initializes with a rewarded
 * configuration, loads a rewarded ad, then shows it. Each callback is recorded as a string so the
 * whole sequence can be compared at once. The second case covers two initialize failures: an
 * application context instead of an Activity, and a non-rewarded format. The main looper is idled
 * between steps so posted callbacks run before the next call.
 */
package com.dalvaria.cok.admob;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.mellaren.of.kings.COK;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoogleAdMobAdatperTest {
    /**
     * Both callback objects and the load callback write here, so the list's order is the order the
     * callbacks fired.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Success is recorded as "initialized" and failure as its message after a prefix.
     */
    private final InitializationCompleteCallback initialized = new InitializationCompleteCallback() {
        public void onInitializationSucceeded() {
            events.add("initialized");
        }

        public void onInitializationFailed(String error) {
            events.add("not initialized: " + error);
        }
    };

    /**
     * Each ad event is recorded; "failed to show" carries the error code and a reward carries its
     * amount.
     */
    private final MediationRewardedAdCallback adCallback = new MediationRewardedAdCallback() {
        public void onAdOpened() {
            events.add("opened");
        }

        public void onAdClosed() {
            events.add("closed");
        }

        public void onAdFailedToShow(AdError adError) {
            events.add("failed to show " + adError.getCode());
        }

        public void onVideoStart() {
            events.add("video start");
        }

        public void onVideoComplete() {
            events.add("video complete");
        }

        public void onUserEarnedReward(RewardItem rewardItem) {
            events.add("reward " + rewardItem.getAmount());
        }
    };

    @Test
    public void theMediationSdkInitializesLoadsAndShowsARewardedAdThroughTheAdapter() {
        Activity game = Robolectric.buildActivity(COK.class).setup().get();
        Bundle server = new Bundle();
        // The server bundle's "parameter" entry carries the ad unit id given to both initialize
        // and load.
        server.putString("parameter", "unit-7");
        GoogleAdMobAdatper adapter = new GoogleAdMobAdatper();

        adapter.initialize(game, initialized,
                Collections.singletonList(new MediationConfiguration(AdFormat.REWARDED, server)));
        adapter.loadRewardedAd(new MediationRewardedAdConfiguration(game, server),
                new MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>() {
                    // Returning adCallback from onSuccess routes the later show events into
                    // events.
                    public MediationRewardedAdCallback onSuccess(MediationRewardedAd ad) {
                        events.add("loaded");
                        return adCallback;
                    }

                    public void onFailure(AdError adError) {
                        events.add("load failed " + adError.getCode());
                    }
                });
        // Runs callbacks posted to the main looper before the first show.
        shadowOf(Looper.getMainLooper()).idle();
        adapter.showAd(game);
        shadowOf(Looper.getMainLooper()).idle();
        // The second show of the same ad adds nothing: the expected list has a single
        // opened-to-closed run and no "failed to show" entry.
        adapter.showAd(game);
        shadowOf(Looper.getMainLooper()).idle();

        // "reward 1" means the reward item handed out has amount 1.
        assertEquals(List.of("initialized", "loaded", "opened", "video start", "video complete", "reward 1", "closed"),
                events);
    }

    @Test
    public void initializingWithoutAnActivityOrARewardedFormatFails() {
        Activity game = Robolectric.buildActivity(COK.class).setup().get();
        Bundle server = new Bundle();
        GoogleAdMobAdatper adapter = new GoogleAdMobAdatper();

        // An application context is not an Activity, so this call fails with the message checked
        // below.
        adapter.initialize(game.getApplicationContext(), initialized,
                Collections.singletonList(new MediationConfiguration(AdFormat.REWARDED, server)));
        // A banner-only configuration makes this call fail as well; only the event count covers
        // it, and its message is not checked.
        adapter.initialize(game, initialized,
                Collections.singletonList(new MediationConfiguration(AdFormat.BANNER, server)));

        assertEquals(2, events.size());
        assertEquals("not initialized: SDK requires an Activity context to initialize", events.get(0));
    }
}
