package com.dalrolio.chatservice.admob;

import android.app.Activity;

import com.dalvaria.cok.admob.GoogleAdMobApiImpl;

/** One rewarded ad of a unit id: loaded by initAdMob, played by showAdMob. */
public interface AdMobApi {
    void initAdMob(Activity activity, String unitId, OnLoadListener listener);

    void showAdMob(Activity activity, OnPlayListener listener);

    boolean isCanShowAdMob();

    void onPause();

    void onResume();

    void onDestroy();

    interface OnLoadListener {
        void onLoadResult(String unitId, boolean isSuccess, int errorCode);
    }

    interface OnPlayListener {
        void onPlayResult(String unitId, boolean isSuccess, int errorCode);
    }

    /** Makes the game's ad implementation, over Google Mobile Ads. */
    class Factory {
        public static AdMobApi create() {
            return new GoogleAdMobApiImpl();
        }
    }
}
