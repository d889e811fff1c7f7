/*
 * Reports ad load and play stages as analytics events: each public method builds a JSON record for
 * one stage and hands it to adMobDot, which logs it and forwards it through JniController's
 * "postEventlog" call under the ECGGoogleAds tag. All four public methods first check the
 * "ecg_admob_post_event" switch and send nothing when it is disabled. Load records share the
 * GoogleAdsRequestCostTime tag and play records the GoogleAdsPlay tag, so a start record and its
 * result record differ mainly in their result field.
 */
package com.dalrolio.chatservice.admob;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.controller.JniController;
import com.dalrolio.chatservice.gswitch.SwitchManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ad Mob event dot.
 *
 */
public class AdMobDot {

    private static String TAG = "AdMobDot";

    /**
     * Marks the start of a load with requestResult 0; the matching result record comes from
     * adMobIniResult.
     */
    public static void adMobInit(String unitId) {
        try {
            if (SwitchManager.isDisable("ecg_admob_post_event")) {
                return;
            }

            JSONObject data = new JSONObject();
            data.put("googleAdsTag", "GoogleAdsRequestCostTime");
            data.put("unitId", unitId);
            data.put("requestResult", 0);
            adMobDot(data);
        } catch (JSONException e) {
            SDKLog.e(TAG, "adMobInit err:", e);
        }
    }

    public static void adMobIniResult(String unitId, boolean isSuccess, long costTime, int errorCode) {
        try {
            if (SwitchManager.isDisable("ecg_admob_post_event")) {
                return;
            }

            JSONObject data = new JSONObject();
            data.put("googleAdsTag", "GoogleAdsRequestCostTime");
            data.put("unitId", unitId);
            data.put("costTime", costTime);
            // requestResult is 1 on success and 2 on failure, and errorCode is put as a number.
            data.put("requestResult", isSuccess ? 1 : 2);
            data.put("errorCode", errorCode);
            adMobDot(data);
        } catch (JSONException e) {
            SDKLog.e(TAG, "adMobIniResult err:", e);
        }
    }

    public static void adMobPlay(String unitId) {
        try {
            if (SwitchManager.isDisable("ecg_admob_post_event")) {
                return;
            }

            JSONObject data = new JSONObject();
            data.put("googleAdsTag", "GoogleAdsPlay");
            data.put("unitId", unitId);
            data.put("playResult", 0);
            adMobDot(data);
        } catch (JSONException e) {
            SDKLog.e(TAG, "adMobPlay err:", e);
        }
    }

    public static void adMobPlayResult(String unitId, boolean isSuccess, int errorCode) {
        try {
            if (SwitchManager.isDisable("ecg_admob_post_event")) {
                return;
            }

            JSONObject data = new JSONObject();
            data.put("googleAdsTag", "GoogleAdsPlay");
            data.put("unitId", unitId);
            // Success gives 1, a failure with errorCode -1 gives 2, and any other failure gives 3,
            // so a failure with code 5 sends playResult 3 and error "5".
            data.put("playResult", isSuccess ? 1 : errorCode == -1 ? 2 : 3);
            // Unlike the load result, the code is sent as a string under "error".
            data.put("error", errorCode + "");
            adMobDot(data);
        } catch (JSONException e) {
            SDKLog.e(TAG, "adMobPlayResult err:", e);
        }
    }

    private static final String DOT_TAG = "ECGGoogleAds";

    private static void adMobDot(JSONObject data) {
        String res = data.toString();
        SDKLog.d(TAG, "adMob dot result:" + res);
        // The JNI method receives the tag and the JSON text as two arguments in that order.
        JniController.getInstance().excuteJNIVoidMethod("postEventlog", new Object[]{DOT_TAG, res});
    }

}
