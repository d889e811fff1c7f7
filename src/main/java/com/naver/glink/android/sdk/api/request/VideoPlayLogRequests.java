/*
 * Builds a single play-log POST for a video. sendPlayLogRequest collects a service id chosen by
 * build phase, fixed client markers, the device model, the OS release and the video id. It
 * serialises all of them to JSON with Gson and sends that string as the one form field p to
 * playLogUrl plus '/pc.nhn'. request returns null when no play-log URL is configured.
 */
package com.naver.glink.android.sdk.api.request;

import android.os.Build;

import com.google.gson.GsonBuilder;
import com.naver.glink.android.sdk.api.Response;
import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.configure.SdkBuildPhase;

import java.util.HashMap;
import java.util.Map;

public class VideoPlayLogRequests {
    public static class PlayLogResponse extends Response {

    }

    public static Request<PlayLogResponse> sendPlayLogRequest(String videoId) {
        Map<String, String> baseParams = defaultParameters();

        baseParams.put("pt", "plug_a");
        baseParams.put("inout", "in");
        baseParams.put("os", "android");
        baseParams.put("stp", "0");
        baseParams.put("vt", "");
        baseParams.put("cc", "");
        baseParams.put("pv", "2.0.0");
        baseParams.put("d", Build.MODEL);
        baseParams.put("osv", String.valueOf(Build.VERSION.RELEASE));
        baseParams.put("vid", videoId);

        // The whole map becomes one JSON object string, e.g. {"sid":"2027","vid":"v1",...}, with
        // key order following the HashMap.
        String jsonString = new GsonBuilder().create().toJson(baseParams);
        Map<String, String> params = new HashMap<>();
        params.put("p", jsonString);
        return post("/pc.nhn", params, PlayLogResponse.class);
    }

    static Map<String, String> defaultParameters() {
        String serviceId = String.valueOf(getServiceId());
        Map<String, String> params = new HashMap<>();
        params.put("sid", serviceId);
        return params;
    }

    private static int getServiceId() {
        // The DEV build phase uses the first id, and every other phase uses the second.
        if (GlinkSdk.getInstance().buildPhase == SdkBuildPhase.DEV) {
            return 22027;
        } else {
            return 2027;
        }
    }

    private static <T extends Response> Request<T> get(String path, Map<String, String> params, Class<T> responseType) {
        return request(0, path, params, responseType);
    }

    private static <T extends Response> Request<T> post(String path, Map<String, String> params, Class<T> responseType) {
        return request(1, path, params, responseType);
    }

    private static <T extends Response> Request<T> request(int method, String path, Map<String, String> params, Class<T> responseType) {
        // No configured play-log URL means no request: this returns null, and sendPlayLogRequest
        // hands that null to its caller.
        if (GlinkSdk.getInstance().config.playLogUrl == null) return null;
        Builders.Builder builder = Builders.VideoPlayLogBuilder(method, GlinkSdk.getInstance().config.playLogUrl, path, params, null, responseType);
        return new Request<>(builder, 10000);
    }

}
