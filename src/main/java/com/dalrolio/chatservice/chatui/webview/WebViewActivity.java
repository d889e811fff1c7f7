/*
 * Full-screen activity that shows a URL in a WebView, with the page client, chrome client and
 * activity-result handling supplied by a helper class loaded by name at runtime. The URL and an
 * extras bundle come from the launching intent, or from saved instance state after recreation. The
 * bundle is passed to the helper, and results from activities started by the page reach the
 * helper's handlerActivityResult through reflection. If the helper cannot be loaded, the page
 * still loads with JavaScript enabled but without the custom clients.
 */
package com.dalrolio.chatservice.chatui.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.dalrolio.chatservice.R;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.gswitch.SwitchManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class WebViewActivity extends Activity{
	public static final String WEB_URL = "arg_web_url";
	public static final String EXTRA_KEY = "extra";  // activity result bundle key
	private static final String TAG = "WebViewActivity";
	private String mUrl;
	private Object mWebViewHelper;
	private WebView mWebView;
	/**
	 * Holds the whole set of intent extras, including the URL; it is restored across recreation
	 * and forwarded to the helper and to result intents.
	 */
	public Bundle actionBundle = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// On first creation the values come from the intent; after recreation they come from what
		// onSaveInstanceState stored under WEB_URL and EXTRA_KEY.
		if(savedInstanceState == null) {
			mUrl = getIntent().getStringExtra(WEB_URL);
			actionBundle = getIntent().getExtras();
		}else {
			mUrl = savedInstanceState.getString(WEB_URL);
			actionBundle = savedInstanceState.getBundle(EXTRA_KEY);
		}
		if(actionBundle!=null&&!TextUtils.isEmpty(actionBundle.getString("actiontype"))){
			String actionType =  actionBundle.getString("actiontype");
			// For one specific action type, the extras are set as the result with code 0 before
			// the page loads, so the caller gets them back unless a later setResult replaces them.
			if("tencentSurvey".equals(actionType)){
				Intent intent = new Intent();
				intent.putExtras(actionBundle);
				setResult(0,intent);
			}
		}
		initWebView();
		if(mWebView != null) {
			mWebView.loadUrl(mUrl);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(WEB_URL, mUrl);
		outState.putBundle(EXTRA_KEY, actionBundle);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			if(mWebViewHelper == null) return;
			// The helper always receives a non-null intent carrying the extras bundle under
			// EXTRA_KEY, even when the finished activity returned no data.
			if(data == null) {
				data = new Intent();
			}
			data.putExtra(EXTRA_KEY, actionBundle);
			Method method = mWebViewHelper.getClass().getMethod("handlerActivityResult",
					new Class[]{int.class, int.class, Intent.class});
			//and then invoke the method on the object
			if(method != null) {
				method.invoke(mWebViewHelper, requestCode, resultCode, data);
			}
		} catch (Exception e) {
			SDKLog.e(TAG, "onActivityResult err:", e);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mWebView != null) {
            mWebView.destroy();
        }
	}

	private void initWebView() {
		final FrameLayout root  = new FrameLayout(this);
		// No layout is set with setContentView; the root is added directly, fills the window, and
		// receives the WebView only after configuration.
		this.addContentView(root, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mWebView = new WebView(this);
		mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

		mWebView.requestFocus();
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		mWebView.setBackgroundColor(0x99FFFFFF);

		initWebViewConfig();

		root.addView(mWebView);
	}

	private void initWebViewConfig() {
		// The remote switch chooses between normal caching and never using the cache.
		if(SwitchManager.isEnable("webview_local_cache")) {
			//开启缓存
			mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		}else {
			//关闭缓存
			mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		}

		//启用JavaScript
		mWebView.getSettings().setJavaScriptEnabled(true);
		//移除系统的 searchBoxJavaBridge 和 accessibility(无障碍) 接口
		mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
		mWebView.removeJavascriptInterface("accessibility");
		mWebView.removeJavascriptInterface("accessibilityTraversal");
		mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

		// Order matters: the helper must exist before the bundle is passed and before the client
		// classes, whose constructors take the helper, are built. If the helper failed to load,
		// these steps log and leave the default clients.
		iniWebViewHelper();
		setWebViewExtraBundle(actionBundle);
		WebViewClient webViewClient = getWebViewClient();
		if(webViewClient != null) {
			mWebView.setWebViewClient(webViewClient);
		}

		WebChromeClient webChromeClient = getWebChromeClient();
		if(webChromeClient != null) {
			mWebView.setWebChromeClient(webChromeClient);
		}
	}

	private void iniWebViewHelper() {
		try {
			Class<?> clazz = Class.forName("com.mellaren.of.webview.WebViewHelper");
			// The helper is built from a public constructor taking Activity; any loading or
			// construction failure leaves mWebViewHelper null.
			Constructor<?> constructor = clazz.getConstructor(Activity.class);
			mWebViewHelper = constructor.newInstance(this);
		} catch (Exception e) {
			SDKLog.e(TAG, "getWebViewHelper err:", e);
		}
	}

	private void setWebViewExtraBundle(Bundle bundle) {
		if(mWebViewHelper == null) {
			SDKLog.e(TAG, "mWebViewHelper is null, init first!");
			return;
		}

		try {
			Method method = mWebViewHelper.getClass().getMethod("setExtraBundle", Bundle.class);
			//and then invoke the method on the object
			method.invoke(mWebViewHelper, bundle);
		}  catch (java.lang.NoSuchMethodException e) {
			SDKLog.e(TAG, "setExtraBundle method not found:", e);
		} catch (Exception e) {
			SDKLog.e(TAG, "setExtraBundle invoke err:", e);
		}
	}

	private WebViewClient getWebViewClient() {
		if(mWebViewHelper == null) return null;

		try {
			Class<?> clazz = Class.forName("com.mellaren.of.webview.WebViewHelper$JsWebViewClient");
			// The client is an inner class whose public constructor takes the helper instance, so
			// it is looked up with the helper's own runtime class.
			Constructor<?> constructor = clazz.getConstructor(mWebViewHelper.getClass());
			return (WebViewClient)constructor.newInstance(mWebViewHelper);
		} catch (Exception e) {
			SDKLog.e(TAG, "getWebViewClient err:", e);
		}
		return  null;
	}

	private WebChromeClient getWebChromeClient() {
		try {
			Class<?> clazz = Class.forName("com.mellaren.of.webview.WebViewHelper$JsWebChromeClient");
			// With no helper, getClass throws here; the catch logs it and the null result leaves
			// the default chrome client.
			Constructor<?> constructor = clazz.getConstructor(mWebViewHelper.getClass());
			return (WebChromeClient)constructor.newInstance(mWebViewHelper);
		} catch (Exception e) {
			SDKLog.e(TAG, "getWebChromeClient err:", e);
		}
		return null;
	}
	public static void showActivity(Context context, String url) {
		try {
			if(TextUtils.isEmpty(url)) {
				throw new IllegalArgumentException("Url is null!");
			}

			// Only an Activity context can launch the page; for any other context the call does
			// nothing, and an empty URL is thrown, caught and logged.
			if(context instanceof Activity) {
				Activity activity = (Activity)context;
				Intent intent = new Intent(activity, WebViewActivity.class);
				intent.putExtra(WEB_URL, url);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}

		}catch (Exception e) {
			SDKLog.e(TAG, "showActivity err:", e);
		}
	}
	public static void showActivityWithType(Context context, String url,Bundle bundle) {
		try {
			if(TextUtils.isEmpty(url)) {
				throw new IllegalArgumentException("Url is null!");
			}

			if(context instanceof Activity) {
				Activity activity = (Activity)context;
				Intent intent = new Intent(activity, WebViewActivity.class);
				intent.putExtra(WEB_URL, url);
				// The caller's bundle is merged into the same intent as the URL, and the activity
				// is started for a result so the caller's onActivityResult receives any extras set
				// in onCreate.
				intent.putExtras(bundle);
				activity.startActivityForResult(intent,9201);
				activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}

		}catch (Exception e) {
			SDKLog.e(TAG, "showActivity err:", e);
		}
	}
}
