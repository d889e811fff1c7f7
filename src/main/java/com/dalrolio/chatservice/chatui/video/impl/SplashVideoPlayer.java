/*
 * Plays the splash video and drives a skip countdown shown on the player view. showVideo captures
 * the maximum skip seconds from the info. Each start or resume computes the remaining seconds as
 * the smaller of that maximum and the video length, minus the current position, then runs a
 * one-second CountDownTimer that pushes values to the view. Pause and release cancel the timer. A
 * failed start releases the player, and finishing notifies SplashVideoManager.
 */
package com.dalrolio.chatservice.chatui.video.impl;

import android.app.Activity;
import android.os.CountDownTimer;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.video.IVideoInfo;
import com.dalrolio.chatservice.chatui.video.SplashVideoManager;

/**
 * Splash视频播放器
 */
public class SplashVideoPlayer extends BaseVideoPlayer {
    private static final String TAG = "SplashVideoPlayer";

    private SplashVideoManager mManager;
    private int mSkipMaxDuration;//配置的最大倒数秒数
    private int mSkipDuration;//实际倒数的秒数
    private CountDownTimer mDownTimer;

    public SplashVideoPlayer(SplashVideoManager splashVideoManager){
        this.mManager = splashVideoManager;
    }

    @Override
    public void showVideo(Activity activity, IVideoInfo videoInfo) {
        super.showVideo(activity, videoInfo);
        // Captures the countdown limit once per showVideo; getSkipDuration later reads only this
        // cached value.
        setSkipMaxDuration();
    }

    @Override
    public boolean playVideo(){
        boolean result = super.playVideo();
        // A failed start releases right away, which also cancels any timer.
        if(!result){
            release();
        }

        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPlayerView != null) {
            SDKLog.d(TAG, "duration:" + mPlayerView.getDuration() + ", currentPosition" + mPlayerView.getCurrentPosition());
            // Restarts the countdown only when the length is at least one whole second; without a
            // view the length is -1.
            if (getDuration() > 0) startCountTimer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // No ticks arrive while paused; resume recomputes from the current position rather than
        // continuing the old timer.
        stopCountTimer();
    }

    @Override
    public void onPlayStart() {
        super.onPlayStart();
        startCountTimer();
    }

    @Override
    public void release() {
        super.release();
        stopCountTimer();
    }

    @Override
    public void onVideoPlayFinish() {
        if(mManager != null) mManager.onSplashVideoFinish();
    }

    /**
     * 获取配置的最大播放时间
     */
    private int getSKipMaxDuration(){
        return mSkipMaxDuration;
    }

    private void setSkipMaxDuration(){
        // With no info or skipping disabled, the previous value is kept, 0 at first.
        if(mIVideoInfo != null && mIVideoInfo.isSkipEnable()){
            mSkipMaxDuration = mIVideoInfo.getSkipDuration();
        }
    }

    /**
     * 计算得到应该倒计时的值
     */
    private int getSkipDuration(){
        int duration = getDuration();
        int currentPosition = getCurrentPosition();
        int maxSkipDuration = getSKipMaxDuration();
        SDKLog.d(TAG, "duration:" + duration + ", currentPosition:" + currentPosition + ", maxSkipDuration:" + maxSkipDuration);
        //取配置最大值和视频时长中较小的值，减去当前播放位置
        return duration > maxSkipDuration ? (maxSkipDuration - currentPosition) : (duration - currentPosition);
    }

    private int getDuration(){
        if(mPlayerView != null){
            // Integer division turns milliseconds into whole seconds; -1 signals that there is no
            // view.
            return mPlayerView.getDuration()/1000;
        }else{
            return -1;
        }
    }

    private int getCurrentPosition(){
        if(mPlayerView != null){
            // The division is already integer, so the result is whole seconds rounded down for
            // non-negative positions.
            return (int)Math.floor(mPlayerView.getCurrentPosition()/1000);
        }else{
            return -1;
        }
    }

    private void stopCountTimer(){
        if(mDownTimer != null) mDownTimer.cancel();
    }

    private void refreshSkipDuration(){
        SDKLog.d(TAG, "refreshSkipDuration skipDuration:" + mSkipDuration);
        if(mPlayerView != null) mPlayerView.setSkipDuration(mSkipDuration);
    }

    public void startCountTimer(){
        // Stops any running timer first, so a restart never leaves two timers updating the view.
        stopCountTimer();

        int skipDuration = getSkipDuration();
        mSkipDuration = skipDuration;
        // At zero or fewer remaining seconds no timer runs, but the view still receives the value
        // once below.
        if(skipDuration > 0) {
            // Each one-second tick shows the remaining whole seconds; finish shows 0.
            mDownTimer = new CountDownTimer(skipDuration*1000, 1000) {
                @Override
                public void onTick(long l) {
                    // Rounding absorbs timer jitter: 3998 ms left shows 4 rather than 3.
                    mSkipDuration = (int) Math.round(l / 1000.0);
                    refreshSkipDuration();
                }

                @Override
                public void onFinish() {
                    mSkipDuration = 0;
                    refreshSkipDuration();
                }
            }.start();
        }
        // Pushes the starting value at once, so the view shows the count before the first tick.
        refreshSkipDuration();
    }
}
