package com.dalrolio.chatservice.chatui.video;

import android.graphics.Rect;
import android.net.Uri;

/**
 * Describes one video for a player: where to load it from, where to place it on screen, whether it
 * may play, and how the skip control behaves.
 */
public interface IVideoInfo
{
    boolean isSkipEnable();

    boolean isSkipAlwaysShow();

    boolean isSkipTvEnable();

    int getSkipStartOffset();

    String getSkipUrl();

    boolean isSkipConfirm();

    Uri getVideoUri();

    String getVideoPath();

    Rect getVideoRect();

    boolean isLandscape();

    boolean isCanPlay();

    int getSkipDuration();
}
