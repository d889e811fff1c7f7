/*
 * Stand-in for the Google Mobile Ads SDK (play-services-ads), which Maven Central does not serve:
 * the mediation API that an adapter implements and that the SDK calls it through.
 */
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.AdError;

/** Told whether an adapter loaded its ad; a success returns the callback for the ad's events. */
public interface MediationAdLoadCallback<MediationAdT, MediationAdCallbackT> {
    MediationAdCallbackT onSuccess(MediationAdT mediationAd);

    void onFailure(AdError adError);
}
