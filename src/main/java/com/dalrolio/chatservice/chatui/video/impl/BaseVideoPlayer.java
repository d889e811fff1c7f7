package com.dalrolio.chatservice.chatui.video.impl;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.dalrolio.chatservice.R;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.mamager.UIManager;
import com.dalrolio.chatservice.chatui.video.IVideoInfo;
import com.dalrolio.chatservice.chatui.video.IVideoPlayer;
import com.dalrolio.chatservice.view.video.FullScreenVideoFloatView;
import com.dalrolio.chatservice.view.video.VideoPlayListener;

/**
 * Shows a video in a full-screen overlay view that is added directly to the activity's window
 * manager, outside the activity's own layout. showVideo must come first. It adds the view when the
 * info allows playback and the activity passes the check, sets the source from the info's URI or
 * file path, and registers this object as the view's listener. Complete, stop and error callbacks
 * all go through release. Release hides the skip control, removes the view, calls the
 * onVideoPlayFinish hook for subclasses, and detaches the listener. Setup failures are logged and
 * sent to onPlayError, so they end on the same path.
 */
public class BaseVideoPlayer implements IVideoPlayer,VideoPlayListener
{
    private static final String TAG = "BaseVideoPlayer";
    protected FullScreenVideoFloatView mPlayerView;
    protected Activity mActivity;
    /**
     * Only ever set to true here, so after one removal removeVideoFromWindow does nothing for this
     * instance.
     */
    private boolean mViewRemove = false;
    protected IVideoInfo mIVideoInfo;

    @Override
    public void showVideo(Activity activity, IVideoInfo iVideoInfo)
    {
        mActivity = activity;
        mIVideoInfo = iVideoInfo;
        // The order matters: adding the view needs mActivity and mIVideoInfo, and initVideoPlayer
        // and addListener need the view created here.
        addVideoToWindow();
        initVideoPlayer();
        addListener();
    }

    @Override
    public boolean playVideo()
    {
        // Returns true once the play call was made, without waiting for playback; returns false if
        // there is no view or the call throws.
        try{
            if(mPlayerView != null){
                mPlayerView.playVideo();
                return true;
            }
        } catch (Exception e){
            SDKLog.e(TAG,"playVideo err:",e);
        }
        return false;
    }

    @Override
    public void skipVideo()
    {
        // Stops and removes the view without going through release, so onVideoPlayFinish is not
        // called from here.
        if(mPlayerView != null){
            mPlayerView.stopVideo();
            removeVideoFromWindow();
        }
    }

    @Override
    public void stopVideo()
    {
        if(mPlayerView != null){
            mPlayerView.stopVideo();
            removeVideoFromWindow();
        }
        // The reference is dropped even when removal was skipped, so later play, pause and resume
        // calls do nothing.
        mPlayerView = null;
    }

    @Override
    public void onPlayPrepared()
    {

    }

    @Override
    public void onPlayStart()
    {
        SDKLog.d(TAG,"onPlayStart");
    }

    @Override
    public void onPlayComplete()
    {
        // Complete, stop and error all end the same way, through release.
        release();
    }

    @Override
    public void onPlayStop()
    {
        release();
    }

    @Override
    public void onPlayError()
    {
        release();
    }

    /**
     * The skip view is hidden while the view is still attached, and the listener is detached last.
     */
    public void release(){
        SDKLog.d(TAG,"release");
        hideSkipView();
        removeVideoFromWindow();
        onVideoPlayFinish();
        removeListener();
    }

    /**
     * Hook for subclasses to react when playback ends; empty here.
     */
    public void onVideoPlayFinish(){
    }

    @Override
    public void onPause() {
        if(mPlayerView!=null)
            mPlayerView.onPause();
    }

    @Override
    public void onResume(){
        if(mPlayerView!=null)
            mPlayerView.onResume();
    }
    
    private void addListener(){
        if(mPlayerView != null){
            mPlayerView.setListener(this);
        }
    }
    
    private void removeListener(){
        if(mPlayerView != null){
            mPlayerView.setListener(null);
        }
    }
    
    private void hideSkipView(){
        if(mPlayerView != null) {
            mPlayerView.setSkipViewVisibility(false);
        }
    }

