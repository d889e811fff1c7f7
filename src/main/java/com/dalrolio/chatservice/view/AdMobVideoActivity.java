/*
 * Plays a reward video full screen from a local file or a URL, shows a countdown on the video
 * view, and reports the outcome to native game code. Callers launch it through startActivity with
 * URL and path extras, and onCreate reads them, picks the orientation and starts playback. The
 * switch "game_reward_video_timer_ignore_is_play" selects the countdown mode: either polling the
 * player position every 200 ms, or counting down once per second from the URL's duration parameter
 * regardless of playback. Reaching the end reports 1; quitting through the confirm dialog reports
 * 0. Back and the close button share one rule: finish once complete, otherwise ask first.
 */
package com.dalrolio.chatservice.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import com.dalrolio.chatservice.R;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.video.impl.AdMobInfo;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.chatservice.ndk.ECGNativeJniAdapter;
import com.dalrolio.chatservice.thread.ThreadFactoryUtils;
import com.dalrolio.chatservice.util.PredictiveBackCompat;
import com.dalrolio.chatservice.view.video.AdMobVideoFloatView;
import com.dalrolio.chatservice.view.video.VideoPlayListener;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AdMobVideoActivity extends Activity implements VideoPlayListener {
    private static final String TAG = "AdMobVideoActivity";

    private static final String AD_MOB_URL = "ad_mob_video_url";
    private static final String AD_MOB_PATH = "ad_mob_video_path";

    private String mAdMobUrl;
    private String mAdMobPath;
    private AdMobVideoFloatView mVideoView;
    /**
     * Gates every countdown start and refresh; set when playback is requested in local mode, or in
     * onPlayStart otherwise.
     */
    private boolean mAdMobStart;
    /**
     * Once true, back and close finish without the dialog, timers are not restarted and the view
     * is given -1.
     */
    private boolean mAdMobComplete;
    /**
     * Timer threads only post COUNT_DOWN or COUNT_DOWN_LOCAL here, so the refresh methods and view
     * updates run on the thread that created the activity.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            if (msg.what == COUNT_DOWN) {
                refreshDuration();
            } else if (msg.what == COUNT_DOWN_LOCAL) {
                refreshLocalDuration(msg.arg1);
            }
        }
    };
    private Timer mTimer;
    private TimerTask mTimerTask;
    private static final int COUNT_DOWN = 1;
    private static final int COUNT_DOWN_LOCAL = 2;

    private int mDuration;
    /**
     * Seconds left in local mode, decremented on the timer thread; -1 means the local timer never
     * ran, which makes getCurrentPosition return 0.
     */
    private int mLocalDuration = -1;
    private AdMobInfo mAdMobInfo;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerPredictiveBackHandler();
        initVideoInfo(savedInstanceState);
        // A null parse result falls back to portrait.
        setRequestedOrientation(mAdMobInfo != null && mAdMobInfo.isLandscape() ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.chat_ui_ad_mob_video);
        playAdMobVideo();
    }

    private void registerPredictiveBackHandler() {
        if (!PredictiveBackCompat.shouldEnablePredictiveBack(this)) {
            return;
        }
        // OnBackInvokedDispatcher exists only from API 33, so older versions reach
        // dispatchBackPressed through onBackPressed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, new OnBackInvokedCallback() {
                @Override
                public void onBackInvoked() {
                    dispatchBackPressed();
                }
            });
        }
    }

    private void dispatchBackPressed() {
        if (mAdMobComplete) {
            if (PredictiveBackCompat.shouldEnablePredictiveBack(this)) {
                finish();
            } else {
                super.onBackPressed();
            }
        } else {
            showDialog();
        }
    }

    private void initVideoInfo(final Bundle savedInstanceState) {
        if (null == savedInstanceState) {
            mAdMobUrl = getIntent().getStringExtra(AD_MOB_URL);
            mAdMobPath = getIntent().getStringExtra(AD_MOB_PATH);
        } else {
            mAdMobUrl = savedInstanceState.getString(AD_MOB_URL);
            mAdMobPath = savedInstanceState.getString(AD_MOB_PATH);
        }

        // finish only schedules closing, so the rest of onCreate still runs after this branch.
        if (TextUtils.isEmpty(mAdMobUrl)) {
            SDKLog.d(TAG, "adMob url is null.");
            finish();
        }

        SDKLog.d(TAG, "adMobUrl:" + mAdMobUrl + ", adMobPath" + mAdMobPath);
        mAdMobInfo = AdMobInfo.parse(mAdMobUrl);
    }

    private void playAdMobVideo() {
        mVideoView = (AdMobVideoFloatView) findViewById(R.id.ad_mob_video_layout);
        mVideoView.setListener(this);
        mVideoView.setOnCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (mAdMobComplete) {
                    finish();
                } else {
                    showDialog();
                }
            }
        });

        try {
            // Source order: an existing file at the path wins; an empty path or a missing file
            // falls back to the URL.
            if (TextUtils.isEmpty(mAdMobPath)) {
                mVideoView.setVideoURI(mAdMobUrl);
            } else {
                final File file = new File(mAdMobPath);
                if (file.exists()) {
                    mVideoView.setVideoURI(mAdMobPath);
                } else {
                    mVideoView.setVideoURI(mAdMobUrl);
                }
            }
            mVideoView.playVideo();

            // In local mode the countdown counts as started as soon as playback is requested,
            // without waiting for onPlayStart.
            if (SwitchManager.isEnable("game_reward_video_timer_ignore_is_play")) {
                mAdMobStart = true;
            }

        } catch (Exception err) {
            SDKLog.e(TAG, "playAdMobVideo err:", err);
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored so a recreated activity replays the same source through initVideoInfo.
        outState.putString(AD_MOB_URL, mAdMobUrl);
        outState.putString(AD_MOB_PATH, mAdMobPath);
    }

    @Override
    protected void onResume() {
        SDKLog.d(TAG, "onResume");
        super.onResume();
        resumeAdMob();
        // Restarting recomputes the remaining seconds, so a countdown paused in the background
        // resumes where it stopped.
        startCountTimer();
    }

    @Override
    protected void onPause() {
        SDKLog.d(TAG, "onPause");
        super.onPause();
        pauseAdMob();
        // Stopping here means no ticks arrive while the activity is hidden.
        stopCountTimer();
    }

    @Override
    public void onBackPressed() {
        dispatchBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopCountTimer();
    }

    @Override
    public void onPlayPrepared() {
        SDKLog.d(TAG, "onPlayPrepared");
    }

    @Override
    public void onPlayStart() {
        SDKLog.d(TAG, "onPlayStart");
        if (SwitchManager.isDisable("game_reward_video_timer_ignore_is_play")) {
            mAdMobStart = true;
            startCountTimer();
        }
    }

    @Override
    public void onPlayStop() {
        SDKLog.d(TAG, "onPlayStop");
        // Finishes without calling notifyGameResult.
        finish();
    }

    @Override
    public void onPlayComplete() {
        SDKLog.d(TAG, "onPlayComplete");
        // In local mode completion is decided only by the local countdown reaching zero; the video
        // ending just stops the timer.
        if (SwitchManager.isDisable("game_reward_video_timer_ignore_is_play")) {
            mAdMobComplete = true;
            // With mAdMobComplete set, this hands -1 to the view.
            refreshDuration();
            notifyGameResult(1);
        }
        stopCountTimer();
    }

    @Override
    public void onPlayError() {
        SDKLog.d(TAG, "onPlayError");
    }

    private void notifyGameResult(int result){
        // Runs the native callback on the GL thread; callers pass 1 for a completed view and 0 for
        // an abandoned one, with 0 as the second argument.
        ECGNativeJniAdapter.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                ECGNativeJniAdapter.playInsideRewerdVideoFinishCallBack(result,0);
            }
        });
    }

    private void resumeAdMob() {
        if (null != mVideoView) {
            mVideoView.onResume();
        }
    }

    private void pauseAdMob() {
        if (null != mVideoView) {
            mVideoView.onPause();
        }
    }

    private void showDialog() {
        // No dialog without a view, after completion, or while already finishing.
        if (null == mVideoView || mAdMobComplete || isFinishing()) {
            return;
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // 点击对话框外 对话框不消失
        builder.setCancelable(false);
        builder.setMessage(LanguageManager
                .getLangByKey("660505"));

        // Continue watching: restarts playback and the countdown that showDialog stopped.
        builder.setNegativeButton(
                LanguageManager.getLangByKey("108532"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog,
                                        final int which) {
                        SDKLog.d(TAG, "negative click");
                        resumeAdMob();
                        startCountTimer();
                    }
                });

        // Quit: reports 0 unless the reward was already earned, then closes.
        builder.setNeutralButton(
                LanguageManager.getLangByKey("140369"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog,
                                        final int which) {
                        SDKLog.d(TAG, "neutral click");
                        if (!mAdMobComplete) {
                            notifyGameResult(0);
                        }
                        finish();
                    }
                });

        builder.show();
        // The dialog is not cancelable, so playback and the countdown stay paused until one of its
        // buttons resumes or finishes.
        pauseAdMob();
        stopCountTimer();
    }

    /**
     * Returns seconds: the URL's duration value in local mode, otherwise the player's milliseconds
     * divided by 1000, or -1 without a view.
     */
    private int getDuration() {
        if (SwitchManager.isEnable("game_reward_video_timer_ignore_is_play")) {
            return getLocalDuration();
        } else {
            return null != mVideoView ? mVideoView.getDuration() / 1000 : -1;
        }
    }

    private int getCurrentPosition() {
        if (SwitchManager.isEnable("game_reward_video_timer_ignore_is_play")) {
            // Elapsed equals total minus remaining; with duration=30 and mLocalDuration 24 this
            // gives 6.
            return mLocalDuration >= 0 ? getLocalDuration() - mLocalDuration : 0;
        } else {
            return null != mVideoView ? (int) Math.floor(mVideoView.getCurrentPosition() / 1000) : -1;
        }
    }

    private int getCountDownDuration() {
        final int duration = getDuration();
        final int currentPosition = getCurrentPosition();
        SDKLog.d(TAG, "getCountDownDuration duration:" + duration + ", currentPosition:" + currentPosition);
        // Clamps at zero: duration 30 and position 12 give 18, and a position past the end gives
        // 0.
        return duration > currentPosition ? duration - currentPosition : 0;
    }

    private void refreshDuration() {
        SDKLog.d(TAG, "refreshDuration duration:" + mDuration);
        int timer;
        // -1 tells the view there is no active countdown.
        if (!mAdMobStart || mAdMobComplete) {
            timer = -1;
        } else {
            timer = mDuration = getCountDownDuration();

        }

        if (null != mVideoView) {
            mVideoView.setDuration(timer);
        }
    }

    public void startCountTimer() {
        // Cancelling first keeps at most one timer running, since onResume, onPlayStart and the
        // dialog's continue button all call this.
        stopCountTimer();
        if (!mAdMobStart || mAdMobComplete) {
            return;
        }

        // Before the first local run nothing has elapsed, so the countdown equals the URL's
        // duration value.
        mDuration = getCountDownDuration(); // 单位：秒
        if (SwitchManager.isEnable("game_reward_video_timer_ignore_is_play")) {
            // After a pause in local mode, the remaining value comes from mLocalDuration: with 30
            // total and mLocalDuration 24 the new timer starts at 24.
            startLocalTimer(mDuration);
        } else {
            startVideoTimer(mDuration);
        }
    }

    private void startVideoTimer(final int duration) {
        // A negative value (no view) starts no timer but still refreshes the view once.
        if (duration >= 0) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(COUNT_DOWN);
                }
            };
            mTimer = new Timer(ThreadFactoryUtils.timerName("AdMobVideoActivity-Video"));
            // First tick runs immediately, then every 200 ms, each one re-reading the player
            // position.
            mTimer.schedule(mTimerTask, 0, 200);
        }
        refreshDuration();
    }

    private void stopCountTimer() {
        // A cancelled Timer cannot be scheduled again, which is why both start methods build a new
        // Timer and task each time.
        if (null != mTimer) {
            mTimer.cancel();
        }

        if (null != mTimerTask) {
            mTimerTask.cancel();
        }
    }

    private void startLocalTimer(final int duration) {
        if (duration >= 0) {
            mLocalDuration = duration;
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // Post-decrement sends the current value before lowering it, so a count of 3
                    // sends 3, 2, 1 and 0 at 0, 1, 2 and 3 seconds.
                    final Message msg = mHandler.obtainMessage(COUNT_DOWN_LOCAL, mLocalDuration--, -1);
                    mHandler.sendMessage(msg);
                }
            };
            mTimer = new Timer(ThreadFactoryUtils.timerName("AdMobVideoActivity-Local"));
            mTimer.schedule(mTimerTask, 0, 1000);
        }
    }

    private void refreshLocalDuration(final int duration) {
        SDKLog.d(TAG, "refreshLocalDuration duration:" + duration);
        int timer;
        if (!mAdMobStart || mAdMobComplete) {
            timer = -1;
        } else {
            timer = duration;
        }

        if (null != mVideoView) {
            mVideoView.setDuration(timer);
        }

        // The zero tick ends the local countdown: it marks completion, reports 1 and stops the
        // timer, after the view has already been given 0.
        if (duration == 0) {
            mAdMobComplete = true;
            notifyGameResult(1);
            stopCountTimer();
        }
    }

    /**
     * Matches the first "duration=" followed by digits anywhere in the URL.
     */
    private static final Pattern SPACE_REMOVAL = Pattern.compile("duration=[\\d]+");

    private int getLocalDuration() {
        try {
            final Matcher spaceRemovalMatcher = SPACE_REMOVAL.matcher(mAdMobUrl);
            if (spaceRemovalMatcher.find()) {
                // For "...&duration=30" the match is "duration=30", giving 30; no match, or digits
                // too large for an int, give 0.
                return Integer.valueOf(spaceRemovalMatcher.group().split("=")[1]);
            }
        } catch (Exception err) {
            return 0;
        }
        return 0;
    }

    /**
     * Only an Activity context can launch it; other contexts are logged and ignored, and the new
     * screen slides in from the right.
     */
    public static void startActivity(final Context context, final String adMobUrl, final String adMobPath) {
        try {
            if (context instanceof Activity) {
                final Activity activity = (Activity) context;
                final Intent intent = new Intent(activity, AdMobVideoActivity.class);
                intent.putExtra(AD_MOB_URL, adMobUrl);
                intent.putExtra(AD_MOB_PATH, adMobPath);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            } else {
                Log.d(TAG, "showActivity not support.");
            }
        } catch (Exception err) {
            Log.e(TAG, "showActivity", err);
        }
    }
}
