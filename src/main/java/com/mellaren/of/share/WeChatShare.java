/*
 * Sends share content to WeChat through its open SDK and matches the SDK's later response back to
 * the content it came from. init builds the IWXAPI from a key looked up for the activity.
 * shareInner checks that the WeChat app is installed, then shareMessage builds a WXMediaMessage
 * and sends it under a fresh transaction id, keeping the content in mShareMap under that id. When
 * the response arrives, onShareResult removes the entry by transaction and reports success, cancel
 * or failure through notifyShareResult, while any failure before or during sending is reported as
 * failure at once. init must run before sharing, since mApi is null until then.
 */
package com.mellaren.of.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mellaren.of.weixin.WeixinUtil;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

import org.dalvaria.IF.IF;

public class WeChatShare extends BaseShare {

    private static final String TAG = "WeChatShare";

    /**
     * Public share targets taken by sendMessage; wrapType turns them into the internal content
     * types 2 and 4.
     */
    public static final int TYPE_SESSION = 0;
    public static final int TYPE_TIMELINE = 1;

    private IWXAPI mApi;
    private String mApiKey = "YOUR_WECHAT_APP_ID";

    /**
     * Pending shares keyed by transaction id: an entry is added just before sendReq and removed
     * when sendReq fails or when the matching response arrives, so shares that never get a
     * response stay here until destroy clears the map.
     */
    private HashMap<String, ShareContent> mShareMap = new HashMap<>();

    protected WeChatShare() {
    }

    public void setApiKey(String apiKey) {
        mApiKey = apiKey;
    }

    @Override
    public void init(Activity activity) {
        super.init(activity);
        // The key from WeChatKeyManager overwrites any value given to setApiKey before init, and
        // mApi is built from it only here.
        mApiKey = WeChatKeyManager.getApiKey(activity);
        mApi = WXAPIFactory.createWXAPI(activity, mApiKey);
    }

    @Override
    public void destroy() {
        super.destroy();
        mShareMap.clear();
        // With mApi null, isSupport returns false, so shares after destroy go to handlerNotSupport
        // until init runs again.
        mApi = null;
    }

    public IWXAPI getApi() {
        return mApi;
    }

    @Override
    protected void shareInner(ShareContent content) {
        if (isSupport()) {
            shareMessage(content);
        } else {
            handlerNotSupport(content);
        }
    }

    private void shareMessage(final ShareContent content) {
        try {
            // Every exception in this block, including these checks, message building and a
            // rejected send, ends in the catch below, which reports result 2 (failure) for the
            // content.
            if (!checkShareContent(content)) {
                throw new IllegalArgumentException("Share content is null!!!");
            }
            if (mApi == null) {
                throw new IllegalArgumentException("IWXAPI is null!!!");
            }
            final WXMediaMessage msg = getShareContent(content);
            Log.d(TAG, "sendMessage content:" + content.toString());
            IF.isSharing = true;
            //构造请求
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction id is the key that ties the later BaseResp back to this content in
            // mShareMap.
            req.transaction = ShareManager.buildTransactionId(content.getType());
            req.message = msg;
            // type 4 is the timeline (moments) share
            if (4 == content.getType()) {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            } else {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            }
            Log.d(TAG, "sendMessage transaction:" + req.transaction);
            // The entry is stored before sendReq so that a response can find it, and it is removed
            // again if the send is rejected so no stale entry is left.
            mShareMap.put(req.transaction, content);
            boolean result = mApi.sendReq(req);
            if (!result) {
                mShareMap.remove(req.transaction);
                throw new Exception("WeChat sendReq failed!!!");
            }
        } catch (Exception e) {
            notifyShareResult(content, 2);
        }
    }

