/*
 * Supplies splash video settings by reading a store and a strategy with a stored context. The URI
 * and the full-screen rect are computed on first request and cached for the object's lifetime.
 * Path, skip URL, playability and skip duration are read fresh on each call.
 */
package com.dalrolio.chatservice.chatui.video.impl;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;

import com.dalrolio.chatservice.chatui.mamager.UIManager;
import com.dalrolio.chatservice.chatui.video.IVideoInfo;
import com.dalrolio.chatservice.chatui.video.IVideoStore;
import com.dalrolio.chatservice.chatui.video.IVideoStrategy;

/**
 * Splash Video文件信息
 */
public class SplashVideoInfo implements IVideoInfo {
    private static final String TAG = "SplashVideoInfo";
    /**
     * Countdown seconds for a video not yet played; SplashVideoPlayer caps this at the video
     * length.
     */
    private static final int DEFAULT_SKIN_DURATION = 15;// 秒

    private Context mContext;
    private IVideoStrategy mStrategy;
    private IVideoStore mStore;

    //初始化的缓存数据
    private Uri mUri;
    /**
     * Cached the same way as mUri.
     */
    private Rect mRect;

    public SplashVideoInfo(Context context, IVideoStrategy strategy, IVideoStore store){
        this.mContext = context;
        this.mStore = store;
        this.mStrategy = strategy;
    }

    @Override
    public Uri getVideoUri() {
        if(mUri == null){
            // A null result from the store is not cached, so later calls query again.
            mUri = mStore.getVideoUri(mContext);
        }
        return mUri;
    }

    @Override
    public String getVideoPath() {
        return mStore.getVideoPath(mContext);
    }

    @Override
    public Rect getVideoRect() {
        if(mRect == null){
            // Screen size is taken at the first call; later size changes are not reflected.
            mRect = getScreenRect();
        }
        return mRect;
    }

    @Override
    public boolean isCanPlay() {
        return mStrategy.isCanPlay(mContext);
    }

    @Override
    public int getSkipDuration(){
        // Example: the first showing returns 15; once the store records played as true it returns
        // 0, and SplashVideoPlayer then starts no countdown.
        return mStore.isPlayed(mContext) ? 0 : DEFAULT_SKIN_DURATION;
    }

    @Override
    public int getSkipStartOffset() {
        return 0;
    }

    @Override
    public boolean isSkipEnable() {
        return true;
    }

    @Override
    public boolean isSkipTvEnable() {
        return false;
    }

    @Override
    public boolean isSkipAlwaysShow() {
        return false;
    }

    @Override
    public String getSkipUrl() {
        return mStore.getSkipUrl(mContext);
    }

    @Override
    public boolean isSkipConfirm() {
        return true;
    }

    @Override
    public boolean isLandscape() {
        // Always landscape, unlike the guide video.
        return true;
    }

    private Rect getScreenRect(){
        Rect rect = new Rect();
        rect.left = 0;
        rect.right = UIManager.getScreenWidth();
        rect.top = 0;
        rect.bottom = UIManager.getScreenHeight();
        return rect;
    }
}
