/*
 * Routes link navigations inside a WebView to native actions, serves cached page files from the
 * app's assets, and relays file-chooser results back to the page. JsWebViewClient sends each URL
 * through the handler methods in a fixed order, and the first one that returns true claims it. A
 * URL that no handler claims is loaded in the same WebView. JsWebChromeClient hands file-chooser
 * callbacks to this helper, which keeps them in valueCallback or valueCallbackL until the host
 * activity forwards its onActivityResult to handlerActivityResult. setExtraBundle must be called
 * before a survey-close URL arrives if that handler is to notify the game.
 */
package com.mellaren.of.webview;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.amazon.identity.auth.device.api.authorization.AuthorizationManager;
import com.amazon.identity.auth.device.api.authorization.AuthorizeRequest;
import com.amazon.identity.auth.device.api.authorization.ProfileScope;
import com.amazon.identity.auth.device.api.authorization.ScopeFactory;
import com.mellaren.of.share.IShare;
import com.mellaren.of.share.ShareContent;
import com.mellaren.of.share.ShareManager;
import com.dalrolio.chatservice.controller.ServiceInterface;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.ndk.ECGNativeJniAdapter;
import com.dalrolio.ecg.chatui.helper.GameAction;

import java.io.IOException;
import java.lang.reflect.Method;

import org.cocos2dx.ext.Native;
import org.dalvaria.IF.AmazonSignOutListener;
import org.dalvaria.IF.IF;
import org.dalvaria.IF.WebViewAdapter;

/**
 * One instance per host activity; a JsWebViewClient and a JsWebChromeClient built on the same
 * instance share its pending callbacks and extraBundle.
 */
public class WebViewHelper {

    /**
     * Used to launch the image chooser, to start external view intents and to finish on survey
     * close; every use checks for null first.
     */
    private Activity activity;
    private static final String TAG = "WebViewHelper";
    private static final String SHARE_SCHEME = "nativeShare";
    private static final String OPEN_URI_SCHEME = "ecgOpenUrl";
    private static final String CLOSE_URI_SCHEME = "ecgWebviewClose";
    private static final String ECG_CHAT = "ecgchat";
    private static final String H5_CALL_GAME_SCHEME = "cokh5callgame";
    private static final String OPEN_URI_URL ="url";
    private static final String SHARE_METHOD = "shareResult";
    private static final String OPEN_SINGLE_CHAT = "webOpenSingleChat";
    private static final String CHAT_UID = "chatUid";
    private static final String USER_NAME = "userName";
    /**
     * Pending callback for the single-Uri chooser overloads; it is set by openFileChooser and
     * cleared once handlerActivityResult answers it.
     */
    private ValueCallback<Uri> valueCallback;
    /**
     * Pending callback for onShowFileChooser; when both callbacks are set, handlerActivityResult
     * answers this one.
     */
    private ValueCallback<Uri[]> valueCallbackL;
    /**
     * Request code tagged on the chooser launch; handlerActivityResult ignores results that carry
     * any other code.
     */
    private static final int JS_CHOOSER_RESULT_CODE = 9200;
    /**
     * Matched with startsWith against the whole URL rather than its scheme, so any path or query
     * after this prefix also matches.
     */
    private static final String SURVEY_CLOSE_SCHEME="https://api-survey.dalrolio.com/action/close";
    /**
     * Read only by onHandlerSurveyCLose, for the "actiontype", "appid" and "surveyid" keys.
     */
    private Bundle extraBundle;

    public WebViewHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * 打开文件选择界面
     *
     * */
    public void openImageChooserActivity() {
        // Returns without launching anything; a callback stored just before this call stays
        // pending.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        // The picked result comes back through the host activity's onActivityResult, which must
        // pass it to handlerActivityResult with this request code.
        activity.startActivityForResult(Intent.createChooser(i, null), JS_CHOOSER_RESULT_CODE);
    }

    /**
     * 设置额外参数
     * @param bundle
     */
    public void setExtraBundle(Bundle bundle){
        this.extraBundle=bundle;
    }