    /**
     * Picks one media object in priority order: URL as a web page, else image, else title as text,
     * else content as text. For example, content with both a URL and an image is shared as a web
     * page and the image is ignored. Title and description are copied in every case, and a URL
     * share with an empty title gets a fixed default title.
     */
    private WXMediaMessage getShareContent(final ShareContent content) throws Exception {
        WXMediaMessage msg = new WXMediaMessage();
        msg.title = content.getTitle();
        msg.description = content.getContent();
        if (content.hasUrl()) {
            if (TextUtils.isEmpty(msg.title))
                msg.title = "Clash of Kings";
            WXWebpageObject webpage = new WXWebpageObject(content.getUrl());
            msg.mediaObject = webpage;
        } else if (content.hasImage()) {
            // Glide's get() blocks the calling thread until the image is loaded and fit-centred
            // within 1000 by 1000 pixels, and throws if loading fails, which shareMessage turns
            // into a failure result.
            Bitmap bitmap = Glide.with(mActivity)
                    .asBitmap()
                    .apply(new RequestOptions().fitCenter())
                    .load(content.getImage())
                    .into(1000, 1000)
                    .get();
            WXImageObject imageObject = new WXImageObject(bitmap);
            msg.mediaObject = imageObject;
        } else if (content.hasTitle()) {
            WXTextObject textObject = new WXTextObject(content.getTitle());
            msg.mediaObject = textObject;
        } else {
            WXTextObject textObject = new WXTextObject(content.getContent());
            msg.mediaObject = textObject;
        }
        return msg;
    }

    public void onShareResult(BaseResp resp) {
        Log.d(TAG, "onShareResult");
        try {
            // When ShareManager reports sharing disabled, the response goes to WeixinUtil instead
            // and mShareMap is not touched.
            if (!isEnable()) {
                WeixinUtil.onShareResult(resp);
                return;
            }
            if (resp == null) {
                throw new IllegalArgumentException("Share resp is null!!!");
            }
            Log.d(TAG, "onShareResult errCode:" + resp.errCode + " type: " + resp.getType() + " transaction:" + resp.transaction);
            onShareResult(resp.transaction, resp.errCode);
        } catch (Exception e) {
            Log.e(TAG, "onShareResult", e);
        }
    }

    public void onShareResult(String transaction, int errCode) {
        try {
            Log.d(TAG, "onShareResult errCode:" + errCode + " transaction:" + transaction);
            // remove means each transaction reports at most once; a repeated or unknown
            // transaction finds null and is only logged.
            ShareContent content = mShareMap.remove(transaction);
            if (content == null) {
                throw new IllegalArgumentException("Not match share for callback");
            }
            // ERR_OK maps to 1, ERR_USER_CANCEL to 3, and every other error code to 2, the same
            // failure value used for send errors.
            switch (errCode) {
                default:
                    notifyShareResult(content, 2);
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    notifyShareResult(content, 1);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    notifyShareResult(content, 3);
                    break;
            }
        } catch (Exception e) {
            Log.e(TAG, "onShareResult", e);
        }
    }

    @Override
    protected void handlerNotSupport(ShareContent content) {
        String log = "Not support WeChat share!!!!";
        Log.d(TAG, log);
        showUnSupportDialog("132221");
        // The caller still gets a failure result after the dialog, so a share never goes
        // unanswered on this path.
        notifyShareResult(content, 2);
    }

    @Override
    protected boolean isSupport() {
        // Support needs both a built API (init has run and destroy has not) and the WeChat app
        // installed.
        return mApi != null ?
                mApi.isWXAppInstalled()
                : false;
    }

    public static boolean isEnable() {
        return ShareManager.isEnable();
    }

    public void sendMessage(String title, String content, int type) {
        share(new ShareContent(wrapType(type), title, null, content));
    }

    public void sendMessage(String title, String imagePath, String content, int type) {
        share(new ShareContent(wrapType(type), title, imagePath, content, null));
    }

    /**
     * Unknown types fall back to 2, the same value as getDefaultType. For example, wrapType(1)
     * returns 4, which shareMessage sends to the timeline scene.
     */
    private int wrapType(int type) {
        switch (type) {
            case TYPE_SESSION:
                return 2;
            case TYPE_TIMELINE:
                return 4;
        }
        return 2;
    }

    @Override
    protected int getDefaultType() {
        return 2;
    }
}
