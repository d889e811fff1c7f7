/*
 * Handles Weibo sign-in. init creates the SDK API object and registers the app key, redirect URL
 * and permission scope. login authorizes through the installed Weibo client, or through a web page
 * when the client is not installed. AuthListener receives the SDK result, stores a valid token
 * with AccessTokenHelper, sends the account details to native code through
 * Native.postNotification, and then tells an optional WeiBoCallback. Login state and getToken read
 * back the stored token, and logout clears it. init must run before the other calls, since the API
 * object and Activity are set only there.
 */
package com.mellaren.of.weibo;

import android.app.Activity;
import android.util.Log;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.sina.weibo.sdk.auth.AccessTokenHelper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;

import org.cocos2dx.ext.Native;
import org.json.JSONException;
import org.json.JSONObject;

public class WeiBoSdk {

	private static final String TAG = "WeiBoSdk";

	private Activity mActivity;
	private IWBAPI mApi;

	private WeiBoSdk() {

	}

	public static WeiBoSdk getInstance() {
		return Instance.instance;
	}

	public void init(Activity activity){
		this.mActivity = activity;

		mApi = WBAPIFactory.createWBAPI(this.mActivity);

		String appKey = "YOUR_WEIBO_APP_KEY";
		String redictUrl = "https://api.weibo.com/oauth2/default.html";
		// Comma-separated permission names requested during authorization.
		String scope = "email,direct_messages_read,direct_messages_write,"
				+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
				+ "follow_app_official_microblog,invitation_write";

		AuthInfo authInfo = new AuthInfo(mActivity, appKey, redictUrl, scope);

		mApi.registerApp(activity, authInfo);
	}

	public IWBAPI getApi(){
		return mApi;
	}

	public void login() {
		SDKLog.d(TAG , "WeiBo login ....");
		// Without a callback the result is still stored and posted to native code, but no caller
		// is told.
		login(new AuthListener());
	}

	private void login(AuthListener listerner){
		SDKLog.d(TAG , "WeiBo login has listener ....");
		if(mApi.isWBAppInstalled()) {
			mApi.authorizeClient(mActivity, listerner);
		} else {
			mApi.authorizeWeb(mActivity, listerner);
		}
	}

	public void logout(){
		SDKLog.d(TAG, "WeiBo logout ....");
		AccessTokenHelper.clearAccessToken(mActivity);
	}

	/**
	 * A null callback returns without logging in; with a stored valid token the callback completes
	 * at once and no authorization starts.
	 */
	public void wakupSession(final WeiBoCallback callback){
		if(callback == null){
			return;
		}

		if(isLogin()){
			callback.onComplete();
		}else{
			login(new AuthListener(callback));
		}

	}

	/**
	 * Returns null when no token is stored or the stored session is no longer valid.
	 */
	public String getToken() {
		Oauth2AccessToken oauth2AccessToken = AccessTokenHelper.readAccessToken(mActivity);
		if (isTokenValid(oauth2AccessToken)) {
			return oauth2AccessToken.getAccessToken();
		} else {
			return null;
		}
	}

	private boolean isLogin() {
		Oauth2AccessToken oauth2AccessToken = AccessTokenHelper.readAccessToken(mActivity);
		return isTokenValid(oauth2AccessToken);
	}

	/**
	 * A null token counts as invalid, so callers need not check for null first.
	 */
	private boolean isTokenValid(Oauth2AccessToken oauth2AccessToken) {
		if (oauth2AccessToken != null) {
			return oauth2AccessToken.isSessionValid();
		} else {
			return false;
		}
	}

	/************* inner class *************/

	public class AuthListener implements WbAuthListener{

		private WeiBoCallback callback;

		public AuthListener(){
		}

		public AuthListener(WeiBoCallback callback){
			this.callback = callback;
		}

		@Override
		public void onComplete(final Oauth2AccessToken oauth2AccessToken) {
			SDKLog.d(TAG , "onSuccess");
			// Only a valid token is saved and reported; an invalid one ends in callback onError
			// with nothing stored.
			if(WeiBoSdk.this.isTokenValid(oauth2AccessToken)){
				SDKLog.d(TAG , "onLoginComplete uid: "+oauth2AccessToken.getUid());
				AccessTokenHelper.writeAccessToken(WeiBoSdk.this.mActivity, oauth2AccessToken);
				notifyWeiBoResult(oauth2AccessToken);
				if(this.callback != null){
					this.callback.onComplete();
				}
			}else{
				if(this.callback != null){
					this.callback.onError();
				}
			}
		}

		@Override
		public void onError(UiError uiError) {
			SDKLog.d(TAG , "WeiBo errorCode: "+uiError.errorCode + ", errorMessage: "+uiError.errorMessage);
			if(this.callback != null){
				this.callback.onError();
			}
		}

		@Override
		public void onCancel() {
			SDKLog.d(TAG , "onCancel");
			// Cancelling is reported to the callback as an error, since WeiBoCallback has no
			// cancel case.
			if(this.callback != null){
				this.callback.onError();
			}
		}

	}


	private static class Instance {
		private static WeiBoSdk instance = new WeiBoSdk();
	}

	/**
	 * Posts the JSON under the "onResponsed3rdPlatform" name with msgId "login_sucess_weibo"; a
	 * JSONException is logged and nothing is posted.
	 */
	private static void notifyWeiBoResult(Oauth2AccessToken accessToken) {
		SDKLog.d(TAG, "notifyWeiBoResult");
		try {
			JSONObject result = new JSONObject();
			result.put("msgId", "login_sucess_weibo");
			result.put("userName", accessToken.getScreenName());
			result.put("platform", "weibo");
			result.put("userId", accessToken.getUid());
			result.put("accessToken", accessToken.getAccessToken());
			Native.postNotification("onResponsed3rdPlatform", result.toString());
		} catch (JSONException e) {
			Log.e(TAG, "onLoginComplete", e);
		}
	}



	public interface WeiBoCallback{
		void onComplete();
		void onError();
	}

}
