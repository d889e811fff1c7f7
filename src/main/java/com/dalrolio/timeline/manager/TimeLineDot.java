/*
 * Sends analytics events to native code. Each dot overload turns its key/value data into a JSON
 * object string and passes it to the JNI method postEventlog with the fixed tag "CMYForum", but
 * only when ECGUtils.timeLineLogEnable() allows it. Errors are caught and logged, so callers never
 * see an exception from a dot call. dotStartTime and dotEndTime share sStartTime to turn a forum
 * visit into a stay-time event in seconds, and must be called in that order.
 */
package com.dalrolio.timeline.manager;

import android.util.Log;

import com.dalrolio.chatservice.controller.JniController;
import com.dalrolio.chatservice.ndk.ECGUtils;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class TimeLineDot {

    public static final String ENTER_HEAD_BOX = "enterHeadBox";
    public static final String SELECT_HEAD_BOX = "selectHeadBox";
    public static final String ENTER_FORUM = "enterForum";
    public static final String DISAGREE_REGULATION = "DisagreeRegulation";
    public static final String TOPIC_CREATE = "topic/create";

    public static final String EVENT = "event";
    public static final String STARY_TIME = "stayTime";
    public static final String REGULATION_VERSION = "regulationVersion";
    public static final String URL_PATH = "urlPath";
    public static final String TOPIC_ID = "topicId";
    public static final String THEME_ID = "themeId";
    public static final String HEAD_BOX_ID = "headBoxId";

    public static final String CREATE_UID = "createUid";
    public static final String COMMENT_ID = "commentId";

    private static final String TAG = "TimeLineDot";
    
    /**
     * Start of the current visit in milliseconds, or -1 when no visit is in progress; dotStartTime
     * sets it and dotEndTime resets it.
     */
    private static long sStartTime = -1;

    /**
     * 打点
     *
     * @param property property
     * @param value value
     */
    public static void dot(String property, long value) {
        dot(property, String.valueOf(value));
    }

    /**
     * 打点
     *
     * @param property property
     * @param value    value
     */
    public static void dot(String property, String value) {
        // An empty property or value is thrown as NullPointerException only to reach the catch
        // below. The event is dropped with an error log instead of failing the caller.
        try {
            if (StringUtils.isEmpty(property) || StringUtils.isEmpty(value)) {
                throw new NullPointerException("TimeLine Dot property or value is null!");
            }
            if (!ECGUtils.timeLineLogEnable()) {
                Log.d(TAG, "TimeLine Dot not support!");
                return;
            }
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty(property, value);
            String result = jsonObject.toString();
            Log.d(TAG, "TimeLine Dot result:" + result);
            JniController.getInstance().excuteJNIVoidMethod("postEventlog", new Object[]{"CMYForum", result});
        } catch (Exception e) {
            Log.e(TAG, "TimeLine dot error:", e);
        }
    }

    public static void dot(Map<String, String> properties) {
        try {
            if (properties == null || properties.isEmpty()) {
                throw new NullPointerException("TimeLine Dot properties is null!");
            }
            if (!ECGUtils.timeLineLogEnable()) {
                Log.d(TAG, "TimeLine Dot not support!");
                return;
            }
            JsonObject jsonObject = new JsonObject();
            // Entries with an empty key or value are skipped one by one. If every entry is
            // skipped, an empty JSON object "{}" is still sent.
            for (Map.Entry<String, String> entry : properties.entrySet()) {
                String property = entry.getKey();
                String value = entry.getValue();
                if (StringUtils.isEmpty(property) || StringUtils.isEmpty(value)) {
                    Log.e(TAG, "TimeLine Dot properties key or value is null, ignore!");
                } else {
                    jsonObject.addProperty(property, value);
                }
            }
            String result = jsonObject.toString();
            Log.d(TAG, "TimeLine Dot result:" + result);
            JniController.getInstance().excuteJNIVoidMethod("postEventlog", new Object[]{"CMYForum", result});
        } catch (Exception e) {
            Log.e(TAG, "TimeLine dot error:", e);
        }
    }

    public static void dotStartTime() {
        dot(EVENT, ENTER_FORUM);
        sStartTime = System.currentTimeMillis();
    }

    public static void dotEndTime() {
        long stayTime = System.currentTimeMillis() - sStartTime;
        Log.d(TAG, STARY_TIME + ":" + stayTime);
        // Skipped when no visit has started, no time passed, or the clock moved back.
        if (sStartTime >= 0 && stayTime > 0) {
            // Truncated seconds plus one: 2500 ms gives 2 + 1 = 3, and 999 ms gives 0 + 1 = 1, so
            // a counted visit reports at least one second.
            dot(STARY_TIME, stayTime / 1000 + 1);
        } else {
            Log.e(TAG, "StayTime is error, ignore!");
        }
        // Reset so that a second dotEndTime without a new dotStartTime fails the check above and
        // sends nothing.
        sStartTime = -1;
    }

    public static void dotEnterAvatarBoxActivity() {
        dot(EVENT, ENTER_HEAD_BOX);
    }
    public static void doSelectAvatarBox(String avatarBox) {
        Map<String, String> properties = new HashMap<>();
        properties.put(EVENT, SELECT_HEAD_BOX);
        properties.put(HEAD_BOX_ID, avatarBox);
        dot(properties);
    }
}
