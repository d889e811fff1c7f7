/*
 * Posts one push registration to a given URL as a JSON body. Factory.create always returns
 * PushV1Impl. Its four upload methods build a JSON object from the common fields in getPushInfo()
 * plus platform-specific ones, and record the same registration in PushInfoCache. They then
 * enqueue an asynchronous POST on the shared OkHttp client from HttpManager. The result is only
 * logged, and nothing is retried.
 */
package com.dalrolio.chatservice.push;

import android.util.Log;

import com.dalrolio.chatservice.chatui.http.HttpManager;
import com.dalrolio.chatservice.config.ConfigManager;
import com.dalrolio.chatservice.model.UserInfo;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.chatservice.net.WebSocketManager;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public interface PushInterface {
    void uploadBaiduPush(String baiduUserId, String baiduChannelId, String reason);

    void uploadGoogleGcmPush(String token, String reason);

    void uploadGoogleFcmPush(String token, String reason);

    void uploadAmazonPush(String token, String reason);

    class Factory {
        public static PushInterface create(String url) {
            return new PushV1Impl(url);
        }
    }

    class PushV1Impl implements PushInterface {

        private static final String TAG = "PushV1Impl";

        private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

        /**
         * Fixed per instance. PushInfoManager builds a new instance for each upload, so a changed
         * base URL takes effect on the next call.
         */
        private String url;

        PushV1Impl(String url) {
            this.url = url;
        }

        @Override
        public void uploadBaiduPush(String baiduUserId, String baiduChannelId, String reason) {
            upload(getBaiduPushInfo(baiduUserId, baiduChannelId, reason));
        }

        @Override
        public void uploadGoogleGcmPush(String token, String reason) {
            upload(getPushInfo(token, PushInfoManager.PLATFORM_GOOGLE_GCM, reason));
        }

        @Override
        public void uploadGoogleFcmPush(String token, String reason) {
            upload(getPushInfo(token, PushInfoManager.PLATFORM_GOOGLE_FCM, reason));
        }

        @Override
        public void uploadAmazonPush(String token, String reason) {
            upload(getPushInfo(token, PushInfoManager.PLATFORM_AMAZON, reason));
        }

        private void upload(final JSONObject params) {
            // A guard only; the builders in this class always return an object.
            if (params == null) {
                return;
            }
            try {
                Log.d(TAG, "params:" + params);
                final RequestBody body = RequestBody.create(JSON, params.toString());
                final Request request =
                        new Request.Builder()
                                .url(url)
                                .post(body)
                                .build();
                // enqueue returns at once, and the callbacks run on OkHttp's dispatcher threads,
                // not the caller's.
                HttpManager.getInstance().getHttpClient().newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.e(TAG, "PushInterface#upload:onFailure", e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        Log.d(TAG, "PushInterface#upload:onResponse" + response.code());
                        // Closing the response releases its connection back to the client's pool;
                        // the body is never read.
                        response.close();
                    }
                });
            } catch (Exception e) {
                // Catches failures while building the request, such as an invalid or null URL
                // rejected by Request.Builder.url.
                Log.e(TAG, "upload push info error:", e);
            }
        }

        private JSONObject getPushInfo(String token, String platform, String reason) {
            final JSONObject object = getPushInfo();
            try {
                // The key is spelled "platForm", exactly as the request body carries it.
                object.put("platForm", platform);
                object.put("token", token);
                object.put("reason", reason);

                // Writing the cache here means that even a direct upload after config init leaves
                // PushInfoCache holding what was last sent, so PushInfoManager.upload() can replay
                // it.
                PushInfoCache.getInstance().cache(platform, token, reason);
            } catch (Exception e) {
            }
            return object;
        }

        private JSONObject getBaiduPushInfo(String baiduUserId, String baiduChannelId, String reason) {
            final JSONObject object = getPushInfo();
            try {
                object.put("platForm", PushInfoManager.PLATFORM_BAIDU);
                object.put("baiduUserId", baiduUserId);
                object.put("baiduChannelId", baiduChannelId);
                object.put("reason", reason);

                PushInfoCache.getInstance().cache(PushInfoManager.PLATFORM_BAIDU, baiduUserId, baiduChannelId, reason);
            } catch (Exception e) {
            }
            return object;
        }

        private JSONObject getPushInfo() {
            final JSONObject object = new JSONObject();

            // A failing put is swallowed, so the object can go out with only the fields added
            // before the failure.
            try {
                object.put("appId", WebSocketManager.getAppId());

                final UserInfo userInfo = UserManager.getInstance().getCurrentUser();
                // serverId and userId are left out entirely when there is no current user.
                if (userInfo != null) {
                    object.put("serverId", userInfo.serverId);
                    object.put("userId", userInfo.uid);
                }

                // Any exception from reading the user setting is swallowed, which leaves
                // isAlliancePush out of the body.
                object.put("isAlliancePush",
                        ConfigManager.getInstance().getUserSetting().isAlliancePush());
            } catch (Exception e) {
            }

            return object;
        }
    }

}
