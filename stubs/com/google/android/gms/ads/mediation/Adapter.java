/*
 * Stand-in for the Google Mobile Ads SDK (play-services-ads), which Maven Central does not serve:
 * the mediation API that an adapter implements and that the SDK calls it through.
 */
package com.google.android.gms.ads.mediation;

import android.content.Context;

import java.util.List;

/** A mediation adapter: the SDK initializes it and asks it to load ads. */
public abstract class Adapter {
    public abstract void initialize(Context context, InitializationCompleteCallback callback,
            List<MediationConfiguration> configurations);

    public abstract VersionInfo getVersionInfo();

    public abstract VersionInfo getSDKVersionInfo();

    public void loadRewardedAd(MediationRewardedAdConfiguration configuration,
            MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> callback) {
        callback.onFailure(new com.google.android.gms.ads.AdError(7, "Rewarded ads are not supported by this adapter",
                "com.google.android.gms.ads"));
    }
}
