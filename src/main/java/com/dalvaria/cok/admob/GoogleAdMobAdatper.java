/*
 * Acts as an AdMob mediation adapter for rewarded ads: it loads an ad through the Google Mobile
 * Ads SDK and passes its events on to the mediation callbacks. initialize succeeds only for an
 * Activity context with at least one rewarded configuration. loadRewardedAd stores the load
 * callback and starts RewardedAd.load. On success the ad is kept and wired to
 * fullScreenContentCallback, and onSuccess returns the callback that receives every later event.
 * showAd plays the stored ad, and the full-screen and reward listeners forward open, start, close,
 * show failure, completion and reward, clearing the ad when it is dismissed or fails to show.
 */
package com.dalvaria.cok.admob;

import android.app.Activity;
import android.content.Context;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.google.android.gms.ads.mediation.VersionInfo;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.ArrayList;
import java.util.List;

public class GoogleAdMobAdatper extends Adapter implements MediationRewardedAd {
    private static final String TAG = "GoogleAdMobAdatper";
    /**
     * Set only by a successful load and cleared on dismissal or show failure, so it is non-null
     * only from a load until one display ends.
     */
    private RewardedAd mRewardedAd;
    @Override
    public void initialize(Context context, final InitializationCompleteCallback initializationCompleteCallback, List<MediationConfiguration> mediationConfigurations) {
        // Fails before any configuration is read when the context is not an Activity.
        if(!(context instanceof Activity)){
            initializationCompleteCallback.onInitializationFailed("SDK requires an Activity context to initialize");
            return;
        }
        List<String> configurationList = new ArrayList<>();
        // Collects the ad unit string of each rewarded configuration and ignores other formats;
        // the list is only tested for being empty.
        for (MediationConfiguration configuration : mediationConfigurations){
            switch (configuration.getFormat()){
                case REWARDED:
                    configurationList.add(configuration.getServerParameters().getString(AD_UNIT_KEY));
                    break;
            }
        }

        if(configurationList.isEmpty()){
            initializationCompleteCallback.onInitializationFailed("SDK requires an Activity context to initialize");
            return;
        }
        initializationCompleteCallback.onInitializationSucceeded();
    }

    @Override
    public void loadRewardedAd(MediationRewardedAdConfiguration mediationRewardedAdConfiguration, MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> mediationAdLoadCallback) {
        // Kept in a field because the load result arrives later, in adLoadCallback.
        this.mAdLoadCallback = mediationAdLoadCallback;

        String rewardedAdUnitID = mediationRewardedAdConfiguration.getServerParameters()
                .getString(AD_UNIT_KEY);
        AdRequest adRequest = new AdRequest.Builder().build();

        Context mContext = mediationRewardedAdConfiguration.getContext();
        RewardedAd.load(mContext, rewardedAdUnitID, adRequest ,adLoadCallback);
        // The load has not finished at this point, so this logs whatever ad an earlier load left.
        SDKLog.d(TAG,"loadAd rewarded:" + mRewardedAd);
    }

    @Override
    public void showAd(Context context) {
        // With no loaded ad nothing happens and no callback is told. The context is cast to
        // Activity, so any other context type throws.
        if(mRewardedAd != null){
            mRewardedAd.show((Activity) context, userEarnedRewardListener);
        }
    }

    private static final String AD_UNIT_KEY = "parameter";
    private MediationRewardedAdCallback mRewardedAdCallback;
    private MediationAdLoadCallback mAdLoadCallback;
    public RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
        @Override
        public void onAdLoaded(RewardedAd rewardedAd) {
            super.onAdLoaded(rewardedAd);
            SDKLog.d(TAG,"On Rewarded Video Ad Loaded ---" + GoogleAdMobAdatper.this + ", rv:" + mRewardedAd);
            mRewardedAd = rewardedAd;
            mRewardedAd.setFullScreenContentCallback(fullScreenContentCallback);
            SDKLog.d(TAG,"rv is Loaded:" + mRewardedAd);
            // onSuccess hands this adapter to the mediation SDK and returns the event callback.
            // The full-screen and reward handlers all call it, so it must be stored before the ad
            // is shown.
            mRewardedAdCallback = (MediationRewardedAdCallback) mAdLoadCallback.onSuccess(GoogleAdMobAdatper.this);
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            SDKLog.d(TAG,"On Rewarded Video Ad Failed To Load:" + loadAdError.toString() + ":" + (GoogleAdMobAdatper.this));
            int code = loadAdError.getCode();
            // The SDK load error is passed on unchanged.
            mAdLoadCallback.onFailure(loadAdError);
        }
    };

    FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback(){
        @Override
        public void onAdShowedFullScreenContent() {
            // Called when ad is shown.
            SDKLog.d(TAG,"On Rewarded Video Ad Opened");
            mRewardedAdCallback.onAdOpened();
            // Opening and video start are reported together when the ad first shows.
            mRewardedAdCallback.onVideoStart();
        }

        /** Called when fullscreen content is dismissed. */
        @Override
        public void onAdDismissedFullScreenContent() {
            mRewardedAd = null;
            SDKLog.d(TAG,"On Rewarded Video Ad Closed");
            mRewardedAdCallback.onAdClosed();
        }

        /** Called when fullscreen content failed to show. */
        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            // A show failure clears the ad and is reported to the mediation callback.
            mRewardedAd = null;
            SDKLog.d(TAG,"On Rewarded Video Ad Failed To Show");
            mRewardedAdCallback.onAdFailedToShow(adError);
        }
    };

    public OnUserEarnedRewardListener userEarnedRewardListener = new OnUserEarnedRewardListener() {
        @Override
        public void onUserEarnedReward(RewardItem rewardItem) {
            SDKLog.d(TAG,"onUserEarnedReward: " + rewardItem);
            // Video completion is reported just before the reward, both at the moment the SDK
            // grants it.
            mRewardedAdCallback.onVideoComplete();
            // Reward the user.
            mRewardedAdCallback.onUserEarnedReward(rewardItem);
        }
    };

    @Override
    public VersionInfo getVersionInfo() {
        // Both version methods report 0.0.0.
        return new VersionInfo(0, 0, 0);
    }

    @Override
    public VersionInfo getSDKVersionInfo() {
        return new VersionInfo(0, 0, 0);
    }
}
