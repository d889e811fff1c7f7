/*
 * Holds the process-wide splash and ad managers plus an optional guide-video player. It forwards
 * the activity's pause and resume to the splash manager and that player. The single instance is
 * created lazily through a holder class.
 */
package com.dalrolio.chatservice.chatui.video;

import com.dalrolio.chatservice.chatui.video.impl.PlayerGuideVideoPlayer;

public class VideoManager
{
    private static final String TAG = "VideoManager";
    private SplashVideoManager mSplashManager;
    private AdMobManager mAdMobManger;

    private PlayerGuideVideoPlayer mPlayer;

    /**
     * The JVM initializes this holder on the first getInstance call, which gives lazy, thread-safe
     * creation without locking.
     */
    private static class Instance {
        public static final VideoManager instance = new VideoManager();
    }

    public static VideoManager getInstance(){
        return Instance.instance;
    }

    private VideoManager()
    {
        mSplashManager = new SplashVideoManager();
        mAdMobManger = new AdMobManager();
    }

    public SplashVideoManager getSplashManager()
    {
        return mSplashManager;
    }

    public AdMobManager getAdMobManger() {
        return mAdMobManger;
    }

    /**
     * Only one guide player is tracked: a new one replaces the old, and null stops forwarding.
     */
    public void setPlayerGuideVideoPlayer(PlayerGuideVideoPlayer player){
        mPlayer = player;
    }

    /**
     * The ad manager has no pause or resume hooks, so only the splash manager and guide player are
     * forwarded.
     */
    public void onResume(){
        if(mSplashManager != null){
            mSplashManager.onResume();
        }
        if(mPlayer != null){
            mPlayer.onResume();
        }
    }

    public void onPause(){
        if(mSplashManager != null){
            mSplashManager.onPause();
        }
        if(mPlayer != null){
            mPlayer.onPause();
        }
    }

}
