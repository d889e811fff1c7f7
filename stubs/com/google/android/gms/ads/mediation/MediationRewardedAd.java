/*
 * Stand-in for the Google Mobile Ads SDK (play-services-ads), which Maven Central does not serve:
 * the mediation API that an adapter implements and that the SDK calls it through.
 */
package com.google.android.gms.ads.mediation;

import android.content.Context;

/** A rewarded ad an adapter loaded, shown when the SDK asks. */
public interface MediationRewardedAd {
    void showAd(Context context);
}
