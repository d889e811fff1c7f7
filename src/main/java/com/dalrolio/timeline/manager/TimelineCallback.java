/*
 * Adapts OkHttpUtils' Callback to the timeline's three-step contract. The body is read as a
 * string, and onResponse or onError then reduce each outcome to onSuccess or onFailed, followed by
 * onFinish.
 */
package com.dalrolio.timeline.manager;

import com.dalrolio.optc.log.LogUtil;
import com.dalrolio.optc.log.http.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class TimelineCallback extends Callback<String> {
    private static final String TAG = "TimelineCallback";

    public abstract void onSuccess(String response);

    public abstract void onFinish();

    public abstract void onFailed(int errorCode, String errorMsg);

    @Override
    public String parseNetworkResponse(Response response, int i) throws IOException {
        return response.body().string();
    }

    @Override
    public void onError(Call call, Exception e, int i) {
        LogUtil.e(TAG, "onError exception : " + e.getMessage());
        // The request id i is passed as the error code, so transport failures report that id,
        // while the server and parse failures below use -1.
        onFailed(i,e.getMessage());
        onFinish();
    }

    @Override
    public void onResponse(String response, int id) {
        LogUtil.d(TAG, "onResponse : " + response);
        try {
            JSONObject data = new JSONObject(response);
            // optInt yields 0 when "code" is missing, so a JSON body without a code counts as
            // success. For example, {"code":3} calls onFailed(-1, "3") and then onFinish.
            int result = data.optInt("code");// 0成功 非0失败
            if (result == 0) {
                onSuccess(response);
            } else {
                onFailed(-1, data.optString("code"));
                LogUtil.e(TAG, "onResponse error code = " + result);
            }
            onFinish();
        } catch (JSONException e) {
            e.printStackTrace();
            onFailed(-1, e.getMessage());
            onFinish();
        }
    }
}
