/*
 * Wraps a FullScreenVideoView in an inflated frame that adds a play button, a loading spinner, a
 * skip icon with optional skip text and countdown, and a VideoControllerView. Views are looked up
 * and wired in onFinishInflate, so the layout must supply every id used there before any public
 * method runs. Callers set a URI, set the show and skip flags, then call playVideo. From then on,
 * MediaPlayer callbacks and the controller's status listener keep the play button and spinner in
 * step and forward events to the VideoPlayListener and to the VideoDot made for that URI. Skipping
 * is unlocked by a delay timer, a touch or setSkipDuration, and then either pauses and reports a
 * stop or stops playback.
 */
package com.dalrolio.chatservice.view.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalrolio.chatservice.R;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.video.VideoManager;
import com.dalrolio.chatservice.model.LanguageManager;

/***
 * 用于视频播放内容展示控制，用于展示开屏视频
 * 包含设置uri、播控状态、监听状态设置、数据打点等
 */
public class FullScreenVideoFloatView extends FrameLayout {
    private final String TAG = this.getClass().getSimpleName();
    private FullScreenVideoView mVideoView;
    private VideoControllerView mController;
    private FrameLayout mVideoOverlayView;
    private FrameLayout mVideoSkipView;
    private ImageView mPlayButton;
    private TextView mCountTimerView;
    private LinearLayout mSkipLv;
    private ImageView mSkipView;
    private ProgressBar mLoadProgressBar;
    private VideoPlayListener mListener;
    private VideoDot mDot;

    private Uri mUri;
    /**
     * Position saved by onPause and sought to by onResume; 0 means onResume starts without
     * seeking.
     */
    private int mCurrentPosition;
    private boolean mShowLoadEnable = true;
    private boolean mShowPlayEnable = true;
    /**
     * When false, touches never pop up the playback controller.
     */
    private boolean mShowControllerEnable = true;
    private boolean mShowSkipEnable = false;
    /**
     * Gate checked by the skip click handler; it is set by a touch, by the delay timer finishing,
     * or by setSkipDuration.
     */
    private boolean mSkipEnable = false;
    /**
     * Chooses the skip behaviour: true shows the skip text and makes skip pause, false makes skip
     * stop playback.
     */
    private boolean mSkipTvEnable = false;
    private TextView mSkipText;
    private boolean mSkipAlwaysShow = false;
    private CountDownTimer skipOffsetTimer;
    /**
     * Delay in seconds after playVideo before the skip icon appears; 0 or less schedules no timer.
     */
    private int skipStartShowOffset;

    public FullScreenVideoFloatView(Context context) {
        super(context);
    }

