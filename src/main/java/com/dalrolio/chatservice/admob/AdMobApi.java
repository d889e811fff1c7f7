package com.dalrolio.chatservice.admob;

import android.app.Activity;

/** A rewarded-ad provider; the game ships its implementation (GoogleAdMobApiImpl). */
public interface AdMobApi {
    void initAdMob(Activity activity, String unitId, OnLoadListener listener);

    void showAdMob(Activity activity, OnPlayListener listener);

    boolean isCanShowAdMob();

    void onResume();

    void onPause();

    void onDestroy();

    interface OnLoadListener {
        void onLoadResult(String unitId, boolean success, int code);
    }

    interface OnPlayListener {
        void onPlayResult(String unitId, boolean success, int code);
    }

    class Factory {
        private static final String IMPL = "com.dalvaria.cok.admob.GoogleAdMobApiImpl";

        /** The game's provider, looked up by name; null when the build has none. */
        public static AdMobApi create() {
            try {
                return (AdMobApi) Class.forName(IMPL).getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                return null;
            }
        }
    }
}
