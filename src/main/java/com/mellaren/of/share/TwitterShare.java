/*
 * Shares to Twitter by handing a tweet to the installed Twitter app and reporting the outcome
 * through the base channel's listener. shareInner checks a remote switch, SDK support, the content
 * and that the app is installed, then wakes a Twitter session. The session's success callback
 * moves work to ShareManager's share thread, where the tweet and any image are prepared; the
 * activity start is then posted back to the UI thread. mCurrentShare remembers the share in flight
 * until its result arrives, either through onActivityResult (forwarded by ShareManager) or through
 * notifyShareResult with a composer broadcast action, and both clear it. A second share started
 * before the first result replaces it.
 */
package com.mellaren.of.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mellaren.of.twitter.ImageHelper;
import com.mellaren.of.twitter.TwitterSdk;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.File;
import java.net.URL;

public class TwitterShare extends BaseShare  {

    private static final String TAG = "TwitterShare";
    private static final String TWITTER_PACKAGE_NAME = "com.twitter.android";
    /**
     * Request code that onActivityResult matches to recognise a result as belonging to this
     * channel.
     */
    private static final int REQUEST_CODE_TWITTER = 120001;

    /**
     * The share waiting for its result: set when a composer intent has been built, cleared once a
     * result is reported, and null otherwise.
     */
    private ShareContent mCurrentShare;

    @Override
    public void init(Activity activity) {
        super.init(activity);
        // SDK setup is skipped when TwitterSdk reports no support; shareInner repeats the same
        // check, so later shares stop before using the SDK.
        if (!TwitterSdk.isSupportTwitter()) {
            SDKLog.d(TAG, "twitter is not support");
            return;
        }

        TwitterSdk.initialize(activity);
    }

    @Override
    public void destroy() {
        super.destroy();
        mCurrentShare = null;
    }

