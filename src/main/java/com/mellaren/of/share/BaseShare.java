/*
 * Gives each share channel a common frame. init binds the activity it works on, and share hands
 * shareInner to ShareManager's executor. notifyShareResult sends the outcome to the content's
 * listener on the UI thread or, with no listener or no content, to the game through a JNI call.
 * Subclasses supply shareInner, the unsupported case, a default type and a support check. Once
 * destroy clears mActivity, UI work goes to the main looper instead.
 */
package com.mellaren.of.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dalrolio.chatservice.controller.JniController;
import com.dalrolio.chatservice.model.LanguageManager;

/**
 * What the channels share: the activity they work on, the share on ShareManager's thread (image
 * loads block it), and the result to the content's listener on the UI thread, or to the game.
 */
public abstract class BaseShare implements IShare {
    private static final String TAG = "BaseShare";

    protected Activity mActivity;

    public void init(Activity activity) {
        mActivity = activity;
    }

    public void destroy() {
        mActivity = null;
    }

    @Override
    public void share(final ShareContent content) {
        // Any exception from shareInner, including checkActivity's IllegalStateException, is
        // caught here and reported as SHARE_FAILED, so a throwing channel still reports a result.
        ShareManager.sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    shareInner(content);
                } catch (Exception e) {
                    Log.e(TAG, "share", e);
                    notifyShareResult(content, ShareManager.SHARE_FAILED);
                }
            }
        });
    }

    protected abstract void shareInner(ShareContent content);

    protected abstract void handlerNotSupport(ShareContent content);

    protected abstract int getDefaultType();

    protected abstract boolean isSupport();

    protected boolean checkShareContent(ShareContent content) {
        return content != null && !content.isEmpty();
    }

    /** Without a listener the game hears it: notifyShareResult(result, type). */
    protected void notifyShareResult(final ShareContent content, final int result) {
        // A null content has no type of its own, so the channel's default type is reported with
        // the result.
        final int type = content == null ? getDefaultType() : content.getType();
        // The JNI call runs on whichever thread called this; only listener callbacks are posted to
        // the UI thread.
        if (content == null || !content.hasListener()) {
            JniController.getInstance().excuteJNIVoidMethod("notifyShareResult", new Object[]{result, type});
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                content.getListener().onShareResult(type, result);
            }
        });
    }

    protected void runOnUiThread(Runnable runnable) {
        // After destroy() the runnable still runs, posted to the main looper instead of the
        // activity.
        if (mActivity != null) {
            mActivity.runOnUiThread(runnable);
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    protected void checkActivity(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            throw new IllegalStateException("Activity is null or finishing");
        }
    }

    protected boolean isHttp(String url) {
        return url != null && (url.regionMatches(true, 0, "http://", 0, 7) || url.regionMatches(true, 0, "https://", 0, 8));
    }

    /** Tells the player that this channel can't share here, in the text of the language key. */
    protected void showUnSupportDialog(final String langKey) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The activity may have finished between posting and running, so it is checked
                // again here on the UI thread.
                if (mActivity != null && !mActivity.isFinishing()) {
                    new AlertDialog.Builder(mActivity)
                            .setMessage(LanguageManager.getLangByKey(langKey))
                            .setPositiveButton(android.R.string.ok, null)
                            .show();
                }
            }
        });
    }
}
