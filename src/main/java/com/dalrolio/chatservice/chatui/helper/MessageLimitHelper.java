/*
 * Keeps static length and send-interval limits for chat messages and shows the matching warning
 * dialogs. Setters fill a global limit and two per-channel maps. isLimit checks message length,
 * getLimitInterval reads a channel's interval, and the two tip methods tell the user. All state is
 * static and shared by every caller.
 */
package com.dalrolio.chatservice.chatui.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dalrolio.chatservice.chatui.dialog.CustomDialog;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.model.LanguageManager;

import java.util.HashMap;
import java.util.Map;

public class MessageLimitHelper {
    /**
     * Starts at -1, so the single-argument isLimit reports no limit until setLimit stores a
     * positive value.
     */
    private static int sLimit = -1;
    private static Map<String, Integer> sLimitMap = new HashMap<>();
    private static Map<String, Integer> sendMessageIntervalLimitConfigMap = new HashMap<>();

    public static void setLimit(int limit) {
        sLimit = limit;
    }

    public static void setLimitMap(String channel, Integer limit) {
        sLimitMap.put(channel, limit);
    }

    public static void setSendTimeIntervalLimit(String channel, Integer intervalTime){
        sendMessageIntervalLimitConfigMap.put(channel, intervalTime);
    }

    public static boolean isLimit(String content) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }

        return sLimit > 0 && content.trim().length() > sLimit;
    }

    /**
     * While the ecg_chat_new_base_config switch is off, only the global limit applies. Otherwise
     * the channel's entry is used, and a missing or zero entry falls back to 200. With that
     * default, a message of 201 trimmed characters is over the limit and one of 200 is not. A
     * negative entry turns the check off.
     */
    public static boolean isLimit(String content, String channel) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }

        if (!SwitchManager.isEnable("ecg_chat_new_base_config")) {
            return isLimit(content);
        }

        int limit = 200;
        if (sLimitMap.get(channel) != null && sLimitMap.get(channel) != 0) {
            limit = sLimitMap.get(channel);
        }
        return limit > 0 && content.trim().length() > limit;
    }

    /**
     * A missing channel or a null entry gives 0, so the caller never unboxes a null Integer.
     */
    public static int getLimitInterval(String channel){
        if(sendMessageIntervalLimitConfigMap.isEmpty()){
            return 0;
        }
        if(!sendMessageIntervalLimitConfigMap.containsKey(channel)){
            return 0;
        }
        if(sendMessageIntervalLimitConfigMap.get(channel) == null){
            return 0;
        }
        return sendMessageIntervalLimitConfigMap.get(channel);
    }

    /**
     * Does nothing unless the context is a live Activity. The time string is inserted into the
     * localised message.
     */
    public static void showIntervalLimitTip(Context context, String time) {
        if (!checkActivity(context)) {
            return;
        }
        CustomDialog dialog = new CustomDialog(context);
        dialog.setCancelable(false);
        dialog.show();
        dialog.setTitle(null, LanguageManager.getLangByKey("360820", time));
        dialog.setLeftButton(false);
        dialog.setRightButton(LanguageManager.getLangByKey("confirm"),true, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    public static void showLimitTip(Context context) {
        if (!checkActivity(context)) {
            return;
        }
        CustomDialog dialog = new CustomDialog(context);
        dialog.setCancelable(false);
        dialog.show();
        dialog.setTitle(null, LanguageManager.getLangByKey("560000"));
        dialog.setLeftButton(false);
        dialog.setRightButton(LanguageManager.getLangByKey("confirm"),true, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    /**
     * True only for an Activity that is not destroyed. Any other Context, such as an application
     * context, gives false, so no dialog is shown.
     */
    private static boolean checkActivity(Context context) {
        boolean ret = false;
        if (context != null && context instanceof Activity) {
            Activity activity = ((Activity) context);
            if (activity != null) {
                ret = !(activity.isDestroyed());
            }
        }
        return ret;
    }
}
