/*
 * Wraps the Google Mobile Ads rewarded-ad API behind the AdMobApi interface. initAdMob must come
 * before showAdMob: it stores the activity and unit id, initializes the SDK behind a static flag,
 * and loads the ad, passing the outcome to the load listener. showAdMob resets the play state,
 * then either shows the ad or reports failure at once. The reward listener and
 * fullScreenContentCallback update the mPlaySuccess and mErrorCode fields, which make up the final
 * play result.
 */
package com.dalvaria.cok.admob;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.dalrolio.chatservice.admob.AdMobApi;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/**
 * Holds one rewarded ad per instance. initAdMob loads it, showAdMob plays it, and the result is
 * reported when the ad is dismissed or fails to show.
 */
public class GoogleAdMobApiImpl extends RewardedAdLoadCallback implements AdMobApi {
    private static final String TAG = "GoogleAdMobApiImpl";
    /**
     * Shared by all instances, so MobileAds.initialize runs only while the flag is still false.
     */
    private static volatile boolean sInit = false;

    private Context mContext;
    private String mUnitId;
    private RewardedAd mRewardedAd;

    private OnPlayListener mPlayListener;
    // 是否看完视频。
    private boolean mPlaySuccess;
    /**
     * -1 means no error code; it is also the code reported for a successful load and when no ad is
     * ready.
     */
    private int mErrorCode = -1;

    public GoogleAdMobApiImpl() {
    }

    @Override
    public void initAdMob(Activity activity, String unitId, final OnLoadListener listener) {
        Log.d(TAG, "initAdMob unitId:" + unitId);
        this.mContext = activity;
        this.mUnitId = unitId;
        initialize();
        // Each call starts a new load. Its callback replaces or clears mRewardedAd, so a failed
        // reload discards an ad loaded earlier.
        RewardedAd.load(activity,unitId, new AdRequest.Builder().build(),new RewardedAdLoadCallback(){
            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                super.onAdLoaded(rewardedAd);
                Log.d(TAG, "AdMob load success.");
                mRewardedAd = rewardedAd;
                mRewardedAd.setFullScreenContentCallback(fullScreenContentCallback);
                if (listener != null) {
                    listener.onLoadResult(mUnitId, true, -1);
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.d(TAG, "AdMob load failed, errorCode:" + loadAdError.toString());
                mRewardedAd = null;
                if (listener != null) {
                    listener.onLoadResult(mUnitId, false, loadAdError.getCode());
                }
            }
        });
    }

    @Override
    public void showAdMob(Activity activity, final OnPlayListener listener) {
        Log.d(TAG, "showAdMob");
        // The listener and result fields are reset on each show, so an earlier play cannot leak
        // into this result.
        this.mPlayListener = listener;
        mPlaySuccess = false;
        mErrorCode = -1;
        if (isCanShowAdMob()) {
            mRewardedAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem reward) {
                    // Only records the reward; the result is reported when the ad is dismissed.
                    mPlaySuccess = true;
                }
            });
        } else {
            if (mPlayListener != null) {
                // With no ad loaded, failure is reported at once with code -1, and no full-screen
                // callback follows.
                mPlayListener.onPlayResult(mUnitId, false, -1);
            }
        }
    }


    @Override
    public boolean isCanShowAdMob() {
        Log.d(TAG, "isCanShowAdMob");
        return mRewardedAd != null;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {
        mContext = null;
        // With the ad cleared, isCanShowAdMob returns false, so showAdMob reports failure until
        // initAdMob loads again.
        mRewardedAd = null;
    }

    private void initialize() {
        if (!sInit) {
            // Needs mContext, which initAdMob sets just before calling this.
            MobileAds.initialize(mContext.getApplicationContext());
            sInit = true;
        }
    }

    FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback(){
        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            super.onAdFailedToShowFullScreenContent(adError);
            Log.d(TAG, "onRewardedAdFailedToShow errorCode:" + adError.toString());
            // A show failure reports false with the SDK error code right away.
            mPlaySuccess = false;
            mErrorCode = adError.getCode();
            if(mPlayListener != null){
                mPlayListener.onPlayResult(mUnitId, false, mErrorCode);
            }
        }

        @Override
        public void onAdShowedFullScreenContent() {
            super.onAdShowedFullScreenContent();
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            super.onAdDismissedFullScreenContent();
            // The ad is single-use, so it is dropped once dismissed.
            mRewardedAd = null;
            // The play result of a shown ad is delivered here, combining the reward flag and the
            // last show error code.
            if(mPlayListener != null){
                mPlayListener.onPlayResult(mUnitId, mPlaySuccess, mErrorCode);
            }
        }
        @Override
        public void onAdImpression() {
        }
    };
}
