/*
 * Holds a guide video's URI, screen rect and path as given by the caller, plus a skip-confirmation
 * flag that defaults to true. Every other answer is fixed: always playable, portrait, skip enabled
 * and always shown from offset 5, skip duration 100000, and no skip URL.
 */
package com.dalrolio.chatservice.chatui.video.impl;

import android.graphics.Rect;
import android.net.Uri;

import com.dalrolio.chatservice.chatui.video.IVideoInfo;

public class PlayerGuideVideoInfo implements IVideoInfo {
    private Uri videoUri;
    private Rect videoRect;
    private String videoPath;
    private boolean skipConfirm;

    public PlayerGuideVideoInfo(Uri videoUri, Rect videoRect, String videoPath) {
        // With three arguments, skipping requires confirmation.
        this(videoUri, videoRect, videoPath, true);
    }

    public PlayerGuideVideoInfo(Uri videoUri, Rect videoRect, String videoPath, boolean skipConfirm) {
        this.videoUri = videoUri;
        this.videoRect = videoRect;
        this.videoPath = videoPath;
        this.skipConfirm = skipConfirm;
    }

    @Override
    public Uri getVideoUri() {
        return this.videoUri;
    }

    @Override
    public String getVideoPath(){
        return this.videoPath;
    }

    @Override
    public Rect getVideoRect() {
        return this.videoRect;
    }

    @Override
    public boolean isCanPlay() {
        return true;
    }

    @Override
    public int getSkipDuration() {
        // Constant, unlike SplashVideoInfo, which drops to 0 once a video has been played.
        return 100000;
    }

    @Override
    public String getSkipUrl() {
        return null;
    }

    @Override
    public boolean isLandscape() {
        return false;
    }

    @Override
    public boolean isSkipAlwaysShow() {
        return true;
    }

    @Override
    public int getSkipStartOffset(){
        return 5;
    }

    @Override
    public boolean isSkipEnable() {
        return true;
    }

    @Override
    public boolean isSkipTvEnable() {
        return true;
    }

    @Override
    public boolean isSkipConfirm() {
        // PlayerGuideVideoPlayer reads this to decide whether stopping asks the user first.
        return skipConfirm;
    }

}
