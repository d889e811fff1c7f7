/*
 * Posts JSON log reports as asynchronous OkHttp requests to the URL given at construction, using
 * the client from HttpManager. The keyed reportError wraps its arguments through getParam, and
 * reportChat reuses the plain reportError, so every path ends in the same POST. Errors are logged
 * only through android.util.Log directly, which bypasses SDKLog's level and DotLog.
 */
package com.dalrolio.chatservice.chatui.log.impl;

import android.util.Log;

import com.dalrolio.chatservice.chatui.http.HttpManager;
import com.dalrolio.chatservice.chatui.log.SDKLog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LogReportV1Impl implements LogReportInterface {
    private static final String TAG = "LogReportV1Impl";

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private String mUrl;

    /**
     * Package-private, so only code in this package can create an instance.
     */
    LogReportV1Impl(String url) {
        mUrl = url;
    }

    @Override
    public void reportError(String key, String url, JSONObject param) {
        try {
            reportError(getParam(key, url, param));
        } catch (Exception e) {
            Log.e(TAG, "reportError error:", e);
        }
    }

    @Override
    public void reportError(JSONObject param) {
        try {
            RequestBody body = RequestBody.create(JSON, param.toString());
            final Request request = new Request.Builder().url(mUrl).post(body).build();
            Call call = HttpManager.getInstance().getHttpClient().newCall(request);
            // enqueue returns at once. The result arrives on an OkHttp callback thread and is only
            // logged, with no retry.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.d(TAG, "reportError:onFailure." + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) {
                    Log.d(TAG, "reportError:onResponse.response.code:" + response.code());
                    // Closing the response releases its connection back to OkHttp's pool. Any
                    // status code counts as done.
                    response.close();
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "reportError error:", e);
        }
    }

    @Override
    public void reportChat(JSONObject param) {
        SDKLog.d(TAG, "reportChat");
        reportError(param);
    }

    /**
     * Nests the data under key: with key k, url u and param {a:1} it returns {k: {url: u, param:
     * {a:1}}}. If put fails, the error is logged and an empty object is still returned and posted.
     */
    private JSONObject getParam(String key, String url, JSONObject param) {
        JSONObject object = new JSONObject();
        try {
            object.put(key, getParam(url, param));
        } catch (Exception e) {
            Log.e(TAG, "getParam error:", e);
        }
        return object;
    }

    private JSONObject getParam(String url, JSONObject param) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("url", url);
        object.put("param", param);
        return object;
    }
}
