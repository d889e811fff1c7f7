package com.dalrolio.chatservice.view.video;

/** Told of a video's playback. */
public interface VideoPlayListener {
    void onPlayPrepared();

    void onPlayStart();

    void onPlayComplete();

    void onPlayStop();

    void onPlayError();
}
