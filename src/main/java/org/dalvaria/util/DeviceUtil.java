package org.dalvaria.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

/** The device as the game reports it in its events. */
public class DeviceUtil {
    public static String getDeviceInfos() {
        JSONObject info = new JSONObject();
        try {
            info.put("brand", Build.BRAND);
            info.put("model", Build.MODEL);
            info.put("os", "Android " + Build.VERSION.RELEASE);
            info.put("sdk", Build.VERSION.SDK_INT);
            Context context = Cocos2dxActivity.getContext();
            if (context != null) {
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                info.put("screen", metrics.widthPixels + "x" + metrics.heightPixels);
                info.put("density", metrics.densityDpi);
            }
        } catch (JSONException e) {
            // put fails only on a non-finite number, which none of these is
        }
        return info.toString();
    }
}
