/*
 * Shares content to Weibo through the SDK held by WeiBoSdk and reports the outcome through the
 * base class. shareInner checks that the Weibo app is available, then asks WeiBoSdk to wake a
 * session. Once that completes, the message is built on ShareManager.sExecutor and sent with the
 * activity. Only one share is tracked at a time, in mShareContent, which the onWbShare success,
 * cancel and fail methods report and then clear. doResultIntent passes a returned intent to the
 * SDK, which can call back only when the activity implements WbShareCallback.
 */
package com.mellaren.of.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mellaren.of.weibo.WeiBoSdk;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MediaObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

import net.londatiga.android.R;

public class WeiBoShare extends BaseShare {

    private static final String TAG = "WeiBoShare";

    /**
     * Content of the share in flight. It is set just before the SDK share call and cleared by
     * whichever result method runs first, so a later result for the same share reports nothing. A
     * newer share overwrites it, so only the latest share gets a result.
     */
    private ShareContent mShareContent;

    protected WeiBoShare() {
    }

    @Override
    public void init(Activity activity) {
        super.init(activity);
        // Sets up the shared WeiBoSdk with this activity before any share uses its API.
        WeiBoSdk.getInstance().init(activity);
    }

    @Override
    public void destroy() {
        super.destroy();
        mShareContent = null;
    }

    @Override
    protected void shareInner(ShareContent content) {
        if (isSupport()) {
            wakupSessionForShare(content);
        } else {
            handlerNotSupport(content);
        }
    }

    @Override
    protected void handlerNotSupport(ShareContent content) {
        String log = "Not support WeiBo share!!!!";
        Log.d(TAG, log);
        showUnSupportDialog("4100036");
        notifyShareResult(content, 2);
    }

    public void doResultIntent(Activity activity, Intent data) {
        // If the activity does not implement WbShareCallback, the intent is ignored, no result
        // method follows from it, and mShareContent stays set.
        if (activity != null && (activity instanceof WbShareCallback)) {
            WeiBoSdk.getInstance().getApi().doResultIntent(data, (WbShareCallback) activity);
        }
    }

    private void wakupSessionForShare(final ShareContent content) {
        // The message is built only after onComplete; onError reports failure (2) without touching
        // mShareContent.
        WeiBoSdk.getInstance().wakupSession(new WeiBoSdk.WeiBoCallback() {
            @Override
            public void onComplete() {
                Log.d(TAG, "onComplete");
                // Building the message loads bitmaps with Glide's blocking get(), so it runs on
                // the shared executor rather than inside the callback.
                ShareManager.sExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        shareMessageInner(content);
                    }
                });
            }

