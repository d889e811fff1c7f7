/*
 * Keeps a queue of loaded ads for one unit id and refills it. prepareAdMob starts a load whenever
 * fewer than readyCount ads are ready and the retry budget allows it. Each load's callback queues
 * a successful ad and calls prepareAdMob again, and showAdMob takes the first showable ad from the
 * queue and then refills. The retry counter is reset after any success, once no further load is
 * started, and on destroy. Lifecycle calls are forwarded to every queued ad.
 */
package com.dalrolio.chatservice.admob;

import android.app.Activity;
import android.util.Log;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Ad Mob Engine.
 *
 */
public class AdMobEngine {

    private static final String TAG = "AdMobEngine";

    private final Activity mContext;
    private final String mUnitId;
    private final int mReadyCount;
    private final int mRetryCount;

    private final LinkedList<AdMobApi> mReady;
    /**
     * Counts load attempts since the last reset; needPrepare increments it before each decision.
     */
    private final AtomicInteger mRetry;

    public AdMobEngine(Activity context, String unitId) {
        this(context, unitId, 1, 3);
    }

    public AdMobEngine(Activity context, String unitId, int readyCount, int retryCount) {
        mContext = context;
        mUnitId = unitId;
        mReadyCount = readyCount;
        mRetryCount = retryCount;
        mRetry = new AtomicInteger();
        mReady = new LinkedList<>();
    }

    public boolean isCanShowAdMob() {
        for (AdMobApi ready : mReady) {
            if (ready.isCanShowAdMob()) {
                return true;
            }
        }
        return false;
    }

    public void showAdMob(Activity cxt, AdMobApi.OnPlayListener listener) {
        if (cxt == null || cxt.isFinishing()) {
            return;
        }

        AdMobApi ad;
        // Ads that are no longer showable are polled and dropped rather than requeued; the loop
        // ends after one show or when the queue is empty.
        do {
            ad = mReady.poll();
            if (ad != null && ad.isCanShowAdMob()) {
                ad.showAdMob(cxt, listener);
                break;
            }
        } while (ad != null);

        // Runs whether or not an ad was shown, so a consumed or discarded ad is replaced.
        prepareAdMob();
    }

    public void prepareAdMob() {
        prepareAdMob(null);
    }

    public void prepareAdMob(final AdMobApi.OnLoadListener listener) {
        if (needPrepare()) {
            // When an ad is already queued, the caller is answered at once with success and code
            // 0, and the new load's result is not passed to it.
            final boolean hasLoad = !mReady.isEmpty();
            if (hasLoad) {
                if (listener != null) {
                    listener.onLoadResult(mUnitId, true, 0);
                }
            }

            final AdMobApi adMobApi = AdMobApi.Factory.create();
            adMobApi.initAdMob(mContext, mUnitId, new AdMobApi.OnLoadListener() {
                @Override
                public void onLoadResult(String unitId, boolean isSuccess, int errorCode) {
                    onPrepareAdMobResult(adMobApi, unitId, isSuccess, errorCode);
                    if (!hasLoad) {
                        if (listener != null) {
                            listener.onLoadResult(unitId, isSuccess, errorCode);
                        }
                    }
                }
            });
        } else {
            // Reached both when the queue is full and when the retry budget is used up; in either
            // case the counter goes back to 0 and the listener is told success.
            mRetry.set(0);
            Log.d(TAG, "UnitId " + mUnitId + " has ready finish, ready size:"
                    + mReady.size() + ".");
            if (listener != null) {
                listener.onLoadResult(mUnitId, true, 0);
            }
        }
    }

    private void onPrepareAdMobResult(AdMobApi adMobApi, String unitId, boolean isSuccess, int errorCode) {
        if (isSuccess) {
            mReady.add(adMobApi);
            mRetry.set(0);
            Log.d(TAG, "UnitId " + unitId + " has ready:" + mReady.size() + ".");
        }

        // Loads again after a failure as well, and needPrepare ends the chain. With the defaults
        // (readyCount 1, retryCount 3), two failures in a row take counts 1 and 2, which both
        // load, and then 3, which is not below 3, so loading stops.
        prepareAdMob();
    }

    private boolean needPrepare() {
        int size = mReady.size();
        if (size < mReadyCount) {
            int count = mRetry.incrementAndGet();
            Log.d(TAG, "UnitId " + mUnitId + " try count:" + count + ".");
            return count < mRetryCount;
        }

        return false;
    }

    public void onResume() {
        for (AdMobApi ready : mReady) {
            ready.onResume();
        }
    }

    public void onPause() {
        for (AdMobApi ready : mReady) {
            ready.onPause();
        }
    }

    public void onDestroy() {
        for (AdMobApi ready : mReady) {
            ready.onDestroy();
        }
        mReady.clear();
        mRetry.set(0);
    }

}
