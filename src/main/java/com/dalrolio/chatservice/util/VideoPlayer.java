/*
 * Shows one floating video view over the host activity at a given screen rectangle and forwards
 * lifecycle and stop calls to it. playVideo builds the view on the UI thread and keeps it in a
 * static field. onResume, onPause and stopVideo post to the main looper and act on whatever view
 * is stored when their runnable runs, and stopVideo also clears the field. Every read and write of
 * the field happens on the main thread.
 */
package com.dalrolio.chatservice.util;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.view.video.VideoFloatView;

import java.io.File;

public class VideoPlayer {
    /**
     * Holds the view from the latest playVideo call; it is null before any call and after
     * stopVideo runs.
     */
    private static VideoFloatView mPlayerView;

    public static void playVideo(final String url, float x, float y,
                                 float w, float h) {
        if (TextUtils.isEmpty(url)) {
            LogUtil.printVariablesWithFuctionName(2, "chatservice.debug", "Video Play url is null!");
            return;
        }
        final Activity activity = ChatServiceController.hostActivity;
        if (activity == null || activity.isFinishing()) {
            LogUtil.printVariablesWithFuctionName(2, "chatservice.debug", "Video Play activity is null or finish");
            return;
        }

        // Coordinates are truncated to ints, so x=10.7, w=100.6 gives left 10 and right (int)
        // 111.3 = 111.
        final Rect rect = new Rect();
        rect.left = (int) x;
        rect.right = (int) (x + w);
        rect.top = (int) y;
        rect.bottom = (int) (y + h);
        // The check only logs, and playback is still attempted for a url it rejects.
        if (!checkVideoUrl(url)) {
            LogUtil.printVariablesWithFuctionName(2, "chatservice.debug", "Video file not exist!");
        }
        LogUtil.printVariablesWithFuctionName(2, "chatservice.debug", "rect:" + rect);

        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Views must be created on the UI thread; each call overwrites the stored
                    // field.
                    mPlayerView = new VideoFloatView(activity, rect);
                    mPlayerView.setVideoURI(url);
                }
            });
        } catch (Exception e) {
            LogUtil.printException(e);
        }
    }

    public static void onResume() {
        LogUtil.printVariablesWithFuctionName(2, "chatservice.debug");
        // Posting keeps view access on the main thread, behind any playVideo runnable that was
        // queued earlier.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPlayerView != null)
                    mPlayerView.onResume();
            }
        });

    }

    public static void onPause() {
        LogUtil.printVariablesWithFuctionName(2, "chatservice.debug");
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPlayerView != null)
                    mPlayerView.onPause();
            }
        });
    }

    public static void stopVideo() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPlayerView != null)
                    mPlayerView.stopVideo();
                // Cleared even when already null, so later onResume and onPause do nothing until
                // the next playVideo.
                mPlayerView = null;
            }
        });
    }

    /**
     * Returns true for an http or https scheme, compared without regard to case, or for an
     * existing local file.
     */
    private static boolean checkVideoUrl(String videoUrl) {
        if (TextUtils.isEmpty(videoUrl)) {
            return false;
        }
        int index = videoUrl.indexOf(":");
        if (index != -1 && videoUrl.length() != index + 1) {
            String str = videoUrl.substring(0, index);
            if ("http".equalsIgnoreCase(str) || "https".equalsIgnoreCase(str)) {
                return true;
            }
        }

        // Not a remote URL: treat it as a local file path
        try {
            File videoFile = new File(videoUrl);
            if (videoFile.exists()) {
                return true;
            }
        } catch (Exception e) {
            // an unreadable path counts as missing
        }

        return false;
    }
}
