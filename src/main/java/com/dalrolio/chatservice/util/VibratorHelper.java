/*
 * Plays a short vibration pulse on the device when the "haptic_feedback_android" switch is on. The
 * public entry points check that switch and that the host activity is present and not finishing,
 * then pass its application context to the private overload. That overload picks a pulse length
 * from the type and uses the vibrator API that suits the platform level, catching and logging any
 * exception the vibrator call throws.
 */
package com.dalrolio.chatservice.util;

import android.app.Activity;
import android.content.Context;
import android.media.AudioAttributes;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;

import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.gswitch.SwitchManager;

public class VibratorHelper {
    private static final String TAG = "VibratorHelper";

    /**
     * Uses type 0, which gives the 30 ms pulse.
     */
    public static void feedbackWithType(){
        feedbackWithType(0);
    }

    public static void feedbackWithType(int type){
        if (!isEnable()){
            Log.d(TAG, "Feedback disable");
            return;
        }
        Activity activity = ChatServiceController.hostActivity;
        // The host activity's context is needed to reach the vibrator service, so nothing happens
        // without a live activity.
        if (activity == null || activity.isFinishing()) {
            LogUtil.printVariablesWithFuctionName(2, "chatservice.debug", "Video Play activity is nul or finish");
            return;
        }
        feedbackWithType(activity.getApplicationContext() ,type);
    }

    private static void feedbackWithType(Context context ,int type){
        try {
            Log.d(TAG, "Feedback type" + type);
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null && vibrator.hasVibrator()) {
                long sec;
                // Type 1 gives 120 ms; every other value, including 0 and negatives, gives 30 ms.
                if (type == 1){
                    sec = 120;
                }else{
                    sec = 30;
                }

                // From API 26, a one-shot VibrationEffect is used, where -1 is
                // VibrationEffect.DEFAULT_AMPLITUDE.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createOneShot(sec, -1));
                } else {
                    // Older platforms take the duration directly, tagged with game-usage audio
                    // attributes.
                    AudioAttributes.Builder audioAttributesBuilder = new AudioAttributes.Builder();
                    audioAttributesBuilder.setUsage(AudioAttributes.USAGE_GAME);
                    vibrator.vibrate(sec, audioAttributesBuilder.build());
                }
            }else{
                Log.d(TAG, "Feedback device not has vibrator");
            }
        }catch (Exception e){
            Log.d(TAG, "Feedback type" + type);
        }
    }

    private static boolean isEnable(){
        return SwitchManager.isEnable("haptic_feedback_android");
    }
}
