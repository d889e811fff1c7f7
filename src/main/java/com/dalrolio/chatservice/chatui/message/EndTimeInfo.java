/*
 * Holds an end time and a text color, and renders the time left until that end as a colored
 * duration string. getExpireDuration subtracts TimeManager's current time from mEndTime. getSpan
 * formats that difference and colors the whole string.
 */
package com.dalrolio.chatservice.chatui.message;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.time.TimeHelper;
import com.dalrolio.chatservice.model.TimeManager;

import org.json.JSONObject;

public class EndTimeInfo {

    private static final String TAG = "EndTimeInfo";

    protected int mEndTime;
    protected String mTextColor;

    public EndTimeInfo() {

    }

    /**
     * With end time 1000 and current time 940 this returns 60, which getSpan formats as 60000 ms;
     * a past end time gives a negative value.
     */
    public int getExpireDuration() {
        return mEndTime - TimeManager.getInstance().getCurrentTime();
    }

    public Spannable getSpan() {
        // Seconds to milliseconds in long arithmetic, so long durations do not wrap around.
        String timeStr = TimeHelper.formatDuration(getExpireDuration() * 1000L);
        SpannableStringBuilder builder = new SpannableStringBuilder(timeStr);
        MessageSpan.appendTextColorSpan(builder, 0, timeStr.length(), mTextColor);
        return builder;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("endTime", mEndTime);
            // parse stores an empty string for a missing color, so a parsed object writes
            // textColor back as an empty string instead of omitting it.
            if (mTextColor != null) {
                jsonObject.putOpt("textColor", mTextColor);
            }
        } catch (Exception e) {
            SDKLog.d(TAG, "toJson err:", e);
        }
        return jsonObject;
    }

    public static EndTimeInfo parse(String json) {
        try {
            if (TextUtils.isEmpty(json)) {
                throw new IllegalArgumentException("Json is null!");
            }
            return parse(new JSONObject(json));
        } catch (Exception e) {
            SDKLog.e(TAG, "parse title info err:", e);
        }
        return null;
    }

    public static EndTimeInfo parse(JSONObject object) {
        try {
            if (object == null) {
                throw new IllegalArgumentException("Special Word is null!");
            }
            EndTimeInfo endTimeInfo = new EndTimeInfo();
            // A missing endTime reads as 0.
            endTimeInfo.mEndTime = object.optInt("endTime");
            endTimeInfo.mTextColor = object.optString("textColor");
            return endTimeInfo;
        } catch (Exception e) {
            SDKLog.e(TAG, "parse endTime info err:", e);
        }
        return null;
    }

}
