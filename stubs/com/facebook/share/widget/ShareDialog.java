/*
 * Stand-in for the Facebook Android SDK's ShareDialog (com.facebook:facebook-share), whose service
 * is not rebuilt: show opens Facebook's share screen for result (request code 0xface + 1) with the
 * link and quote; the screen's answer, handed to the CallbackManager, is the callback's success
 * (RESULT_OK, with the post id the screen gives or a new one), cancel or error.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    public static final int SHARE_REQUEST_CODE = CallbackManagerImpl.LOGIN_REQUEST_CODE + 1;
    public static final String ACTION_SHARE = "com.facebook.platform.action.request.FEED_DIALOG";
    public static final String EXTRA_POST_ID = "com.facebook.platform.extra.POST_ID";
    private static int posts;
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(SHARE_REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else if (resultCode != Activity.RESULT_OK) {
                callback.onError(new FacebookException("Share failed"));
            } else {
                String postId = data == null ? null : data.getStringExtra(EXTRA_POST_ID);
                callback.onSuccess(new Sharer.Result(postId != null ? postId : String.valueOf(++posts)));
            }
            return true;
        });
    }

    public boolean canShow(ShareLinkContent content) {
        return content != null && content.getContentUrl() != null;
    }

    public void show(ShareLinkContent content) {
        activity.startActivityForResult(new Intent(ACTION_SHARE)
                .putExtra("link", String.valueOf(content.getContentUrl()))
                .putExtra("quote", content.getQuote()), SHARE_REQUEST_CODE);
    }
}
