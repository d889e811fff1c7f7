/*
 * Plays the new-player guide video on top of BaseVideoPlayer and reports each ending to native
 * code as a PGVideoCode number. It sends COMPLETE when playback ends, UNKNOW on error, and
 * USER_SKIPED when the user stops and, if needed, confirms. When confirmation is required,
 * stopping shows a dialog whose negative button resumes the player view instead. After playback
 * finishes, the current game surface host is asked to resync.
 */
package com.dalrolio.chatservice.chatui.video.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dalrolio.chatservice.chatui.video.IVideoInfo;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.chatservice.ndk.ECGNativeJniWrapper;
import com.dalrolio.chatservice.util.GameSurfaceHost;
import com.dalrolio.chatservice.util.GameSurfaceHostHelper;

/**
 * 玩家引导视频播放器
 */
public class PlayerGuideVideoPlayer extends BaseVideoPlayer {
    private final String TAG = "PlayerGuideVideoPlayer";

    /**
     * The native side receives the code numbers; this class sends only COMPLETE, UNKNOW and
     * USER_SKIPED.
     */
    public enum PGVideoCode {
        UNKNOW("Unknow",0),
        SWITCHOFF("SwitchOff",1),
        VIDEO_NOT_FOUND("Video lost",2),
        COMPLETE("Video play finish", 3),
        USER_SKIPED("User skiped",4);

        public String reason;
        public int code;

        PGVideoCode(String reason, int code){
            this.reason = reason;
            this.code = code;
        }
    }

    @Override
    public void showVideo(Activity activity, IVideoInfo videoInfo) {
        super.showVideo(activity, videoInfo);
    }

    @Override
    public void onPlayPrepared() {
        super.onPlayPrepared();
    }

    @Override
    public void onPlayStart() {
        super.onPlayStart();
    }

    @Override
    public void onPlayStop() {
        // Skips the dialog only when info exists and does not require confirmation; a null
        // mIVideoInfo falls through to the dialog.
        if(mIVideoInfo != null && !mIVideoInfo.isSkipConfirm()){
            release();
            ECGNativeJniWrapper.playNewPlayerGuideVideoFinish(PGVideoCode.USER_SKIPED.code);
        }else{
            final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setMessage(LanguageManager.getLangByKey("683812"));
            // Back press and outside touches do not dismiss the dialog, so one of the two buttons
            // always decides.
            builder.setCancelable(false);
            builder.setPositiveButton(LanguageManager.getLangByKey("52044955"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Same teardown and report as the no-confirmation path.
                            release();
                            ECGNativeJniWrapper.playNewPlayerGuideVideoFinish(PGVideoCode.USER_SKIPED.code);
                        }
                    });
            builder.setNegativeButton(LanguageManager.getLangByKey("52044956"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Declining closes the dialog and resumes the player view, so the
                            // video continues instead of staying stopped.
                            dialog.cancel();
                            if(mPlayerView != null) mPlayerView.onResume();
                        }
                    });

            builder.show();
        }
    }

    @Override
    public void onVideoPlayFinish() {
        // When there is no current host, nothing is resynced.
        GameSurfaceHost helper = GameSurfaceHostHelper.currentHost();
        if(helper != null){
            helper.requestSurfaceResyncAfterGuideVideo();
        }
    }

    @Override
    public void onPlayError() {
        super.onPlayError();

        // Runs after the base error handling and reports code 0.
        ECGNativeJniWrapper.playNewPlayerGuideVideoFinish(PGVideoCode.UNKNOW.code);
    }

    @Override
    public void onPlayComplete() {
        super.onPlayComplete();
        // Reports code 3 after the base completion handling.
        ECGNativeJniWrapper.playNewPlayerGuideVideoFinish(PGVideoCode.COMPLETE.code);
    }
}
