/*
 * Turns a text label into a press-and-hold voice recorder: pressing starts recording behind a
 * VoiceDialog, dragging outside the view's bounds marks the take as cancelled, and lifting the
 * finger either cancels it or stops it. Touch handling only posts messages, and mHandler runs
 * start, cancel, stop, timeout and the 100 ms volume poll, so they execute one after another in
 * the order posted. A recording lasts at most mMaxDuration seconds: mTimer fires after
 * mMaxDuration - mCountDown seconds and starts mCountDownTimer, whose ticks show the remaining
 * seconds and whose finish stops recording as a timeout. When VoiceRecord reports a finished file,
 * onVoiceRecordFinish drops takes of 1000 ms or less and passes the rest to the listener in whole
 * seconds.
 */
package com.dalrolio.ecg.chatui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.config.ConfigManager;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.manager.PermissionManager;
import com.dalrolio.ecg.chatui.skin.R;
import com.dalrolio.ecg.chatui.voice.VoicePlayer;
import com.dalrolio.ecg.chatui.voice.VoiceRecord;

import pub.devrel.easypermissions.EasyPermissions;

import skin.support.widget.SkinCompatTextView;

/**
 * Name: VoiceRecordView
 * Description:语音录制View
 * <p>
 * 按下开始录制并显示UI,倒计时显示时长,滑出区域取消,松手结束录制
 **/
public class VoiceRecordView extends SkinCompatTextView {
    private static final String TAG = "VoiceRecordView";
    private static final int WHAT_START_RECORD = 0;
    private static final int WHAT_CANCEL_RECORD = 1;
    private static final int WHAT_STOP_RECORD = 2;
    private static final int WHAT_RECORD_TIMEOUT = 3;
    private static final int WHAT_VOLUME_UPDATE = 4;
    /**
     * Passed to VoiceRecord.getVoiceLevel as the number of levels; VoiceDialog has distinct frames
     * for levels 0 to 6.
     */
    private static final int MAX_VOLUME = 7;
    private VoiceDialog mVoiceDialog;
    private boolean mCancel = false;//手指是否滑出录音区域
    private boolean mTimeout = false;//录音是否已经发生超时
    private VoiceRecordListener mListener;
    private VoiceRecord mVoiceRecord;
    private int mCountDown;//录音倒计时时间
    private int mMaxDuration;//语音最大时长
    private CountDownTimer mCountDownTimer;

    /**
     * 录音达到(最大时长 - 倒计时时间)后开始倒计时
     */
    private Runnable mTimer = new Runnable() {
        @Override
        public void run() {
            mCountDownTimer.start();
        }
    };

    public VoiceRecordView(Context context) {
        super(context);
        init();
    }

    public VoiceRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VoiceRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        int countDown = ConfigManager.getInstance().getChatSetting().getVoiceCountDown();
        int maxDuration = ConfigManager.getInstance().getChatSetting().getVoiceMaxDuration();
        // Zero or negative config values fall back to a 10 second countdown and a 60 second
        // maximum.
        mCountDown = countDown > 0 ? countDown : 10;
        mMaxDuration = maxDuration > 0 ? maxDuration : 60;
        // The extra 50 ms makes the first tick, which arrives right at start, read 10050 / 1000 =
        // 10 for a 10 second countdown instead of 9. Later ticks then show 9, 8 and so on.
        mCountDownTimer = new CountDownTimer(mCountDown * 1000 + 50, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                int interval = (int) (millisUntilFinished / 1000);
                SDKLog.d(TAG, "onTick:" + interval);
                onCountDownInterval(interval);
            }

