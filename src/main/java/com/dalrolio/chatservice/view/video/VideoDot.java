package com.dalrolio.chatservice.view.video;

import com.dalrolio.chatservice.controller.JniController;

import org.json.JSONObject;

/** Times a video's load and start, and reports them to the game (postEventlog ECGVideoPlay). */
public class VideoDot {
    private long initTime;
    private long readyTime;
    private long playTime;

    public void init() {
        initTime = System.currentTimeMillis();
    }

    public void onReady() {
        if (readyTime == 0) readyTime = System.currentTimeMillis();
    }

    public void onPlay() {
        if (playTime == 0) playTime = System.currentTimeMillis();
    }

    public void dot() {
        try {
            JSONObject data = new JSONObject();
            data.put("readyCost", readyTime == 0 ? -1 : readyTime - initTime);
            data.put("playCost", playTime == 0 ? -1 : playTime - initTime);
            JniController.getInstance().excuteJNIVoidMethod("postEventlog", new Object[]{"ECGVideoPlay", data.toString()});
        } catch (Exception e) {
            // a lost dot is not an error
        }
    }
}