    protected void addVideoToWindow()
    {
        try {
            // With no info, a video that can't play, or an activity that fails the check, no view
            // is added.
            if(mIVideoInfo == null ||
                    !mIVideoInfo.isCanPlay()||
                    !UIManager.checkActivity(mActivity)) {
                return;
            }
            mPlayerView = createPlayView(mActivity);
            WindowManager wm = mActivity.getWindowManager();
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            // Not focusable and not touch-modal, so key input stays with the game window and
            // touches outside the overlay pass through. The layout flags let it extend over screen
            // decorations.
            params.flags = (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR);
            // Anchored at the top-left, so x and y are offsets from the screen's top-left corner.
            params.gravity = Gravity.START | Gravity.TOP;
            params.format = PixelFormat.RGBA_8888;


            Rect contentRect = mIVideoInfo.getVideoRect();
            // A rect is used only when it has positive size; Rect(0,100,1280,820) gives a 1280x720
            // window placed at y=100.
            if (contentRect != null && contentRect.width() > 0 && contentRect.height() > 0) {
                params.width = contentRect.width();
                params.height = contentRect.height();
                params.x = contentRect.left;
                params.y = contentRect.top;
                SDKLog.d(TAG, "addVideoToWindow contentRect=" + contentRect);
            } else {
                View decorView = mActivity.getWindow().getDecorView();
                // The decor view's size is 0 before layout, so MATCH_PARENT is used in that case.
                params.width = decorView.getWidth() > 0 ? decorView.getWidth() : WindowManager.LayoutParams.MATCH_PARENT;
                params.height = decorView.getHeight() > 0 ? decorView.getHeight() : WindowManager.LayoutParams.MATCH_PARENT;
                SDKLog.d(TAG, "addVideoToWindow fallback decor=" + params.width + "x" + params.height);
            }
            wm.addView(mPlayerView, params);
        } catch (Exception e) {
            SDKLog.e(TAG, "addVideoToWindow err:", e);
            // A failure while adding ends in release, just like a playback error.
            onPlayError();
        }
    }

    protected FullScreenVideoFloatView createPlayView(Activity activity){
        try{
            // Inflated with no parent, because it is attached through the WindowManager rather
            // than a view hierarchy.
            FullScreenVideoFloatView playerView = (FullScreenVideoFloatView) LayoutInflater.from(activity).inflate(R.layout.chat_ui_full_screen_video, null);
            playerView.setShowLoadEnable(false);
            playerView.setShowPlayEnable(false);
            // With no info, the skip features are off and the skip offset is 0.
            playerView.setShowSkipEnable(mIVideoInfo != null && mIVideoInfo.isSkipEnable());
            playerView.setShowControllerEnable(false);
            playerView.setShowSkipTvEnable(mIVideoInfo != null && mIVideoInfo.isSkipTvEnable());
            playerView.setSkipStartOffset(mIVideoInfo == null ? 0:mIVideoInfo.getSkipStartOffset());
            playerView.setSkipAlwaysShow(mIVideoInfo != null && mIVideoInfo.isSkipAlwaysShow());
            return playerView;
        }catch (Exception e){
            SDKLog.e(TAG,"createPlayView err:",e);
        }
        return null;
    }

    private void initVideoPlayer()
    {
        try {
            if(mIVideoInfo == null || !mIVideoInfo.isCanPlay()) {
                return;
            }
            // A URI is preferred, and the path is used only when the URI is null; if neither is
            // present, the exception leads to onPlayError.
            Uri uri = mIVideoInfo.getVideoUri();
            if (uri == null) {
                String path = mIVideoInfo.getVideoPath();
                if(TextUtils.isEmpty(path)){
                    throw new IllegalArgumentException("Not found video!");
                }
                SDKLog.d(TAG,"path:" + path);
                mPlayerView.setVideoURI(path);
            } else {
                SDKLog.d(TAG,"uri:" + uri);
                mPlayerView.setVideoURI(uri);
            }
        } catch (Exception e) {
            // Logged at debug level, then handled like any playback error.
            SDKLog.d(TAG,"initVideoPlayer err:",e);
            onPlayError();
        }
    }

    protected void removeVideoFromWindow()
    {
        SDKLog.d(TAG,"removeVideoFromWindow");
        try {
            // Returns early once the view is removed or when the activity fails the check, so
            // repeated release and stop calls don't remove the view twice.
            if(!UIManager.checkActivity(mActivity) || mViewRemove){
                return;
            }
            if(mPlayerView != null){
                SDKLog.d(TAG,"removeVideoFromWindow");
                WindowManager wm = mActivity.getWindowManager();
                // removeViewImmediate detaches the view synchronously, before this method returns.
                wm.removeViewImmediate(mPlayerView);
                // The flag and reference change only after a successful removal; if removal
                // throws, both stay as they were.
                mViewRemove = true;
                mPlayerView = null;
            }
        } catch (Exception e) {
            SDKLog.e(TAG,"removeVideoFromWindow err:",e);
        }
    }
}