            @Override
            public void onError() {
                Log.d(TAG, "onError");
                notifyShareResult(content, 2);
            }
        });
    }

    private void shareMessageInner(final ShareContent content) {
        try {
            if (!checkShareContent(content)) {
                throw new IllegalArgumentException("Share content is null!!!");
            }
            if (WeiBoSdk.getInstance().getApi() == null) {
                throw new IllegalArgumentException("IWeiboShareAPI is null!!!");
            }
            WeiboMultiMessage multiMessage = wrapMultiRequest(content);
            if (multiMessage == null) {
                throw new IllegalArgumentException("Wrap share request error!!!");
            }
            // mShareContent is set only after the message is built, so a build failure is reported
            // directly through the catch and leaves any earlier pending content as it was.
            mShareContent = content;
            WeiBoSdk.getInstance().getApi().shareMessage(mActivity, multiMessage, false);
        } catch (Exception e) {
            Log.d(TAG, "onComplete", e);
            notifyShareResult(content, 2);
        }
    }

    /**
     * The title takes precedence over the content for the text; with neither, no text object is
     * attached.
     */
    private TextObject getTextObj(ShareContent args) {
        if (!args.hasTitle() && !args.hasContent())
            return null;
        TextObject textObject = new TextObject();
        if (args.hasTitle())
            textObject.text = args.getTitle();
        else
            textObject.text = args.getContent();
        return textObject;
    }

    private ImageObject getImageObj(ShareContent args) throws Exception {
        if (args.hasImage()) {
            ImageObject imageObject = new ImageObject();
            Bitmap bitmap = Glide.with(mActivity)
                    .asBitmap()
                    .apply(new RequestOptions().fitCenter())
                    .load(args.getImage())
                    .into(1000, 1000)
                    .get();
            imageObject.setImageData(bitmap);
            return imageObject;
        }
        return null;
    }

    /**
     * The web page object carries a thumbnail: the content image fit within 480 by 320, or the app
     * icon resource when there is no image, JPEG-encoded at quality 80 into thumbData. A missing
     * title or description falls back to a fixed default, and a random UUID is used as identify.
     */
    private MediaObject getWebpageObj(ShareContent args) throws Exception {
        if (args.hasUrl()) {
            WebpageObject mediaObject = new WebpageObject();
            mediaObject.identify = UUID.randomUUID().toString();
            mediaObject.title = args.hasTitle() ? args.getTitle() : "Clash of Kings";
            mediaObject.description = args.hasContent() ? args.getContent() : "Clash of Kings";
            Bitmap bitmap = args.hasImage()
                    ? Glide.with(mActivity)
                    .asBitmap()
                    .apply(new RequestOptions().fitCenter())
                    .load(args.getImage())
                    .into(480, 320)
                    .get()
                    : BitmapFactory.decodeResource(mActivity.getResources(),
                    R.drawable.cok_icon);
            // 设置缩略图
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            mediaObject.thumbData = out.toByteArray();
            mediaObject.actionUrl = args.getUrl();
            return mediaObject;
        }
        return null;
    }

    /**
     * Unlike the WeChat path, the text, image and web page objects are built independently and can
     * all be sent together; each getter returns null when its field is absent.
     */
    private WeiboMultiMessage wrapMultiRequest(ShareContent args) throws Exception {
        WeiboMultiMessage multiMessage = new WeiboMultiMessage();
        multiMessage.textObject = getTextObj(args);
        multiMessage.imageObject = getImageObj(args);
        multiMessage.mediaObject = getWebpageObj(args);
        return multiMessage;
    }

    /**
     * Success reports 1, cancel 3 and failure 2, and each of these methods then clears
     * mShareContent so that a repeated callback does nothing.
     */
    public void onWbShareSuccess() {
        try {
            SDKLog.d(TAG, "onWbShareSuccess");
            if (mShareContent != null)
                notifyShareResult(mShareContent, 1);
            mShareContent = null;
        } catch (Exception e) {
            Log.e(TAG, "onResponse", e);
        }
    }

    public void onWbShareCancel() {
        try {
            SDKLog.d(TAG, "onWbShareCancel");
            if (mShareContent != null)
                notifyShareResult(mShareContent, 3);
            mShareContent = null;
        } catch (Exception e) {
            Log.e(TAG, "onWbShareCancel", e);
        }

    }

    public void onWbShareFail() {
        try {
            SDKLog.d(TAG, "onWbShareFail");
            if (mShareContent != null)
                notifyShareResult(mShareContent, 2);
            mShareContent = null;
        } catch (Exception e) {
            Log.e(TAG, "onWbShareFail", e);
        }

    }

    @Override
    protected boolean isSupport() {
        // Support needs both an API object from WeiBoSdk and an installed Weibo app.
        return WeiBoSdk.getInstance().getApi() != null ?
                WeiBoSdk.getInstance().getApi().isWBAppInstalled()
                : false;
    }

    public static boolean isEnable() {
        return ShareManager.isEnable();
    }

    public void shareMessage(String title, String content) {
        // Uses type 3, the same value that getDefaultType returns.
        share(new ShareContent(3, title, null, content));
    }

    @Override
    protected int getDefaultType() {
        return 3;
    }
}
