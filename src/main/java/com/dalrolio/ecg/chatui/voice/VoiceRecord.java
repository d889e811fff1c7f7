/*
 * Records microphone audio into an AAC ADTS file at a path supplied by ChatFileManager.
 * startRecord releases any earlier recorder, pauses the game music, notes the start time and
 * starts a new MediaRecorder. stopRecord reads the path and elapsed time before releasing, then
 * hands both and the cancel flag to the listener. cancelRecord releases and deletes the file
 * without notifying anyone. Every one of these paths resumes the game music, and an mStartTime of
 * -1 means no recording is under way.
 */
package com.dalrolio.ecg.chatui.voice;

import android.content.Context;
import android.media.MediaRecorder;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.mamager.ChatFileManager;

import java.io.File;
import java.io.IOException;

/**
 * 语音录制
 */

public class VoiceRecord implements MediaRecorder.OnErrorListener {

    private final static String TAG = "VoiceRecord";

    /**
     * Kept after stopRecord so the listener can use the file; only clear() sets it to null.
     */
    private String mCurrentVoicePath;
    private MediaRecorder mMediaRecorder;
    private VoiceRecordListener mListener;
    /**
     * Wall-clock start in milliseconds, or -1 when nothing is recording.
     */
    private long mStartTime;

    public void setVoiceRecordListener(VoiceRecordListener listener) {
        mListener = listener;
    }

    /**
     * On failure the recorder is released and music resumed, but the listener is not told;
     * getDuration then reports 0.
     */
    public void startRecord(Context context) {
        try {
            // Releasing first means a second startRecord does not leave the earlier recorder open.
            release();

            VoicePlayer.pauseGameMusic();
            mStartTime = System.currentTimeMillis();
            Context appContext = context.getApplicationContext();
            mCurrentVoicePath = ChatFileManager.getVoiceOutPath(appContext);
            mMediaRecorder = create();
            mMediaRecorder.prepare();
            mMediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            SDKLog.d(TAG, "prepareMediaRecorder err:", e);
            release();
            mStartTime = -1;
            VoicePlayer.resumeGameMusic();
        }
    }

    public void stopRecord(boolean cancel) {
        // Read before release() because release resets mStartTime to -1, which would make the
        // duration 0.
        String recordPath = mCurrentVoicePath;
        long duration = getDuration();

        release();

        VoiceRecordListener listener = mListener;
        if (listener != null) {
            listener.onRecordFinish(recordPath, duration, cancel);
        }

        VoicePlayer.resumeGameMusic();
    }

    public void cancelRecord() {
        release();
        clear();
        VoicePlayer.resumeGameMusic();
    }

    /**
     * Builds the recorder without starting it; startRecord prepares and starts it.
     */
    private MediaRecorder create() {

        MediaRecorder recorder = new MediaRecorder();

        recorder.setOutputFile(mCurrentVoicePath);
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);// 设置输出格式
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);// 设置音频编码

        return recorder;
    }

    public void release() {
        if (mMediaRecorder != null) {
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
        mStartTime = -1;
    }

    /**
     * Elapsed milliseconds, e.g. started at 1000 and now 3500 gives 2500.
     */
    public long getDuration() {
        if (mStartTime < 0) {
            return 0;
        }
        return System.currentTimeMillis() - mStartTime;
    }

    /**
     * Scales the peak amplitude since the previous call to 1..maxLevel: with maxLevel 7, amplitude
     * 16384 gives 7*16384/32768+1 = 4, and 0 gives 1. Returns 1 when no recorder exists or the
     * call throws.
     */
    public int getVoiceLevel(final int maxLevel) {
        // mMediaRecorder.getMaxAmplitude(): 0-32767
        try {
            if (mMediaRecorder != null) {
                return maxLevel * mMediaRecorder.getMaxAmplitude() / 32768 + 1;
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "getVoiceLevel err:", e);
        }
        return 1;
    }

    @Override
    public void onError(MediaRecorder mr, int what, int extra) {

    }

    /**
     * The result of delete() is ignored, and the path is cleared whether or not deletion worked.
     */
    private void clear() {
        if (mCurrentVoicePath != null) {
            File voice = new File(mCurrentVoicePath);
            voice.delete();
            mCurrentVoicePath = null;
        }
    }

    public interface VoiceRecordListener {

        void onRecordFinish(String path, long duration, boolean cancel);
    }
}
