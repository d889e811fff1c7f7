package com.mellaren.of.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.mellaren.of.twitter.TwitterSdk;
import com.mellaren.of.vk.VkShareUtil;
import com.mellaren.of.weibo.WeiBoSdk;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.ndk.ECGNativeJniAdapter;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ShareManager {
    private static final String TAG = "ShareManager";
    private static final String FACEBOOK = "faceBook";
    private static final String WECHAT = "wechat";
    private static final String WEIBO = "weibo";
    private static final String VK = "vk";
    private static final String TWITTER = "twitter";

    /**
     * Share type codes, read from ShareContent.getType(). They overlap with the result codes
     * below, so 3 means SHARE_WEIBO as a type but SHARE_CANCEL as a result.
     */
    public static final int SHARE_FACEBOOK = 1;
    public static final int SHARE_WECHAT = 2;
    public static final int SHARE_WEIBO = 3;

    /**
     * Result codes 1 to 3 come first; the values 4 to 7 after them continue the type codes above.
     */
    public static final int SHARE_CANCEL = 3;
    public static final int SHARE_FAILED = 2;
    public static final int SHARE_SUCCESS = 1;
    public static final int SHARE_WECHAT_MOMEENT = 4;
    public static final int SHARE_VK = 5;
    public static final int SHARE_TWITTER = 6;
    public static final int SHARE_MESSAGER = 7;


    private static final String INVITATION_CODE = "code";
    private static final String INVITATION_PLATFORM = "pf";
    private static final String SCHEME_COK = "cok";
    private static final String AUTHORITY_INVITATION = "invitation";
    private static final String AUTHORITY_CLASHOFKINGS="clashofkings";

    /**
     * Single background thread shared by channels for slow share work, such as TwitterShare's
     * image loading. Tasks submitted to it run one at a time, in submission order.
     */
    public final static Executor sExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "Share Thread");
        }
    });


    /**
     * One instance per channel for the whole process. create and the getters return these same
     * objects, so per-share data travels in the ShareContent, not in a new channel.
     */
    private static final HashMap<String, BaseShare> sCache = new HashMap<>();

    static {

        sCache.put(FACEBOOK, new FacebookShare());
        sCache.put(WECHAT, new WeChatShare());
        sCache.put(WEIBO, new WeiBoShare());
        sCache.put(VK, new VKShare());
        sCache.put(TWITTER, new TwitterShare());
    }

    public static void init(Activity activity) {
        Log.d(TAG, "init");
        // HashMap defines no iteration order, so channels must not depend on each other's init
        // order. Each init is wrapped so that one channel throwing does not stop the rest from
        // initializing.
        for (Map.Entry<String, BaseShare> entry : sCache.entrySet()) {
            try{
                if (entry == null || TextUtils.isEmpty(entry.getKey())) {
                    return;
                }
                entry.getValue().init(activity);
            }catch (Throwable e){
                Log.e(TAG,entry.getKey()+" init",e);
            }

        }
        // The launching intent may itself be a deep link, so it is run through both link handlers
        // here; later links arrive through onNewIntent.
        handlerIntent(activity.getIntent());
        openWACHandlerIntent(activity.getIntent());
    }

    public static void destroy() {
        Log.d(TAG, "destroy");
        for (Map.Entry<String, BaseShare> entry : sCache.entrySet()) {
            try{
                if (entry == null || TextUtils.isEmpty(entry.getKey())) {
                    break;
                }
                entry.getValue().destroy();
            }catch (Throwable e){
                Log.e(TAG,entry.getKey()+" destroy",e);
            }
        }
    }

    public static WeChatShare getWeChatShare() {

        return (WeChatShare) sCache.get(WECHAT);
    }

    public static WeiBoShare getWeiBoShare() {
        return (WeiBoShare) (sCache.get(WEIBO));
    }

    public static TwitterShare getTwitterShare() {
        return (TwitterShare) (sCache.get(TWITTER));
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        try {
            // All three steps share one try, so if the Weibo result handling throws, the deep-link
            // handlers are skipped for this intent.
            getWeiBoShare().doResultIntent(activity, intent);
            handlerIntent(intent);
            openWACHandlerIntent(intent);
        } catch (Exception e) {
            Log.e(TAG, "onNewIntent", e);
        }
    }

    /**
     * Returns true only when the Twitter channel or VkShareUtil claims the request code. The
     * Twitter SDK handler and the Weibo callbacks run for every other result and still return
     * false, so the caller can pass unclaimed results on.
     */
    public static boolean handlerActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        try {
            if (getTwitterShare().onActivityResult(requestCode, resultCode, data)) {
                return true;
            } else {
                // Twitter SDK results that are not the channel's own composer request are handed
                // to the SDK here.
                TwitterSdk.onActivityResult(requestCode, resultCode, data);
            }

            if (VkShareUtil.onActivityResult(requestCode, resultCode, data)) {
                return true;
            }

            // The Weibo API can be null, for example when Weibo was never set up, and its
            // authorize callback is skipped then.
            if (WeiBoSdk.getInstance().getApi() != null) {
                WeiBoSdk.getInstance().getApi().authorizeCallback(activity, requestCode, resultCode, data);
            }
            getWeiBoShare().doResultIntent(activity, data);
        } catch (Exception e) {
            Log.e(TAG, "handlerActivityResult", e);
        }
        return false;
    }

    /**
     * Each Weibo callback is forwarded to the cached channel; the null check and the catch keep a
     * missing or failing channel from throwing into the caller.
     */
    public static void onWbShareSuccess() {
        try {
            WeiBoShare share = getWeiBoShare();
            if (share != null) {
                share.onWbShareSuccess();
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "onWbShareSuccess", e);
        }
    }

    public static void onWbShareCancel() {
        try {
            WeiBoShare share = getWeiBoShare();
            if (share != null) {
                share.onWbShareCancel();
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "onWbShareCancel", e);
        }
    }

    public static void onWbShareFail() {
        try {
            WeiBoShare share = getWeiBoShare();
            if (share != null) {
                share.onWbShareFail();
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "onWbShareFail", e);
        }
    }

    /**
     * 创建分享，返回缓存的分享渠道实例
     *
     * @param content  分享的内容体
     * @param listener 分享的回调
     */
    public static IShare create(ShareContent content, IShare.ShareListener listener) {
        // Null content yields a do-nothing channel, so callers can call share without a null
        // check; the listener is dropped in that case.
        if (content == null) {
            return new IShare() {
                @Override
                public void share(ShareContent content) {

                }
            };
        }
        // The listener is stored on the content before dispatch because the returned channel is
        // shared by every caller.
        content.setListener(listener);
        // Example: type SHARE_MESSAGER (7) returns the same Facebook instance as type 1, and
        // SHARE_WECHAT_MOMEENT (4) returns the WeChat one. Any unlisted type, such as 0, gets a
        // do-nothing channel.
        switch (content.getType()) {
            case SHARE_WECHAT_MOMEENT:
            case SHARE_WECHAT:
                return getWeChatShare();
            case SHARE_WEIBO:
                return getWeiBoShare();
            case SHARE_MESSAGER:
            case SHARE_FACEBOOK:
                return sCache.get(FACEBOOK);
            case SHARE_VK:
                return sCache.get(VK);
            case SHARE_TWITTER:
                return getTwitterShare();
            default:
                return new IShare() {
                    @Override
                    public void share(ShareContent content) {

                    }
                };
        }
    }


    /**
     * 生成唯一的 transaction id
     */
    public static String buildTransactionId(int type) {
        // Each id is a prefix plus a random UUID in its 36-character text form; type 2 or 4, for
        // example, gives "COK_WECHAT_" followed by the UUID. Types without their own case share
        // the "COK_" prefix.
        switch (type) {
            case SHARE_WECHAT:
            case SHARE_WECHAT_MOMEENT:
                return "COK_WECHAT_" + UUID.randomUUID().toString();
            case SHARE_WEIBO:
                return "COK_WEIBO_" + UUID.randomUUID().toString();
            case SHARE_VK:
            case SHARE_TWITTER:
            case SHARE_FACEBOOK:
            default:
                return "COK_" + UUID.randomUUID().toString();
        }
    }

    /**
     * 分享开关
     */
    public static boolean isEnable(){
        // Reads the remote switch named here. Nothing in this class checks it before sharing, so
        // callers decide when to consult it.
        return SwitchManager.isEnable("h5_native_share_android");
    }

    /**
     * 针对邀请码的深度链接
     *
     * @param intent 启动的 intent
     */
    public static void handlerIntent(Intent intent) {
        try {
            // Only a VIEW intent in the BROWSABLE category passes, as when a link is opened from a
            // browser; launcher starts and other intents return at once.
            if (intent == null || !Intent.ACTION_VIEW.equals(intent.getAction())) {
                return;
            }
            if (intent.getCategories() == null ||
                    !intent.getCategories().contains(Intent.CATEGORY_BROWSABLE)) {
                return;
            }

            Uri uri = intent.getData();
            if (uri == null || !SCHEME_COK.equals(uri.getScheme())) {
                return;
            }
            String authority = uri.getAuthority();

            if (TextUtils.isEmpty(authority) || !authority.contains(AUTHORITY_INVITATION)) {
                return;
            }

            String code = uri.getQueryParameter(INVITATION_CODE);
            String platform = uri.getQueryParameter(INVITATION_PLATFORM);
            if (TextUtils.isEmpty(code) || TextUtils.isEmpty(platform)) {
                return;
            }
            Log.d(TAG, "code:" + code + ", platform:" + platform);
            // Before switches have loaded, the hand-off waits for a one-shot listener. Both paths
            // check the "invitation_code_launch" switch.
            if (SwitchManager.hasInit()) {
                setInvitationCodeAndPlatform(code, platform);
            } else {
                SwitchManager.addSingleListener(new SwitchManager.Listener() {
                    @Override
                    public void onBefore() {

                    }

                    @Override
                    public void onAfter() {
                        setInvitationCodeAndPlatform(code, platform);
                    }
                });
            }

        } catch (Exception e) {
            Log.e(TAG, "handlerIntent", e);
        }
    }

    /**
     * 处理 cok://clashofkings 深度链接，把完整链接交给 native 层
     *
     * @param intent 启动的 intent
     */
    public static void openWACHandlerIntent(Intent intent) {
        try {
            // Same gate as handlerIntent. Both handlers test every intent independently, so a link
            // is acted on by whichever authority test it passes, or by both.
            if (intent == null || !Intent.ACTION_VIEW.equals(intent.getAction())) {
                return;
            }
            if (intent.getCategories() == null ||
                    !intent.getCategories().contains(Intent.CATEGORY_BROWSABLE)) {
                return;
            }

            Uri uri = intent.getData();
            if (uri == null || !SCHEME_COK.equals(uri.getScheme())) {
                return;
            }
            String authority = uri.getAuthority();

            if (TextUtils.isEmpty(authority) || !authority.contains(AUTHORITY_CLASHOFKINGS)) {
                return;
            }
            Log.d(TAG, "setParamStrFromShareUrl...1+"+uri.toString());
            // The whole URI string, query included, goes to the native layer unparsed; unlike
            // invitation codes, no switch gates this path.
            ECGNativeJniAdapter.setParamStrFromShareUrl(uri.toString());

        } catch (Exception e) {
            Log.e(TAG, "openWACHandlerIntent", e);
        }
    }
    private static void setInvitationCodeAndPlatform(String code, String platform) {
        // The switch is read at hand-off time; when it is off, the code and platform are discarded
        // after logging and are not kept for later.
        if (SwitchManager.isEnable("invitation_code_launch")) {
            ECGNativeJniAdapter.setInvitationCodeAndPlatform(code, platform);
        } else {
            Log.d(TAG, "invitation_code_launch switch is disable!");
        }

    }

}
