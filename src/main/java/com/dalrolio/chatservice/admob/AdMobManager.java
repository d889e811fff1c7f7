/*
 * Keeps one AdMobEngine per unit id in a concurrent map and runs ad loading and showing on the
 * main looper. The public initAdMob and showAdMob overloads post to a main-thread Handler, which
 * creates or reuses the engine for the unit id and asks it to prepare or show. isCanShowAdMob
 * answers synchronously: it runs the check directly on the main thread, or posts it and waits
 * briefly from other threads. init must run before these calls, because the Handler and the
 * Activity given to new engines are set only there. For checking and showing, an empty or null
 * unit id means any engine.
 */
package com.dalrolio.chatservice.admob;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.dalrolio.chatservice.chatui.log.SDKLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class AdMobManager {

    private static final String TAG = "AdMobManager";

    protected static final int READY_COUNT = 1; // AdMob 提前缓存的数量 默认为1 。
    protected static final int RETRY_COUNT = 3; // AdMob 加载失败能重试次数 默认为 3 。

    public static final String UNIT_ID = "YOUR_ADMOB_UNIT_ID";
    //Google 官方视频测试广告位
    public static final String UNIT_ID_TEST = "ca-app-pub-3940256099942544/5224354917";

    /**
     * Given to each engine created afterwards; engines keep the Activity they were built with.
     */
    private Activity mContext;
    private Handler mHandler;

    /**
     * Keyed by unit id; an engine is added on the first initAdMob for that id and removed only by
     * onDestroy.
     */
    private final Map<String, AdMobEngine> mEngines;

    public static AdMobManager getInstance() {
        return Instance.instance;
    }

    public AdMobManager() {
        mEngines = new ConcurrentHashMap<>();
    }

    public void init(Activity cxt) {
        mContext = cxt;
        mHandler = new Handler(Looper.getMainLooper());
    }

    public void initAdMob(String unitId) {
        initAdMob(unitId, (AdMobApi.OnLoadListener) null);
    }

    public void initAdMob(String unitId, AdMobApi.OnLoadListener listener) {
        initAdMob(unitId, READY_COUNT, RETRY_COUNT, listener);
    }

    public void initAdMob(final String unitId, int readyCount, int retryCount) {
        initAdMob(unitId, readyCount, retryCount, null);
    }

    /**
     * readyCount and retryCount apply only when this call creates the engine; a later call for the
     * same id reuses the existing engine with its original limits.
     */
    public void initAdMob(final String unitId, final int readyCount, final int retryCount, final AdMobApi.OnLoadListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                initAdMobOnMainThread(unitId, readyCount, retryCount, listener);
            }
        });
    }

    public boolean isCanShowAdMob(String unitId) {
        try {
            if (isMainThread()) {
                return isCanShowAdMobOnMainThread(unitId);
            }

            // Off the main thread, the check is posted and this thread blocks on the latch.
            final CountDownLatch latch = new CountDownLatch(1);
            final boolean[] result = new boolean[1];
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    result[0] = isCanShowAdMobOnMainThread(unitId);
                    latch.countDown();
                }
            });

            // If the post has not run within 2 seconds, result[0] is still false and false is
            // returned; an interrupt goes to the catch and also yields false.
            latch.await(2, TimeUnit.SECONDS);
            SDKLog.d(TAG, "isCanShowAdMob result:" + result[0]);
            return result[0];
        } catch (Exception e) {
            SDKLog.e(TAG, "isCanShowAdMob err:", e);
        }

        return false;
    }

    public boolean isCanShowAdMob() {
        return isCanShowAdMob(null);
    }

    public void showAdMob(final Activity cxt, final String unitId, final AdMobApi.OnPlayListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showAdMobOnMainThread(cxt, unitId, listener);
            }
        });
    }

    public void showAdMob(final Activity cxt, final AdMobApi.OnPlayListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showAdMobOnMainThread(cxt, null, listener);
            }
        });
    }

    private void initAdMobOnMainThread(String unitId, int readyCount, int retryCount, AdMobApi.OnLoadListener listener) {
        if (TextUtils.isEmpty(unitId)) {
            // Rejects empty ids with code -1 so the listener still receives a result.
            Log.e(TAG, "Context or UnitId is null!");
            if (listener != null) {
                listener.onLoadResult(unitId, false, -1);
            }
            return;
        }

        prepareAdMob(unitId, readyCount, retryCount, listener);
    }

    private void showAdMobOnMainThread(Activity cxt, String unitId, AdMobApi.OnPlayListener listener) {
        if (cxt == null || cxt.isFinishing()) {
            return;
        }

        if (TextUtils.isEmpty(unitId)) {
            // Shows from the first engine with a showable ad in the map's iteration order, which
            // ConcurrentHashMap does not fix.
            for (AdMobEngine engine : mEngines.values()) {
                if (engine != null && engine.isCanShowAdMob()) {
                    engine.showAdMob(cxt, listener);
                    return;
                }
            }
        } else {
            // An unknown id shows nothing and the listener is never called.
            if (mEngines.containsKey(unitId)) {
                AdMobEngine engine = mEngines.get(unitId);
                engine.showAdMob(cxt, listener);
                return;
            }
        }
    }

    public boolean isCanShowAdMobOnMainThread(String unitId) {
        if (TextUtils.isEmpty(unitId)) {
            for (AdMobEngine engine : mEngines.values()) {
                if (engine != null && engine.isCanShowAdMob()) {
                    return true;
                }
            }
        } else {
            if (mEngines.containsKey(unitId)) {
                AdMobEngine engine = mEngines.get(unitId);
                if (engine != null && engine.isCanShowAdMob()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Creates engines with the default ready and retry counts.
     */
    private void prepareAdMob(String unitId) {
        AdMobEngine engine = mEngines.get(unitId);
        if (engine == null) {
            engine = new AdMobEngine(mContext, unitId);
            mEngines.put(unitId, engine);
        }
        engine.prepareAdMob();
    }

    private void prepareAdMob(String unitId, int readyCount, int retryCount, AdMobApi.OnLoadListener listener) {
        AdMobEngine engine = mEngines.get(unitId);
        if (engine == null) {
            engine = new AdMobEngine(mContext, unitId, readyCount, retryCount);
            mEngines.put(unitId, engine);
        }
        engine.prepareAdMob(listener);
    }

    public void onResume() {
        for (AdMobEngine engine : mEngines.values()) {
            engine.onResume();
        }
    }

    public void onPause() {
        for (AdMobEngine engine : mEngines.values()) {
            engine.onPause();
        }
    }

    public void onDestroy() {
        // Drops queued init and show posts first, so none of them runs after the engines are
        // cleared.
        mHandler.removeCallbacksAndMessages(null);
        for (AdMobEngine engine : mEngines.values()) {
            engine.onDestroy();
        }
        mEngines.clear();
    }

    private boolean isMainThread() {
        try {
            // Only the main thread's Looper is the main looper, so an identity comparison is
            // enough.
            return Looper.getMainLooper() == Looper.myLooper();
        } catch (Exception e) {
            // Nothing to do.
        }
        return false;
    }

    /**
     * Holder class: the shared instance is created on the first getInstance call.
     */
    private static class Instance {
        final static AdMobManager instance = new AdMobManager();
    }

}