    /**
     * 处理图片选择器选中后的处理逻辑
     * 因为android版本不同，实现也不同，所以我们在onShowFileChooser里面就将callback保存起来了，
     * 然后在用户选中图片后，回调到拥有Web，并且有FileChooser实现的Activity中来，这里做相应的处理即可
     *
     * @param requestCode
     * @param resultCode
     * @param intent
     * @return
     */
    public boolean handlerActivityResult(int requestCode, int resultCode, Intent intent) {
        // Returning false lets the caller handle its own request codes.
        if (JS_CHOOSER_RESULT_CODE != requestCode) {
            return false;
        }

        if (Activity.RESULT_OK != resultCode) {
            intent = null; // a cancelled chooser still answers the page, or it never opens again
        }

        // A result with no pending callback is still reported as consumed.
        if (valueCallback == null && valueCallbackL == null) {
            return true;
        }

        if (valueCallbackL != null) {
            return handlerActivityResultL(requestCode, resultCode, intent);
        }

        // The single-Uri callback gets only the primary data Uri; extra picks carried in ClipData
        // are not delivered on this path.
        Uri result = intent == null ? null : intent.getData();
        if (valueCallback != null) {
            valueCallback.onReceiveValue(result);
            valueCallback = null;
        }

        return true;
    }


