/*
 * Coordinates the launch splash video. Stored settings and the download go through a store, and
 * whether the video can play is answered by an info object built from that store and a strategy.
 * Playback runs through a player that reports back through onSplashVideoFinish. Native code learns
 * the outcome on the GL thread: notifyGameSplashVideoStart reports whether a video started, and a
 * finish always sends the finish signal. playSplashVideo must run first, since it saves the
 * activity and creates the Handler that listener registration and finish delivery post to.
 */
package com.dalrolio.chatservice.chatui.video;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.mamager.UIManager;
import com.dalrolio.chatservice.chatui.video.impl.SplashVideoInfo;
import com.dalrolio.chatservice.chatui.video.impl.SplashVideoPlayer;
import com.dalrolio.chatservice.chatui.video.impl.SplashVideoStore;
import com.dalrolio.chatservice.chatui.video.impl.SplashVideoStrategy;
import com.dalrolio.chatservice.ndk.ECGNativeJniAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SplashVideoManager
{
    /**
     * volatile because the GL-thread runnable reads it while other threads write it.
     */
    private volatile boolean mSplashPlayed = false;
    private Activity mGameActivity;
    private IVideoPlayer mSplashPlayer;
    private IVideoInfo mSplashInfo;
    private IVideoStore mSplashStore;
    private IVideoStrategy mSplashStrategy;
    /**
     * Created in playSplashVideo; addSplashFinishListener and onSplashVideoFinish post to it, so
     * they depend on playSplashVideo having run.
     */
    private Handler mHandler;
    /**
     * Read and changed only inside runnables posted to mHandler, so every access happens on that
     * handler's thread.
     */
    private List<Listener> mListeners;
    private static final String TAG = "SplashVideoManager";
    
    public interface Listener{
        void onSplashFinish();
    }

    public SplashVideoManager()
    {
        mListeners = new ArrayList<>();
        mSplashStore = new SplashVideoStore();
        mSplashStrategy = new SplashVideoStrategy(mSplashStore);
        // The strategy and info get the same store instance that the setters here write to.
        mSplashInfo = new SplashVideoInfo(UIManager.getContext(),mSplashStrategy,mSplashStore);
    }
    
    public boolean isSplashEnable(){
        return mSplashInfo.isCanPlay();
    }
    
    public void setSplashEnable(boolean splashEnable){
        mSplashStore.setEnable(UIManager.getContext(),splashEnable);
        
    }
    
    public String getSplashSkipUrl(){
        return mSplashInfo.getSkipUrl();
    }
    
    public void setSplashSkipUrl(String skipUrl){
        // An empty skip URL is ignored, and the stored one is kept.
        if(TextUtils.isEmpty(skipUrl)) {
            return;
        }
        mSplashStore.setSkipUrl(UIManager.getContext(),skipUrl);
    }

    public void setStrategy(int time,int count){
        mSplashStore.setPlayInterval(UIManager.getContext(),time,count);
    }

    public void downloadSplashVideo(String videoUrl,String md5)
    {
        if (TextUtils.isEmpty(videoUrl)||TextUtils.isEmpty(md5)) {
            return;
        }
        SDKLog.d(TAG,"downloadSplashVideo url:" + videoUrl + ", md5:" + md5);
        // Downloads only when checkActivity accepts the activity saved by playSplashVideo, so
        // calls made before the first play do nothing.
        if(UIManager.checkActivity(mGameActivity)){
            mSplashStore.download(mGameActivity.getApplication(),videoUrl,md5);
        }

    }

    public void playSplashVideo(Activity activity)
    {
        SDKLog.d(TAG,"playSplashVideo");
        try {
            mGameActivity = activity;
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one; listener callbacks later run on that thread.
            mHandler = new Handler();
            // Stops any earlier player first, so two overlays are never on screen together.
            releaseSplashPlayer();
            mSplashPlayer = new SplashVideoPlayer(this);
            mSplashPlayer.showVideo(activity,mSplashInfo);
            // playVideo returns false when no view was created, so this records whether the video
            // actually began.
            mSplashPlayed = mSplashPlayer.playVideo();
            SDKLog.d(TAG,"splashPlayed:" + mSplashPlayed);
            if(mSplashPlayed){
                mSplashStore.setPlayed(mGameActivity.getApplication(),true);
            }
            // The call count goes up on every call that gets this far, whether or not a video
            // played.
            int count = mSplashStore.getPlayCallCount(mGameActivity.getApplication());
            mSplashStore.setPlayCallCount(mGameActivity.getApplication(),count + 1);
        } catch (Exception e) {
            SDKLog.e(TAG,"playSplashVideo err:",e);
        }
    }

    public void notifyGameSplashVideoStart()
    {
        SDKLog.d(TAG,"notifyGameSplashVideoStart");
        ECGNativeJniAdapter.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // The engine is told to start only if this run began a video; otherwise it gets
                // the finish signal at once.
                if(mSplashPlayed) {
                    ECGNativeJniAdapter.startPlayLaunchVideo();
                } else {
                    ECGNativeJniAdapter.playLaunchVideoFinish();
                }
            }
        });
    }

    public void onSplashVideoFinish(){
        SDKLog.d(TAG,"onSplashVideoFinish");
        // Cleared first, so isSplashPlayed and later start notifications report no video.
        mSplashPlayed = false;
        ECGNativeJniAdapter.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                ECGNativeJniAdapter.playLaunchVideoFinish();
            }
        });
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Each listener is called once and then removed, so it must register again for the
                // next splash.
                Iterator<Listener> iterator = mListeners.iterator();
                while (iterator.hasNext()) {
                    Listener listener = iterator.next();
                    if(listener != null){
                        listener.onSplashFinish();
                    }
                    iterator.remove();
                }
            }
        });
    }

    public boolean isSplashPlayed()
    {
        return mSplashPlayed;
    }
    
    public void addSplashFinishListener(final Listener listener){
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Duplicates are skipped. A registration posted after a finish is already queued
                // runs after it and waits for the next finish.
                if(!mListeners.contains(listener)) {
                    mListeners.add(listener);
                }
            }
        });
    }

    public void onResume()
    {
        if(mSplashPlayer != null){
            mSplashPlayer.onResume();
        }
    }

    public void onPause()
    {
        if(mSplashPlayer != null){
            mSplashPlayer.onPause();
        }
    }

    private void releaseSplashPlayer()
    {
        // Stopping removes the old overlay, and the reference is dropped so onResume and onPause
        // no longer reach the old player.
        if(mSplashPlayer != null){
            mSplashPlayer.stopVideo();
            mSplashPlayer = null;
        }
    }
}
