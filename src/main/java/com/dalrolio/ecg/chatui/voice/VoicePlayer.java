/*
 * Plays one voice chat message at a time through a single shared instance built on MediaPlayer.
 * playVoice first stops any current playback and tells that listener it finished, then checks the
 * new message; startVoice prepares and starts a MediaPlayer on the message's local file and pauses
 * the game engine's background music. Completion, error and stopVoice each clear mMessage and
 * resume the game music, so a non-null mMessage marks an active playback. Results reach callers
 * only through OnPlayListener.
 */
package com.dalrolio.ecg.chatui.voice;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.mamager.UIManager;
import com.dalrolio.ecg.chatui.data.model.IMessage;

import java.io.File;
import java.lang.reflect.Method;

/**
 * Voice player
 */
public class VoicePlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private final static String TAG = "VoicePlayer";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile VoicePlayer sInstance;

    private Context mContext;
    private MediaPlayer mPlayer;
    /**
     * The message now playing; stopPreviousVoice treats non-null as "something to interrupt".
     */
    private IMessage mMessage;
    private OnPlayListener mListener;

    private VoicePlayer() {
        mContext = UIManager.getContext();
    }

    /**
     * The first check skips the lock once the instance exists; the second, inside the lock, stops
     * two threads that both saw null from each creating one.
     */
    public static VoicePlayer getInstance() {
        if (sInstance == null) {
            synchronized (VoicePlayer.class) {
                if (sInstance == null) {
                    sInstance = new VoicePlayer();
                }
            }
        }
        return sInstance;
    }

    /**
     * The outcome arrives through the listener: onPlayError if the check fails or the player
     * cannot start, onPlayFinish when the file ends or is interrupted.
     */
    public void playVoice(IMessage message, OnPlayListener listener) {
        SDKLog.d(TAG, "playVoice");

        // Must run before mMessage and mListener are overwritten, or the previous listener would
        // never learn its playback ended.
        stopPreviousVoice();

        if (checkVoiceMessage(message)) {
            mMessage = message;
            mListener = listener;
            startVoice(listener);
        } else {
            SDKLog.d(TAG, "playVoice check failed!");
            if (listener != null) {
                listener.onPlayError();
            }
        }
    }

    /**
     * Copies the fields into locals because stopVoice nulls them before the listener is called.
     */
    private void stopPreviousVoice() {
        IMessage curMessage = mMessage;
        OnPlayListener listener = mListener;

        if (curMessage != null) {
            stopVoice();

            if (listener != null) {
                listener.onPlayFinish();
            }
        }
    }

    public boolean isPlaying(IMessage message) {
        // Reference comparison: an equal but separate message object counts as not playing.
        if (message == null || message != mMessage) {
            return false;
        }
        String oldLocalPath = message.getLocalPath();
        String curLocalPath = mMessage.getLocalPath();
        if (!oldLocalPath.equals(curLocalPath)) {
            return false;
        }
        return isPlaying();
    }

    private void startVoice(OnPlayListener listener) {
        SDKLog.d(TAG, "startVoice");

        // Any exception, from an empty path through prepare(), lands in the catch; prepare() is
        // synchronous and blocks the caller until the file is ready.
        try {
            String filePath = mMessage.getLocalPath();
            if (TextUtils.isEmpty(filePath)) {
                throw new IllegalArgumentException("Source is null!");
            }

            mPlayer = new MediaPlayer();
            mPlayer.setOnCompletionListener(this);
            mPlayer.setOnErrorListener(this);
            mPlayer.setDataSource(mContext, Uri.fromFile(new File(filePath)));
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.prepare();
            mPlayer.start();

            // Game music is paused only after start() succeeds.
            pauseGameMusic();
        } catch (Exception e) {
            SDKLog.e(TAG, "prepare() failed");

            stopVoice();
            // Uses the passed listener because stopVoice has just set mListener to null.
            onPlayError(listener);
        }
    }

    /**
     * Stops without notifying the listener; onPause goes through stopPreviousVoice when the
     * listener should hear about it.
     */
    public void stopVoice() {
        SDKLog.d(TAG, "stopVoice");

        stopMediaPlayer();
        mMessage = null;
        mListener = null;

        resumeGameMusic();
    }

    private void stopMediaPlayer() {
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            mPlayer.reset();
            mPlayer.release();
            mPlayer = null;
        }
    }

    private boolean isPlaying() {
        if (mPlayer != null) {
            return mPlayer.isPlaying();
        }
        return false;
    }

    /**
     * Stops and reports onPlayFinish only if audio is actually sounding.
     */
    public void onPause() {
        if (isPlaying()) {
            stopPreviousVoice();
        }
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        // mListener is left set, but with mMessage null the next playVoice will not call it again.
        SDKLog.i(TAG, "onCompletion");

        onPlayFinish(mListener);
        stopMediaPlayer();
        mMessage = null;
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        // Returning true marks the error as handled, so MediaPlayer does not follow it with
        // onCompletion.
        SDKLog.i(TAG, "onError() what:" + what + ", extra:" + extra);

        onPlayError(mListener);
        mMessage = null;
        return true;
    }

    private void onPlayFinish(OnPlayListener listener) {
        if (listener != null) {
            listener.onPlayFinish();
        }
        resumeGameMusic();
    }

    private void onPlayError(OnPlayListener listener) {
        if (listener != null) {
            listener.onPlayError();
        }
        resumeGameMusic();
    }

    /// 恢复游戏声效
    public static void resumeGameMusic() {
        // Reflection keeps this class free of a compile-time dependency on the cocos2d-x helper;
        // if the class or method is absent the exception is swallowed and nothing happens.
        try {
            Class classType = Class.forName("org.cocos2dx.lib.Cocos2dxHelper");
            Method func = classType.getMethod("resumeBackgroundMusic");
            func.invoke(null);
        } catch (Exception e) {

        }
    }

    /// 暂停游戏声效
    public static void pauseGameMusic() {
        // Same reflective lookup as resumeGameMusic, calling the static pause method instead.
        try {
            Class classType = Class.forName("org.cocos2dx.lib.Cocos2dxHelper");
            Method func = classType.getMethod("pauseBackgroundMusic");
            func.invoke(null);
        } catch (Exception e) {

        }
    }

    /**
     * Accepts only non-null, unexpired, valid messages of type 5.
     */
    private boolean checkVoiceMessage(IMessage message) {
        // 5: voice message type
        return message != null && 5 == message.getType() && !message.isExpire() && message.isValid();
    }

    /**
     * onPlayFinish covers both natural end and interruption by a new playVoice or onPause.
     */
    public interface OnPlayListener {

        void onPlayFinish();

        void onPlayError();
    }
}
