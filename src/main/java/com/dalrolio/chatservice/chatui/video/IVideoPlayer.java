package com.dalrolio.chatservice.chatui.video;

import android.app.Activity;

/** Shows and plays a video over an activity. */
public interface IVideoPlayer {
    void showVideo(Activity activity, IVideoInfo info);

    boolean playVideo();

    void skipVideo();

    void stopVideo();

    void onResume();

    void onPause();
}