    /**
     * Builds the Uri array for the Android 5.0+ callback. A data string is preferred over
     * ClipData: with no data string and a ClipData of two items, the array has length 2. A null
     * intent delivers null, which WebView treats as a cancel. requestCode and resultCode are not
     * read, so a cancel depends on the caller having cleared the intent. valueCallbackL must be
     * non-null on entry.
     */
    public boolean handlerActivityResultL(int requestCode, int resultCode, Intent intent) {
        Uri[] results = null;
        if (intent != null) {
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();
            if (dataString != null) {
                results = new Uri[]{Uri.parse(dataString)};
            } else if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }

        }
        valueCallbackL.onReceiveValue(results);
        // Cleared so that a later activity result cannot answer the same page request twice.
        valueCallbackL = null;
        return true;
    }

    /**
     * The three openFileChooser overloads match the signatures that older WebViews call by name;
     * each stores the callback and always asks for images, whatever acceptType or capture say.
     */
    public void openFileChooser(ValueCallback<Uri> callback) {
        //Android 3.0以下
        Log.d(TAG, "openFileChooser For Android < 3.0");
        valueCallback = callback;
        openImageChooserActivity();
    }

    public void openFileChooser(ValueCallback callback, String acceptType) {
        //Android 3.0 - 4.0
        Log.d(TAG, "openFileChooser For Android  >= 3.0");
        valueCallback = callback;
        openImageChooserActivity();
    }

    public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
        //Android 4.1 - 5.0
        Log.d(TAG, "openFileChooser For Android  >= 4.1");
        valueCallback = callback;
        openImageChooserActivity();
    }

    /**
     * Returning true tells the WebView that the app will answer filePathCallback.
     */
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // Android 5.0+
        Log.d(TAG, "openFileChooser For Android >= 5.0");
        valueCallbackL = filePathCallback;
        openImageChooserActivity();
        return true;
    }

    /**
     * Handles only URLs containing the prime-activity marker. It returns false when the marker is
     * absent, when the scheme check fails or when the "url" query parameter is empty, and true
     * otherwise, even when the support check skips the action. For "url=amazonprime:promo",
     * realUrl becomes "promo" and is posted after the view is closed.
     */
    public boolean onHandlerHell(final WebView webView, String url) {
        boolean process = false;
        // Checked before onHandlerOpenUrl because these URLs also carry the ecgopenurl scheme and
        // would otherwise be opened in an external app.
        if (url.contains("ecgopenurl://webViewAdpter?url=amazonprime:")) {
            Log.d(TAG, "amazon prime activity process.");
            Uri uri = Uri.parse(url);
            if (!isOpenUrl(uri)) {
                return process;
            }
            String openUrl = uri.getQueryParameter(OPEN_URI_URL);
            if (TextUtils.isEmpty(openUrl)) {
                Log.d(TAG, "onHandlerHell, openUrl is null!!!");
                return process;
            }
            process = true;
            // clearcookies is tested before LoginWithAmazon, and any other value falls through to
            // the close-and-notify branch.
            if (openUrl.contains("amazonprime:clearcookies")) {
                Log.d(TAG, "onHandlerHell, clear cookies.");
                WebViewAdapter.clearAmazonCookies(activity);

                if (IF.isSupportAmazon()) {
                    AuthorizationManager.signOut(activity, new AmazonSignOutListener());
                }
            } else if (openUrl.contains("amazonprime:LoginWithAmazon")) {
                Log.d(TAG, "onHandlerHell, LoginWithAmazon.");
                if (IF.isSupportAmazon()) {
                    AuthorizationManager.authorize(new AuthorizeRequest
                            .Builder(IF.getInstance().getAmazonRc())
                            .addScopes(ScopeFactory.scopeNamed("profile prime:benefit_status"), ProfileScope.userId())
                            .build());
                }
            } else {
                // replace strips every occurrence of the prefix, not just the leading one.
                final String realUrl = openUrl.replace("amazonprime:", "");
                IF.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The view is recorded in WebViewAdapter.theClosedWebView before
                        // closeWebView destroys it.
                        WebViewAdapter.theClosedWebView = webView;
                        closeWebView(webView);
                        Native.postNotification("onAmazonPrimeActivityProcess", realUrl);
                    }
                });
            }

        }
        return process;
    }

    private boolean isShareUrl(Uri uri){
        if(uri == null ){
            return false;
        }
        String scheme = uri.getScheme();
        if(SHARE_SCHEME.equalsIgnoreCase(scheme)){
            return true;
        }
        return false;
    }

    /**
     * Hands a nativeShare URL to ShareManager and reports the outcome to the page by calling the
     * JavaScript function shareResult(shareType, resultCode). Any exception, a bad parse included,
     * returns false, so the URL falls through to later handlers and finally to loadUrl.
     */
    public boolean onHandlerShare(final WebView webView, String url) {
        if(TextUtils.isEmpty(url)){
            return false;
        }
        try {
            Uri uri = Uri.parse(url);
            if(!isShareUrl(uri)){
                return false;
            }
            ShareContent item = ShareContent.parse(uri);
            if(item ==null){
                // Thrown into its own catch so that a parse failure takes the same logged false
                // path as other errors.
                throw new IllegalArgumentException("Url parse params error!!!");
            }
            IShare share = ShareManager.create(item, new IShare.ShareListener() {
                @Override
                public void onShareResult(int shareType, int resultCode) {
                    Log.d(TAG,"onShareResult shareType:"+ shareType +", result:"+resultCode);
                    notifyShareResult(webView,shareType,resultCode);
                }
            });
            share.share(item);
        }catch (Exception e){
            Log.e(TAG,"onHandlerShare",e);
            return false;
        }
        return true;
    }


    private boolean isOpenUrl(Uri uri){
        if(uri == null ){
            return false;
        }
        String scheme = uri.getScheme();
        if(OPEN_URI_SCHEME.equalsIgnoreCase(scheme)){
            return true;
        }
        return false;
    }

    /**
     * Opens the "url" query parameter with ACTION_VIEW. When the switch is disabled it returns
     * false, and the URL then reaches the remaining handlers and is loaded in the WebView. A
     * missing parameter or a finishing activity still returns true, so the URL is consumed without
     * opening anything.
     */
    private boolean onHandlerOpenUrl(final WebView webView, String url){
        if(SwitchManager.isDisable("webView_jumpBrowser")){
            Log.d(TAG, "onHandlerOpenUrl, switch is disable!!!");
            return false;
        }
        if(TextUtils.isEmpty(url)){
            Log.d(TAG, "onHandlerOpenUrl, url is null!!!");
            return false;
        }
        try{
            Uri uri = Uri.parse(url);
            if(!isOpenUrl(uri)){
                return false;
            }
            String openUrl = uri.getQueryParameter(OPEN_URI_URL);
            if(TextUtils.isEmpty(openUrl)){
                Log.d(TAG, "onHandlerOpenUrl, openUrl is null!!!");
                return true;
            }
            Log.d(TAG, "onHandlerOpenUrl, openUrl:"+ openUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // No resolver check is made; an ActivityNotFoundException from startActivity lands in
            // the catch and returns false.
            intent.setData(Uri.parse(openUrl));
            if (activity == null || activity.isFinishing()) {
                Log.d(TAG, "onHandlerOpenUrl, Activity is null or finish.");
            } else {
                activity.startActivity(intent);
            }
        }catch (Exception e){
            Log.e(TAG,"onHandlerOpenUrl",e);
            return false;
        }
        return true;
    }

    private boolean isOpenSingleChatUrl(Uri uri){
        if(uri == null ){
            return false;
        }
        String scheme = uri.getScheme();
        if(OPEN_SINGLE_CHAT.equalsIgnoreCase(scheme)){
            return true;
        }
        return false;
    }

    /**
     * Both chatUid and userName must be present. If the WebView's context is the chat
     * WebViewActivity, the chat opens from that activity; otherwise the overload without a context
     * is used.
     */
    private boolean onWebOpenSingleChat(WebView webView, String url){
        if(TextUtils.isEmpty(url)){
            Log.d(TAG, "onWebOpenSingleChat, url is null!!!");
            return false;
        }
        try{
            Uri uri = Uri.parse(url);
            if(!isOpenSingleChatUrl(uri)){
                return false;
            }
            String chatUid = uri.getQueryParameter(CHAT_UID);
            String userName = uri.getQueryParameter(USER_NAME);
            if(chatUid == null || userName == null){
                return false;
            }
            // The class is looked up by name; if it is absent, ClassNotFoundException reaches the
            // catch and the method returns false.
            Class<?> clazz = Class.forName("com.dalrolio.chatservice.chatui.webview.WebViewActivity");

            Context context = webView.getContext();
            if(context instanceof Activity && clazz.isInstance(context)){
                Activity activity = (Activity)context;
                if (activity == null || activity.isFinishing()) {
                    return true;
                }
                ServiceInterface.showChatActivity(activity,chatUid,userName);
            }else{
                ServiceInterface.showChatActivity(chatUid,userName);
            }
        }catch (Exception e){
            Log.e(TAG,"onWebOpenSingleChat",e);
            return false;
        }
        return true;
    }


    private boolean isCloseUrl(Uri uri){
        if(uri == null ){
            return false;
        }
        String scheme = uri.getScheme();
        if(CLOSE_URI_SCHEME.equalsIgnoreCase(scheme)){
            return true;
        }
        return false;
    }
    /**
     * Inside the chat WebViewActivity, the close URL finishes that activity. Anywhere else, it
     * posts removal and destruction of the view to the UI thread and separately posts the game
     * notification to the GL thread.
     */
    private boolean onHandlerCloseUrl(WebView webView, String url){
        if(TextUtils.isEmpty(url)){
            Log.d(TAG, "onHandlerCloseUrl, url is null!!!");
            return false;
        }
        try{
            Uri uri = Uri.parse(url);
            if(!isCloseUrl(uri)){
                return false;
            }
            Class<?> clazz = Class.forName("com.dalrolio.chatservice.chatui.webview.WebViewActivity");
            Context context = webView.getContext();
            if(context instanceof Activity && clazz.isInstance(context)){
                Activity activity = (Activity)context;
                if (activity == null || activity.isFinishing()) {
                    return true;
                }
                activity.finish();
            }else{
                closeWebViewOnUiThread(webView);
                notifyGameOnGLThread();
            }
        }catch (Exception e){
            Log.e(TAG,"onHandlerCloseUrl",e);
            return false;
        }
        return true;
    }

    private boolean isEcgChatUrl(Uri uri){
        if(uri == null ){
            return false;
        }
        String scheme = uri.getScheme();
        if(ECG_CHAT.equalsIgnoreCase(scheme)){
            return true;
        }
        return false;
    }

    /**
     * Forwards the "param" query value, possibly null, to the static sendCommonMessage(String)
     * through reflection. A missing class or method returns false through the catch.
     */
    private boolean onHandlerEcgChatUrl(WebView webView, String url){
        if(TextUtils.isEmpty(url)){
            Log.d(TAG, "onHandlerEcgChatUrl, url is null!!!");
            return false;
        }
        try{
            Uri uri = Uri.parse(url);
            if(!isEcgChatUrl(uri)){
                return false;
            }
            String param = uri.getQueryParameter("param");
            Log.d(TAG,"onHandlerEcgChatUrl param:"+param);

            Class<?> clazz = Class.forName("com.dalrolio.chatservice.chatui.helper.CommonMessageHelper");
            Method method = clazz.getMethod("sendCommonMessage",new Class[]{String.class});
            // The null receiver works only because sendCommonMessage is looked up as a static
            // method.
            method.invoke(null,param);
        }catch (Exception e){
            Log.e(TAG,"onHandlerEcgChatUrl",e);
            return false;
        }
        return true;
    }


    private boolean isH5CallGameUrl(Uri uri){
        if (uri == null) {
            return false;
        }
        String scheme = uri.getScheme();
        if (H5_CALL_GAME_SCHEME.equalsIgnoreCase(scheme)) {
            return true;
        }
        return false;
    }

    /**
     * Returns true whenever the URL starts with the survey prefix, even when the activity is null.
     * The game is notified only when extraBundle's actiontype equals "tencentSurvey", with appid
     * defaulting to "10001" and status 1. The host activity then finishes with RESULT_OK.
     */
    private boolean onHandlerSurveyCLose(WebView webView, String url){
        if (TextUtils.isEmpty(url)) {
            Log.d(TAG, "onHandlerSurveyCLose, url is null!!!");
            return false;
        }
        boolean process=false;
        if(url.startsWith(SURVEY_CLOSE_SCHEME)){
            process=true;
            Log.d(TAG,"Survey:" + url);
            String actionType="";
            if(extraBundle!=null) {
                actionType = extraBundle.getString("actiontype");
            }
            if(!TextUtils.isEmpty(actionType)&&"tencentSurvey".equals(actionType)) {
                if(extraBundle!=null) {
                    Native.notifyGameTengXunWenJuanCommitStatus(extraBundle.getString("appid", "10001"),
                            Native.nativeGetUID(),
                            extraBundle.getString("surveyid"), 1);
                }
            }
            if(activity!=null) {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        }
        return process;

    }

    private boolean onHandlerH5CallGameUrl(final WebView webView, String url){
        if(TextUtils.isEmpty(url)){
            Log.d(TAG, "onHandlerH5CallGameUrl, url is null!!!");
            return false;
        }
        try {
            Uri uri = Uri.parse(url);
            if(!isH5CallGameUrl(uri)){
                return false;
            }
            String openUrl = uri.getQueryParameter("param");
            if(TextUtils.isEmpty(openUrl)){
                Log.d(TAG, "onHandlerH5CallGameUrl, openUrl is null!!!");
                return true;
            }
            Log.d(TAG, "onHandlerH5CallGameUrl, openUrl:" + openUrl);
            // Returns true only after the game call succeeds; an exception from parsing or from
            // h5CallGame falls to the catch and returns false.
            GameAction.h5CallGame(uri.getLastPathSegment() + "?" + uri.getQuery());
            return true;
        }catch (Exception e){
            Log.e(TAG,"onHandlerH5CallGameUrl",e);
        }
        return false;
    }

    // ======================= PRIVATE ====================================

    private void notifyGameOnGLThread(){
        // The notification is posted to the GL thread rather than called directly from the WebView
        // callback thread.
        IF.getInstance().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                ECGNativeJniAdapter.webViewCloseNotificationGame();
            }
        });
    }

    private void closeWebViewOnUiThread(final WebView webView) {
        IF.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeWebView(webView);
            }
        });

    }

    /**
     * Detaches the view from its parent before destroy(); callers run it from a Runnable posted
     * with runOnUiThread. Exceptions, including a parent that is not a ViewGroup, are logged and
     * swallowed.
     */
    private void closeWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        try {
            if (webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
            Log.d(TAG, "common close web view. target=" + webView);
        }catch (Exception e){
            Log.e(TAG,"closeWebView",e);
        }

    }

    private void notifyShareResult(WebView webView, int shareType,int result){
        if(webView == null){
            return;
        }
        callJSMethod(webView, SHARE_METHOD,shareType,result);
    }

    // ========================= Method ================================

    private static void callJSMethod(WebView webView, String methodName, Object... params) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("javascript:try{").append(methodName).append("(");
            // Starts empty so that no comma comes before the first argument.
            String seq = "";
            for (Object param : params) {
                sb.append(seq);
                seq = ",";
                if (param instanceof String) {
                    sb.append("'");
                }
                sb.append(param);
                if (param instanceof String) {
                    sb.append("'");
                }
            }
            sb.append(")} catch(error) { console.error(error.message );}");
            String call = sb.toString();
            Log.i(TAG, "callJSMethod:" + call);
            webView.evaluateJavascript(call, null);
        }catch (Exception e){
            Log.e(TAG,"callJSMethod",e);
        }
    }

    /**
     * The handler order matters: the prime-activity check must come before the generic open-URL
     * check, and a handler that throws returns false, so the URL moves on to the next one.
     */
    public static class JsWebViewClient extends WebViewClient {

        private WebViewHelper helper;

        public JsWebViewClient(WebViewHelper helper) {
            this.helper = helper;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            Log.d(TAG, "shouldOverrideUrlLoading url:" + (url == null ? "null" : url));
            if (helper.onHandlerHell(webView, url)) {
                return true;
            }
            if (helper.onHandlerShare(webView, url)) {
                return true;
            }
            if (helper.onHandlerOpenUrl(webView, url)) {
                return true;
            }
            if(helper.onHandlerCloseUrl(webView,url)){
                return true;
            }
            if(helper.onWebOpenSingleChat(webView,url)){
                return true;
            }
            if(helper.onHandlerEcgChatUrl(webView,url)){
                return true;
            }
            if(helper.onHandlerH5CallGameUrl(webView,url)){
                return true;
            }
            if(helper.onHandlerSurveyCLose(webView,url)){
                return true;
            }
            Log.d(TAG, "loadUrl:" + url);
            // Loads every URL that no handler claimed in this same WebView, so ordinary links
            // never leave it.
            webView.loadUrl(url);
            return true; // 这里返回true，webview不会处理url的变化
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
           webView.setBackgroundColor(Color.WHITE); // 网页加载完毕后，将背景恢复成白色的
        }


        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Log.d(TAG, "onReceivedError " + errorCode);
            // Replaces the page with the error description rendered as HTML.
            view.loadData(description, "text/html", "UTF-8");
        }

        /**
         * Older string-URL overload; it mirrors the WebResourceRequest version below. Any URL
         * containing "cokh5cache" is served from assets/h5/ under the text after its last slash.
         * If that asset cannot be opened, the default loading path is used.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            WebResourceResponse response = null;
            // Takes everything after the last slash, so a query string stays in the asset name,
            // while getFileExtensionFromUrl drops it when picking the MIME type.
            String filename = url.substring(url.lastIndexOf("/") + 1);
            String extension = MimeTypeMap.getFileExtensionFromUrl(url);
            String mimeType = "";
            if (!TextUtils.isEmpty(extension)) {
                MimeTypeMap mime = MimeTypeMap.getSingleton();
                mimeType = mime.getMimeTypeFromExtension(extension.toLowerCase());
            } else {
                // A null MIME type is passed to WebResourceResponse when the URL has no extension.
                mimeType = null;
            }
            if (url.contains("cokh5cache")) {
                try {
                    response = new WebResourceResponse(mimeType, "utf-8", view.getContext().getAssets().open("h5/" + filename));//assets目录下的路径标准写法，别写成/assets/
                    return response;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            response= super.shouldInterceptRequest(view, url);
            return response;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Same asset lookup as the overload above, reached through request.getUrl(); for
            // ".../cokh5cache/app.js" it opens h5/app.js with the MIME type mapped from "js".
            WebResourceResponse response = null;
            String url = request.getUrl().toString();
            String filename = url.substring(url.lastIndexOf("/") + 1);
            String extension = MimeTypeMap.getFileExtensionFromUrl(url);
            String mimeType = "";
            if (!TextUtils.isEmpty(extension)) {
                MimeTypeMap mime = MimeTypeMap.getSingleton();
                mimeType = mime.getMimeTypeFromExtension(extension.toLowerCase());
            } else {
                mimeType = null;
            }
            if (url.contains("cokh5cache")) {
                try {
                    response = new WebResourceResponse(mimeType, "utf-8", view.getContext().getAssets().open("h5/" + filename));//assets目录下的路径标准写法，别写成/assets/
                    return response;
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
            response = super.shouldInterceptRequest(view, request);
            return response;
        }
    }

    public static class JsWebChromeClient extends WebChromeClient {

        private WebViewHelper helper;

        public JsWebChromeClient(WebViewHelper helper) {
            this.helper = helper;
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            helper.openFileChooser(valueCallback);
        }

        public void openFileChooser(ValueCallback valueCallback, String acceptType) {
            helper.openFileChooser(valueCallback, acceptType);
        }

        // 4.1
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            helper.openFileChooser(valueCallback, acceptType, capture);
        }

        // 5.0+
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returns the helper's true, so the WebView waits for the callback rather than showing
            // its own chooser.
            return helper.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }
    }
}
