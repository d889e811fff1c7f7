/*
 * Wraps the given player in a delegating MediaPlayerControl, so start and pause through the
 * controller's buttons also notify a listener. The real player is kept too, so updatePausePlay can
 * report its state after it changed outside the controller.
 */
package com.dalrolio.chatservice.view.video;

import android.content.Context;
import android.widget.MediaController;

/** The play/pause controller over a video, telling when the player starts or pauses it. */
public class VideoControllerView extends MediaController {
    private OnControlStatusListener mListener;
    /**
     * The unwrapped player; calls made through it don't notify the listener.
     */
    private MediaPlayerControl mPlayer;

    public VideoControllerView(Context context) {
        super(context);
    }

    @Override
    public void setMediaPlayer(final MediaPlayerControl player) {
        mPlayer = player;
        // Every method forwards to the given player; only start and pause add a notice, after the
        // player has acted.
        super.setMediaPlayer(new MediaPlayerControl() {
            @Override public void start() {
                player.start();
                // The listener is read at call time, so one set after setMediaPlayer is still
                // notified.
                if (mListener != null) mListener.onStart();
            }
            @Override public void pause() {
                player.pause();
                if (mListener != null) mListener.onPause();
            }
            @Override public int getDuration() { return player.getDuration(); }
            @Override public int getCurrentPosition() { return player.getCurrentPosition(); }
            @Override public void seekTo(int pos) { player.seekTo(pos); }
            @Override public boolean isPlaying() { return player.isPlaying(); }
            @Override public int getBufferPercentage() { return player.getBufferPercentage(); }
            @Override public boolean canPause() { return player.canPause(); }
            @Override public boolean canSeekBackward() { return player.canSeekBackward(); }
            @Override public boolean canSeekForward() { return player.canSeekForward(); }
            @Override public int getAudioSessionId() { return player.getAudioSessionId(); }
        });
    }

    public void setOnControlStatusListener(OnControlStatusListener listener) {
        mListener = listener;
    }

    /** Tells the listener the player's state, after the player was started or paused elsewhere. */
    public void updatePausePlay() {
        // Does nothing before both a player and a listener are set.
        if (mListener != null && mPlayer != null) {
            if (mPlayer.isPlaying()) {
                // A playing player is reported as onStart, any other state as onPause.
                mListener.onStart();
            } else {
                mListener.onPause();
            }
        }
    }

    public interface OnControlStatusListener {
        void onStart();

        void onPause();
    }
}
