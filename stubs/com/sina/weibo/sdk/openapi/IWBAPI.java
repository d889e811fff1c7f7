/*
 * Stand-in for the Weibo SDK's IWBAPI (com.sina.weibo.sdk.openapi), whose sign-in and posting
 * service is not rebuilt. A sign-in, by the Weibo app or the web, completes for the device's plain
 * local account (a uid made once and kept in preferences) with a fresh token valid 30 days. A post
 * goes to the Weibo app (package com.sina.weibo) for result, its parts as extras; the app's answer
 * (extra _weibo_resp_errcode: 0 posted, 1 cancelled, else failed) comes back through
 * doResultIntent.
 */
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;

import java.util.Random;
import java.util.UUID;

public class IWBAPI {
    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    public static final String ACTION_SHARE = "com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY";
    public static final String EXTRA_ERRCODE = "_weibo_resp_errcode";
    public static final int SHARE_REQUEST_CODE = 10001;
    private static final long VALID_MILLIS = 30L * 24 * 60 * 60 * 1000;
    private final Context context;
    private AuthInfo authInfo;

    IWBAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerApp(Context context, AuthInfo authInfo) {
        this.authInfo = authInfo;
    }

    public boolean isWBAppInstalled() {
        try {
            context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void authorizeClient(Activity activity, WbAuthListener listener) {
        authorize(listener);
    }

    public void authorizeWeb(Activity activity, WbAuthListener listener) {
        authorize(listener);
    }

    /** The client's sign-in answers through authorize itself here: nothing waits for a result. */
    public void authorizeCallback(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    private void authorize(final WbAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (authInfo == null) {
                    listener.onError(new UiError(-1, "app not registered", null));
                    return;
                }
                SharedPreferences prefs = context.getSharedPreferences("com.sina.weibo.local_account", Context.MODE_PRIVATE);
                String uid = prefs.getString("uid", null);
                if (uid == null) {
                    uid = String.valueOf(1_000_000_000L + new Random().nextInt(1_000_000_000));
                    prefs.edit().putString("uid", uid).apply();
                }
                listener.onComplete(new Oauth2AccessToken(uid, UUID.randomUUID().toString().replace("-", ""),
                        "player" + uid, System.currentTimeMillis() + VALID_MILLIS));
            }
        });
    }

    public void shareMessage(Activity activity, WeiboMultiMessage message, boolean clientOnly) {
        Intent intent = new Intent(ACTION_SHARE).setPackage(WEIBO_PACKAGE);
        if (message.textObject != null) {
            intent.putExtra(Intent.EXTRA_TEXT, message.textObject.text);
        }
        if (message.imageObject != null) {
            intent.putExtra("_weibo_message_image", message.imageObject.imageData);
        }
        if (message.mediaObject != null) {
            intent.putExtra("_weibo_message_media_url", message.mediaObject.actionUrl);
        }
        activity.startActivityForResult(intent, SHARE_REQUEST_CODE);
    }

    /** The Weibo app's answer to a post; other intents are not its answers. */
    public void doResultIntent(Intent data, WbShareCallback callback) {
        if (data == null || !data.hasExtra(EXTRA_ERRCODE)) {
            return;
        }
        int code = data.getIntExtra(EXTRA_ERRCODE, 2);
        if (code == 0) {
            callback.onComplete();
        } else if (code == 1) {
            callback.onCancel();
        } else {
            callback.onError(new UiError(code, "share failed", null));
        }
    }
}
