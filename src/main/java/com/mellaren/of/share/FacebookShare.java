/*
 * Turns a ShareContent into a Facebook link share. shareInner runs on the share executor, checks
 * support and picks a link, then builds and shows the ShareDialog on the UI thread. The dialog's
 * callback reports success, cancel or error through notifyShareResult. A content without a usable
 * link fails at once, because only link content is built.
 */
package com.mellaren.of.share;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import org.dalvaria.IF.IF;
import org.dalvaria.stac.empire.sns.FBUtil;

/**
 * Shares a link (or a picture's link) through Facebook's share dialog, for the feed and for
 * Messenger alike. The dialog answers through the game activity's CallbackManager, which the
 * activity hands its results to.
 */
public class FacebookShare extends BaseShare {
    private static final String TAG = "FacebookShare";

    protected FacebookShare() {
    }

    @Override
    protected void shareInner(final ShareContent content) {
        // When unsupported, the failure is reported at once and the player sees no dialog, since
        // handlerNotSupport only notifies.
        if (!isSupport()) {
            handlerNotSupport(content);
            return;
        }
        final String link = content.hasUrl() ? content.getUrl() : isHttp(content.getImage()) ? content.getImage() : null;
        if (link == null) {
            Log.d(TAG, "nothing to share: " + content);
            notifyShareResult(content, ShareManager.SHARE_FAILED);
            return;
        }
        // Read on the executor thread; the cast holds because isSupport has just checked that
        // mActivity is an IF.
        final CallbackManager callbackManager = ((IF) mActivity).getCallbackManager();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The activity can finish while this runnable waits; checkActivity then
                    // throws, and the catch below reports failure.
                    checkActivity(mActivity);
                    ShareDialog dialog = new ShareDialog(mActivity);
                    dialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                        @Override
                        public void onSuccess(Sharer.Result result) {
                            notifyShareResult(content, ShareManager.SHARE_SUCCESS);
                        }

                        @Override
                        public void onCancel() {
                            notifyShareResult(content, ShareManager.SHARE_CANCEL);
                        }

                        @Override
                        public void onError(FacebookException error) {
                            notifyShareResult(content, ShareManager.SHARE_FAILED);
                        }
                    });
                    // The quote is the title when there is one, else the text, which may itself be
                    // null.
                    dialog.show(new ShareLinkContent.Builder().setContentUrl(Uri.parse(link))
                            .setQuote(content.hasTitle() ? content.getTitle() : content.getContent()).build());
                } catch (Exception e) {
                    Log.e(TAG, "shareInner", e);
                    notifyShareResult(content, ShareManager.SHARE_FAILED);
                }
            }
        });
    }

    @Override
    protected void handlerNotSupport(ShareContent content) {
        notifyShareResult(content, ShareManager.SHARE_FAILED);
    }

    @Override
    protected int getDefaultType() {
        return ShareManager.SHARE_FACEBOOK;
    }

    /** Needs the Facebook SDK and the game activity's CallbackManager (Facebook set up). */
    @Override
    protected boolean isSupport() {
        return FBUtil.isSupportFacebook() && mActivity instanceof IF && ((IF) mActivity).getCallbackManager() != null;
    }
}