            @Override
            public void onFinish() {
                // The timeout goes through the handler like the touch-driven actions, so
                // handleMessage handles it in order with them.
                mHandler.sendEmptyMessage(WHAT_RECORD_TIMEOUT);
            }
        };
        mVoiceRecord = new VoiceRecord();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setText(LanguageManager.getLangKey("670598"));
        // The finish callback is attached only here, so it is wired up only when the view is
        // inflated from a layout.
        mVoiceRecord.setVoiceRecordListener(new VoiceRecord.VoiceRecordListener() {
            @Override
            public void onRecordFinish(String path, long duration, boolean isTimeout) {
                onVoiceRecordFinish(path, duration, isTimeout);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Both flags are reset on every new press so that an earlier cancel or timeout
                // cannot affect this gesture.
                mCancel = false;
                mTimeout = false;
                mHandler.sendEmptyMessage(WHAT_START_RECORD);
                // Returning true claims the gesture, so the view keeps receiving the move and up
                // events.
                return true;
            case MotionEvent.ACTION_MOVE:
                int x = (int) event.getX();
                int y = (int) event.getY();
                // This is recomputed on every move, so sliding back inside the bounds clears the
                // cancel again. An x equal to getWidth already counts as outside.
                mCancel = x < 0 || x >= getWidth() || y < 0 || y >= getHeight();
                ViewParent parent = getParent();
                if (parent != null) {
                    // Keeps a scrolling parent from taking over the gesture while the finger
                    // moves.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancel takes priority. After a timeout the recording has already been stopped,
                // so lifting the finger then posts nothing.
                if (mCancel) {
                    mHandler.sendEmptyMessage(WHAT_CANCEL_RECORD);
                } else if (!mTimeout) {
                    mHandler.sendEmptyMessage(WHAT_STOP_RECORD);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }


    public void showVoice() {
        setText(LanguageManager.getLangKey("670598"));
        setVisibility(View.VISIBLE);
    }

    public void hideVoice() {
        setVisibility(View.GONE);
        setText(LanguageManager.getLangKey("670601"));
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_START_RECORD:
                    startRecord();
                    break;
                case WHAT_CANCEL_RECORD:
                    cancelRecord();
                    break;
                case WHAT_STOP_RECORD:
                    stopRecord();
                    break;
                case WHAT_RECORD_TIMEOUT:
                    onRecordTimeout();
                    break;
                case WHAT_VOLUME_UPDATE:
                    updateVolume();
                    break;
            }
        }
    };

    public void setVoiceRecordListener(VoiceRecordListener listener) {
        mListener = listener;
    }

    /**
     * start record, requesting the record permission if it is missing
     */
    private void startRecord() {
        SDKLog.d(TAG, "startRecord");
        Context context = this.getContext();
        // Recording needs an Activity for the permission check and request; any other context
        // makes the press do nothing.
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (EasyPermissions.hasPermissions(activity, PermissionManager.VOICE_PERMISSION)) {
            startRecordInterval();
        } else {
            String message = LanguageManager.getLangKey("670599");
            EasyPermissions.requestPermissions(activity, message, 10001,
                    PermissionManager.VOICE_PERMISSION);
        }
        // This runs in both branches, so VoicePlayer is paused on every press that reaches the
        // permission check.
        VoicePlayer.getInstance().onPause();
    }

    private void startRecordInterval() {
        // The dialog must exist before updateVolume so the first level is drawn. updateVolume also
        // starts the 100 ms polling loop.
        showVoiceDialog();
        updateVolume();
        setText(LanguageManager.getLangKey("670601"));
        mVoiceRecord.startRecord(getContext());
        startCountDownTimer();
    }

    /**
     * cancel record
     */
    private void cancelRecord() {
        SDKLog.d(TAG, "cancelRecord");
        // The scheduled countdown and the volume poll are removed first; otherwise they would keep
        // running for a recording that has been discarded.
        stopCountDownTimer();
        stopUpdateVolume();
        hideVoiceDialog();
        setText(LanguageManager.getLangKey("670598"));
        mVoiceRecord.cancelRecord();
        if (mListener != null) {
            mListener.onRecordCancel();
        }
    }

    /**
     * stop record
     */
    private void stopRecord() {
        SDKLog.d(TAG, "stopRecord");
        // The dialog stays open here. It is closed from onVoiceRecordFinish once VoiceRecord
        // reports the file, or after the too-short tip.
        stopCountDownTimer();
        stopUpdateVolume();
        setText(LanguageManager.getLangKey("670598"));
        mVoiceRecord.stopRecord(false);
    }

    /**
     * on Record Timeout
     */
    private void onRecordTimeout() {
        // The long tip replaces the countdown in the dialog. stopRecord(true) marks the result as
        // a timeout, so onVoiceRecordFinish keeps the dialog up for another second.
        if (mVoiceDialog != null) {
            mVoiceDialog.showLongTip();
        }
        stopUpdateVolume();
        setText(LanguageManager.getLangKey("670598"));
        mVoiceRecord.stopRecord(true);
        // Once this is set, the finger lift that follows posts no second stop.
        mTimeout = true;
    }

    /**
     * on voice file record finish
     *
     * @param path
     * @param duration
     */
    private void onVoiceRecordFinish(String path, long duration, boolean isTimeout) {
        // Short takes end here without calling the listener; checkVoiceDuration has already shown
        // the tip and scheduled the dialog to close.
        boolean durationValid = checkVoiceDuration(duration);
        if (!durationValid) {
            return;
        }
        if (isTimeout) {
            hideVoiceDialogDelayed(1000);
        } else {
            hideVoiceDialog();
        }
        if (mListener != null) {
            // The cast applies to duration before the division, so milliseconds are truncated to
            // whole seconds; for example, 4999 ms gives 4.
            int second = (int) duration / 1000;
            mListener.onRecordFinish(path, second);
        }
    }

    private void updateVolume() {
        int voice = mVoiceRecord.getVoiceLevel(MAX_VOLUME);
        if (mVoiceDialog != null) {
            mVoiceDialog.updateVoiceVolume(voice);
        }
        // Reschedules itself every 100 ms until stopUpdateVolume or onCountDownInterval removes
        // the pending message.
        mHandler.sendEmptyMessageDelayed(WHAT_VOLUME_UPDATE, 100);
    }

    private void stopUpdateVolume() {
        mHandler.removeMessages(WHAT_VOLUME_UPDATE);
    }

    private void onCountDownInterval(int second) {
        // The volume poll is stopped because each volume update goes through setVoiceIcon, which
        // would hide the countdown number.
        mHandler.removeMessages(WHAT_VOLUME_UPDATE);
        if (mVoiceDialog != null) {
            mVoiceDialog.showCountdown(second);
        }
    }

    /**
     * check voice file duration
     *
     * @return true if duration > 1000 ms,false otherwise
     */
    private boolean checkVoiceDuration(long duration) {
        SDKLog.d(TAG, "duration:" + duration);
        // Exactly 1000 ms counts as too short.
        if (duration > 1000) {
            return true;
        }
        if (mVoiceDialog != null) {
            mVoiceDialog.showShortTip();
        }
        hideVoiceDialogDelayed(1000);
        return false;
    }

    private void showVoiceDialog() {
        // Any dialog left from an earlier recording is dismissed first, so only one is tracked.
        hideVoiceDialog();
        mVoiceDialog = new VoiceDialog(getContext(), R.style.EcgVoiceDialog);
        Window window = mVoiceDialog.getWindow();
        // Window features must be requested before the content is set, which happens inside show,
        // so this comes before showVoice.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mVoiceDialog.showVoice();
    }

    private void hideVoiceDialog() {
        try {
            if (mVoiceDialog != null) {
                // While the Activity is finishing, the dialog is neither dismissed nor cleared
                // from mVoiceDialog.
                if (getContext() != null && getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
                    return;
                }
                mVoiceDialog.dismiss();
                mVoiceDialog = null;
            }
        } catch (Exception ex) {

        }
    }
    private void hideVoiceDialogDelayed(long showTime) {
        // The dialog is captured now, and when the delay ends it is hidden only if no newer
        // recording has replaced it. For example, a new press within that second keeps its own
        // dialog.
        final VoiceDialog dialog = mVoiceDialog;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mVoiceDialog == dialog) {
                    hideVoiceDialog();
                }
            }
        }, showTime);
    }

    /**
     * Host callbacks: onRecordFinish receives the file path and the duration in whole seconds, and
     * is called only for takes longer than 1000 ms.
     */
    public interface VoiceRecordListener {

        /**
         * when record cancel
         */
        public void onRecordCancel();

        /**
         * when record finish
         *
         * @param path
         * @param duration
         */
        public void onRecordFinish(String path, int duration);
    }

    private void startCountDownTimer() {
        // With the defaults, 60 - 10 = 50, so mTimer runs after 50000 ms and the countdown covers
        // the last 10 seconds. A countdown as long as the maximum or longer gives a delay of zero
        // or less and starts it at once.
        int delayTime = mMaxDuration - mCountDown;
        mHandler.postDelayed(mTimer, delayTime * 1000);
    }

    private void stopCountDownTimer() {
        // Removes a countdown that has not started yet and cancels one that is running, covering
        // both phases of a recording.
        mHandler.removeCallbacks(mTimer);
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }
}