    @Override
    protected void shareInner(final ShareContent content) {
        try {
            // A disabled switch or an unsupported SDK returns without calling notifyShareResult,
            // unlike the failures further down.
            if (!SwitchManager.isEnable("share_twitter")) {
                Log.d(TAG, "Twitter is disable!!!");
                return;
            }
            if (!TwitterSdk.isSupportTwitter()) {
                SDKLog.d(TAG, "twitter is not support");
                return;
            }
            // The exception thrown here lands in the catch below, which reports SHARE_FAILED.
            if (!checkShareContent(content)) {
                throw new IllegalArgumentException("Share content is null!!!");
            }
            if (isInstallApp(mActivity)) {
                TwitterSdk.wakeUpSession(new TwitterSdk.Callback() {

                    @Override
                    public void success(final TwitterSession session) {
                        Log.d(TAG, "Twitter login success");
                        // Preparing the tweet can download an image synchronously, so that work
                        // runs on the share thread, not in this callback.
                        ShareManager.sExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                shareAfterLogin(session, content);
                            }
                        });
                    }

                    @Override
                    public void failure() {
                        Log.d(TAG, "Twitter login failure");
                        notifyShareResult(content, ShareManager.SHARE_FAILED);
                    }
                });
            } else {
                handlerNotSupport(content);
            }

        } catch (Exception e) {
            Log.e(TAG, "shareInner", e);
            notifyShareResult(content, ShareManager.SHARE_FAILED);
        }

    }

    private void shareAfterLogin(TwitterSession session, final ShareContent content) {
        // The app can be removed between the first check and this point, so installation is
        // checked again before building the intent.
        if (isInstallApp(mActivity)) {
            shareForApp(content);
        } else {
            handlerNotSupport(content);
        }
    }

    private void shareForApp(final ShareContent content) {
        Log.d(TAG, "shareForApp");
        if (!TwitterSdk.isSupportTwitter()) {
            SDKLog.d(TAG, "twitter is not support");
            return;
        }
        try {
            // Building happens on the calling share thread, and only the activity start is posted
            // to the UI thread. A malformed url or a missing image throws here and reports
            // SHARE_FAILED before mCurrentShare is set.
            final TweetComposer.Builder builder = getShareContentForApp(content);
            mCurrentShare = content;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        checkActivity(mActivity);
                        final Intent intent = builder.createIntent();
                        // Started for a result so that onActivityResult, reached through
                        // ShareManager.handlerActivityResult, can report the outcome.
                        mActivity.startActivityForResult(intent, REQUEST_CODE_TWITTER);
                    } catch (Exception e) {
                        Log.e(TAG, "shareInner", e);
                        notifyShareResult(content, ShareManager.SHARE_FAILED);
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "shareInner", e);
            notifyShareResult(content, ShareManager.SHARE_FAILED);
        }
    }

    private void shareForComposer(final TwitterSession session, final ShareContent content) {
        Log.d(TAG, "shareForComposer");
        if (!TwitterSdk.isSupportTwitter()) {
            SDKLog.d(TAG, "twitter is not support");
            return;
        }
        try {
            final ComposerActivity.Builder builder = getShareContent(session, content);
            mCurrentShare = content;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        checkActivity(mActivity);
                        final Intent intent = builder.createIntent();
                        // Started without a request code, so onActivityResult never sees this
                        // share; within this class only notifyShareResult(Context, Intent) can
                        // report its outcome.
                        mActivity.startActivity(intent);
                    } catch (Exception e) {
                        Log.e(TAG, "shareInner", e);
                        notifyShareResult(content, ShareManager.SHARE_FAILED);
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "shareInner", e);
            notifyShareResult(content, ShareManager.SHARE_FAILED);
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult requestCode:" + requestCode + ", resultCode:" + resultCode);
        if (REQUEST_CODE_TWITTER == requestCode) {
            final ShareContent content = mCurrentShare;
            // Every result other than RESULT_OK, including a user cancel, is reported as
            // SHARE_FAILED, never as SHARE_CANCEL.
            if (resultCode == Activity.RESULT_OK) {
                notifyShareResult(content, ShareManager.SHARE_SUCCESS);
            } else {
                notifyShareResult(content, ShareManager.SHARE_FAILED);
            }
            mCurrentShare = null;
            // Returning true tells ShareManager the result was consumed, which stops it from
            // passing the result on to the other SDKs.
            return true;
        }
        return false;
    }

    private ComposerActivity.Builder getShareContent(TwitterSession session,
                                                     ShareContent content) throws Exception {
        ComposerActivity.Builder builder = new ComposerActivity.Builder(mActivity);
        builder.session(session);
        // Joins title, content and url with single spaces, skipping absent parts; for example,
        // title "Hi", no content and url U give "Hi U".
        StringBuffer text = new StringBuffer();
        if (content.hasTitle()) {
            text.append(content.getTitle());
        }
        if (content.hasContent()) {
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(content.getContent());
        }
        if (content.hasUrl()) {
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(content.getUrl());
        }
        builder.text(text.toString());
        if (content.hasImage()) {
            builder.image(queryImageUri(content.getImage(), false));
        }
        return builder;
    }

    private TweetComposer.Builder getShareContentForApp(
            ShareContent content) throws Exception {
        TweetComposer.Builder builder = new TweetComposer.Builder(mActivity);

        // The app builder gets only one text: the title when present, otherwise the content. The
        // url is passed separately through java.net.URL, which throws on a malformed value.
        if (content.hasTitle() || content.hasContent()) {
            builder.text(content.hasTitle() ? content.getTitle() : content.getContent());
        }
        if (content.hasUrl()) {
            builder.url(new URL(content.getUrl()));
        }
        if (content.hasImage()) {
            builder.image(queryImageUri(content.getImage(), true));
        }
        return builder;
    }

    private Uri queryImageUri(String imageUrl, boolean isShareApp) throws Exception {
        Context context = mActivity.getApplicationContext();
        // A remote image is fetched with Glide, scaled with fitCenter to fit inside 1280 by 720,
        // and written to a local file. get() blocks until the load finishes, which is why callers
        // run this on the share thread.
        if (isHttp(imageUrl)) {
            Bitmap thumb = Glide.with(context)
                    .asBitmap()
                    .apply(new RequestOptions().fitCenter())
                    .load(imageUrl)
                    .into(1280, 720)
                    .get();

            String imagePath = ImageHelper.saveImageToFile(context, thumb);
            if (TextUtils.isEmpty(imagePath)) {
                throw new IllegalArgumentException("Share imageUrl: " + imageUrl + " not found!!!");
            }
            imageUrl = imagePath;

        }
        Log.d(TAG, "imageUrl:" + imageUrl);
        File image = new File(imageUrl);
        if (!image.exists()) {
            throw new IllegalArgumentException("Share image file not exists!!!");
        }
        Uri imageUri = null;
        // The external app is given a content Uri from the FileProvider whose authority is the
        // package name plus ".fileprovider"; the composer path gets a plain file Uri.
        if (isShareApp) {
            imageUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", image);
        } else {
            imageUri = Uri.fromFile(image);
        }
        if (imageUri == null) {
            throw new IllegalArgumentException("Share image uri not found!!!");
        }
        Log.d(TAG, "imageUri:" + imageUri.toString());
        return imageUri;
    }

    @Override
    protected void handlerNotSupport(ShareContent content) {
        // Shows the unsupported dialog, then reports SHARE_FAILED so the listener still receives a
        // result.
        showUnSupportDialog("4100046");
        notifyShareResult(content, ShareManager.SHARE_FAILED);

    }

    @Override
    protected int getDefaultType() {
        return ShareManager.SHARE_TWITTER;
    }

    @Override
    protected boolean isSupport() {
        return true;
    }

    private boolean isInstallApp(Context context) {
        boolean bInstalled = false;
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // that case is mapped to false.
            if (context.getPackageManager().getPackageInfo(TWITTER_PACKAGE_NAME, 0) != null) {
                bInstalled = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            bInstalled = false;
        }

        return bInstalled;
    }

    public void notifyShareResult(Context context, Intent intent) {
        if (context == null || intent == null || TextUtils.isEmpty(intent.getAction())) {
            Log.d(TAG, "TwitterReceiver onReceive is null!!!");
            return;
        }
        Log.d(TAG, "notifyShareResult action:" + intent.getAction());
        int type;
        // Maps the composer's upload-success action to SHARE_SUCCESS and upload-failure to
        // SHARE_FAILED; any other non-empty action becomes SHARE_CANCEL. mCurrentShare is then
        // cleared, as in onActivityResult.
        if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS".equals(intent.getAction())) {
            type = ShareManager.SHARE_SUCCESS;
        } else if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE".equals(intent.getAction())) {
            type = ShareManager.SHARE_FAILED;
        } else {
            type = ShareManager.SHARE_CANCEL;
        }
        final ShareContent content = mCurrentShare;
        notifyShareResult(content, type);
        mCurrentShare = null;

    }

}