    public FullScreenVideoFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenVideoFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private OnTouchListener mTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The controller pops up only while playing, only if it is not already visible, and
            // only if controllers are allowed.
            if (mVideoView.isPlaying() && !mController.isShowing()
                    && mShowControllerEnable) {
                mController.show();
            }
            if (!IsSkipViewShowing()) {// 跳过按钮还未显示时，触摸后按配置立即显示并允许跳过
                mSkipView.setVisibility(mShowSkipEnable ? View.VISIBLE : View.INVISIBLE);
                mSkipText.setVisibility(mSkipTvEnable ? View.VISIBLE : View.GONE);
                invalidate();
                // A touch unlocks skipping even when the delay timer or a setSkipDuration
                // countdown has not yet done so, and the pending timer is cancelled so its
                // onFinish does not run later.
                mSkipEnable = true;
                stopSkipOffsetTimer();
            }
            // Returning true consumes every touch on the frame.
            return true;
        }
    };

    private OnClickListener mSkipListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            SDKLog.d(TAG, "skip click.");
            // Clicks that arrive before skipping is unlocked are ignored.
            if (!mSkipEnable) {
                return;
            }
            // 暂停播放并通知停止
            if (mSkipTvEnable) {
                // In text mode, playback is only paused, which keeps its position for onResume,
                // and the listener is told it stopped; the player is not released.
                if (mVideoView.isPlaying()) {
                    onPause();
                }
                if (mListener != null) {
                    mListener.onPlayStop();
                }
            } else {// 关闭行为
                // In icon-only mode, skip goes through stopVideo, which ends playback, flushes the
                // dot and also reports onPlayStop.
                stopVideo();
            }
        }
    };

    private OnClickListener mClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!mVideoView.isPlaying()) {
                playVideo();
            }
        }
    };

    private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // On completion the play button comes back (when allowed) so a tap can replay, and the
            // spinner is hidden.
            updatePlayButton(false);
            updateLoadStatus(false);
            if (mListener != null) {
                mListener.onPlayComplete();
            }
        }
    };

    private MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            updatePlayButton(false);
            updateLoadStatus(false);
            if (mListener != null) {
                mListener.onPlayError();
            }
            // Returning true marks the error as handled, so VideoView shows no error dialog of its
            // own and does not also call the completion listener.
            return true;
        }
    };

    private MediaPlayer.OnInfoListener mInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            SDKLog.d(TAG, "onInfo what:" + what + ", extra:" + extra);

            // Buffering start shows the spinner. Buffering end and first-frame rendering both hide
            // it and report a start, so onPlayStart and mDot.onPlay can fire more than once in one
            // playback.
            switch (what) {
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    updateLoadStatus(true);
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    updateLoadStatus(false);
                    if (mListener != null) {
                        mListener.onPlayStart();
                    }
                    if (mDot != null) {
                        mDot.onPlay();
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            SDKLog.d(TAG, "onPrepared duration:" + mp.getDuration() + ", currentPosition:" + mp.getCurrentPosition());

            if (mVideoView != null) {
                int videoWidth = mp.getVideoWidth();
                int videoHeight = mp.getVideoHeight();

                // Real dimensions, for example 1920x1080, let the video view fit that aspect
                // ratio; with unknown size only a relayout is requested.
                if (videoWidth > 0 && videoHeight > 0) {
                    mVideoView.setVideoSize(videoWidth, videoHeight);
                } else {
                    mVideoView.requestLayout();
                }
            }

            if (mListener != null) {
                mListener.onPlayPrepared();
            }
            if (mDot != null) {
                mDot.onReady();
            }
        }
    };

    private VideoControllerView.OnControlStatusListener mControlStatusListener = new VideoControllerView.OnControlStatusListener() {
        @Override
        public void onStart() {
            SDKLog.d(TAG, "onStart");
            updatePlayButton(true);
        }

        @Override
        public void onPause() {
            SDKLog.d(TAG, "onPause");
            updatePlayButton(false);
            updateLoadStatus(false);
        }
    };

    /**
     * Runs only when skip display is allowed and the icon is not yet shown. For example, an offset
     * of 3 builds a 3000 ms timer ticking every 1000 ms, and its onFinish shows the icon and
     * unlocks skipping after 3 s.
     */
    private void startSkipOffsetTimer() {
        Log.i(TAG, "start count down time to show skip view--" +
                "mskipEnable:" + mShowSkipEnable + " mSkipTvEnable:" + mSkipTvEnable);
        if (!mShowSkipEnable) {
            return;
        }
        if (IsSkipViewShowing()) {
            return;
        }
        if (skipStartShowOffset > 0) {
            // Any earlier timer is cancelled before it is replaced, so two timers cannot both
            // fire.
            stopSkipOffsetTimer();
            skipOffsetTimer = new CountDownTimer(skipStartShowOffset * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    Log.i(TAG, "onTick" + millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    Log.i(TAG, "onFinish:" + "begin To show skip");
                    mSkipView.setVisibility(mShowSkipEnable ? View.VISIBLE : View.INVISIBLE);
                    mSkipText.setVisibility(mSkipTvEnable ? View.VISIBLE : View.GONE);
                    mSkipEnable = true;
                    invalidate();
                }
            };
            skipOffsetTimer.start();
        }
    }

    private void stopSkipOffsetTimer() {
        if (null != skipOffsetTimer) {
            skipOffsetTimer.cancel();
        }
    }

    /**
     * isShown also requires every ancestor to be visible and attached, so a hidden skip container
     * makes this false even when the icon itself is VISIBLE.
     */
    private boolean IsSkipViewShowing() {
        return mSkipView != null && mSkipView.isShown();
    }

    private void initView() {
        mVideoView = findViewById(R.id.screen_video_container);
        mVideoOverlayView = findViewById(R.id.screen_video_overlay_container);
        mPlayButton = findViewById(R.id.screen_video_play);
        mLoadProgressBar = findViewById(R.id.screen_video_progress_bar);
        mVideoSkipView = findViewById(R.id.screen_video_skip_container);
        mCountTimerView = findViewById(R.id.screen_video_count_timer);
        mSkipLv = findViewById(R.id.screen_video_play_guide_skip_lv);
        mSkipView = findViewById(R.id.screen_video_skip_icon);
        mSkipText = findViewById(R.id.screen_video_skip_tv);

        // The controller is anchored to this frame and drives mVideoView as its media player.
        mController = new VideoControllerView(getContext());
        mController.setAnchorView(this);
        mController.setMediaPlayer(mVideoView);

        // These four listeners are the only path by which player events reach the button, spinner,
        // listener and dot updates.
        mVideoView.setOnCompletionListener(mCompletionListener);
        mVideoView.setOnErrorListener(mErrorListener);
        mVideoView.setOnInfoListener(mInfoListener);
        mVideoView.setOnPreparedListener(mPreparedListener);

        mController.setOnControlStatusListener(mControlStatusListener);

        mPlayButton.setOnClickListener(mClickListener);
        // The skip container and the skip icon share one click handler, so a tap on either counts
        // as skip.
        mVideoSkipView.setOnClickListener(mSkipListener);
        mSkipView.setOnClickListener(mSkipListener);
        setOnTouchListener(mTouchListener);
        mSkipText.setText(LanguageManager.getLangByKey("683811"));
        mSkipText.invalidate();
        String skipIconUrl = VideoManager.getInstance().getSplashManager().getSplashSkipUrl();
        // A null or empty URL falls back to the bundled icon; otherwise Glide loads the URL, using
        // the same drawable as placeholder and error image.
        if (TextUtils.isEmpty(skipIconUrl)) {
            mSkipView.setImageResource(R.drawable.cs_play_video_speed);
        } else {
            RequestOptions opt = RequestOptions.placeholderOf(R.drawable.cs_play_video_speed)
                    .error(R.drawable.cs_play_video_speed);
            Glide.with(getContext()).load(skipIconUrl).apply(opt).into(mSkipView);
        }
    }

    private void updateLoadStatus(boolean show) {
        if (mLoadProgressBar != null) {
            // The spinner shows only when it is both requested and enabled; otherwise it is GONE.
            mLoadProgressBar.setVisibility(mShowLoadEnable && show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The argument means playback is running: true hides the button, false shows it if
     * mShowPlayEnable allows; with play disabled, the button always stays gone.
     */
    private void updatePlayButton(boolean show) {
        if (mPlayButton == null) {
            return;
        }
        if (mShowPlayEnable) {
            mPlayButton.setVisibility(show ? View.GONE : View.VISIBLE);
        } else {
            mPlayButton.setVisibility(View.GONE);
        }
    }

    public void setVideoURI(String uri) {
        mUri = Uri.parse(uri);
        mVideoView.setVideoURI(mUri);
        SDKLog.d(TAG, "setVideoURI Uri:" + mUri);
        // Each new URI gets a fresh VideoDot, replacing the earlier one; mDot stays null until a
        // URI is set, which is why the callbacks check it.
        mDot = new VideoDot();
    }

    public void setVideoURI(Uri uri) {
        mUri = uri;
        mVideoView.setVideoURI(mUri);
        SDKLog.d(TAG, "setVideoURI Uri:" + mUri);
        mDot = new VideoDot();
    }

    /**
     * Starts playback, syncs the controller's pause/play state, schedules the skip delay, hides
     * the play button, and shows the spinner until buffering-end or rendering-start hides it.
     */
    public void playVideo() {
        SDKLog.d(TAG, "playVideo");
        mVideoView.requestFocus();
        mVideoView.start();
        mController.updatePausePlay();
        startSkipOffsetTimer();
        updatePlayButton(true);//开始播放后隐藏播放按钮
        updateLoadStatus(true);
        if (mDot != null) {
            mDot.init();
        }
    }

    public void stopVideo() {
        // The timer is cancelled first so the skip icon cannot appear after a stop.
        stopSkipOffsetTimer();
        try {
            if (mVideoView != null && mVideoView.isPlaying()) {
                mVideoView.stopPlayback();
            }
            if (mDot != null) {
                mDot.dot();
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "stopVideo err:", e);
        } finally {
            // The finally block reports onPlayStop even when stopping or dotting throws, and even
            // when nothing was playing.
            if (mListener != null) {
                mListener.onPlayStop();
            }
        }
    }

    public void setListener(VideoPlayListener listener) {
        mListener = listener;
    }

    public void onResume() {
        SDKLog.d(TAG, "onResume currentPosition:" + mCurrentPosition);

        // A seek happens only if onPause saved a position above 0.
        if (mCurrentPosition > 0) {
            mVideoView.seekTo(mCurrentPosition);
        }
        // This resumes without touching the play button or the spinner.
        mVideoView.start();
    }

    public void onPause() {
        SDKLog.d(TAG, "onPause");

        // The position is read before pausing so that onResume can seek back to it.
        mCurrentPosition = mVideoView.getCurrentPosition();
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
        }

        updatePlayButton(false);
        updateLoadStatus(false);
    }

    public int getDuration() {
        return mVideoView == null ? 0 : mVideoView.getDuration();
    }

    public int getCurrentPosition() {
        return mVideoView == null ? 0 : mVideoView.getCurrentPosition();
    }

    public void setShowLoadEnable(boolean showLoadEnable) {
        this.mShowLoadEnable = showLoadEnable;
    }

    public void setShowPlayEnable(boolean showPlayEnable) {
        this.mShowPlayEnable = showPlayEnable;
    }

    public void setShowSkipEnable(boolean showSkipEnable) {
        this.mShowSkipEnable = showSkipEnable;
    }

    public void setShowSkipTvEnable(boolean show) {
        this.mSkipTvEnable = show;
    }

    public void setSkipAlwaysShow(boolean skipShow){//为true时忽略setSkipDuration
        this.mSkipAlwaysShow = skipShow;
    }

    public void setSkipStartOffset(int startOffset){//开始播放后延迟多少秒显示跳过按钮
        this.skipStartShowOffset = startOffset;
    }

    /**
     * 控制跳过按钮区域是否展示
     *
     * @param visibility 是否展示
     */
    public void setSkipViewVisibility(boolean visibility) {
        SDKLog.d(TAG, "setSkipViewVisibility visibility:" + visibility);
        // The container appears only when both the argument and mShowSkipEnable are true;
        // INVISIBLE keeps its layout space.
        mVideoSkipView.setVisibility(visibility && mShowSkipEnable ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 设置skip倒数时间
     *
     * @param duration 时间
     */
    public void setSkipDuration(int duration) {
        // Ignored entirely while always-show is set. A duration of 5 leaves skipping locked, shows
        // "5" in the countdown and hides the icon; a duration of 0 or less unlocks skipping, hides
        // the countdown and shows the icon. Either way, the container is shown if skip display is
        // allowed.
        if (mSkipAlwaysShow) {
            return;
        }
        mSkipEnable = duration <= 0;
        SDKLog.d(TAG, "setSkipDuration duration:" + duration + ", skipEnable" + mSkipEnable);
        setSkipViewVisibility(true);
        if (mCountTimerView != null) {
            mCountTimerView.setVisibility(mSkipEnable ? View.GONE : View.VISIBLE);
            mCountTimerView.setText("" + duration);
        }
        if (mSkipView != null) {
            mSkipView.setVisibility(mSkipEnable ? View.VISIBLE : View.INVISIBLE);
            mSkipView.invalidate();
        }
    }

    public void setShowControllerEnable(boolean show) {
        this.mShowControllerEnable = show;
    }

    /**
     * Unlike onResume, this neither seeks to the saved position nor calls start.
     */
    public void resumeVideo(){
        if(mVideoView != null){
            mVideoView.resume();
        }
    }
}
