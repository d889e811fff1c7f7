/*
 * Shows the login screen with three sign-in routes: account and password sent to
 * LoginPresenter.memberLogin; Facebook login, which fetches a token_for_business from the Graph
 * API before calling authLoginByFacebook; and Google sign-in, started as an activity for result.
 * Account and password hints update live and are re-checked on tap, and a hidden hint means the
 * field passed, as getVisible reads it. The presenter answers through loginSuccess, which forwards
 * the member info to Delegate.loginCallback, or loginFailed, which maps error codes to toasts. The
 * Facebook and Google branches also call loginFailed directly with their own codes. onDestroy
 * detaches and nulls the presenter, and the Graph callback checks for that null before using it.
 */
package com.selvotix.sdk.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.selvotix.sdk.R;
import com.selvotix.sdk.base.BaseFragment;
import com.selvotix.sdk.interf.Delegate;
import com.selvotix.sdk.mvp.model.MemberInfo;
import com.selvotix.sdk.mvp.model.TokenResponse;
import com.selvotix.sdk.mvp.presenter.LoginPresenter;
import com.selvotix.sdk.mvp.view.MemberLoginView;
import com.selvotix.sdk.tools.GsonUtils;
import com.selvotix.sdk.tools.Logger;
import com.selvotix.sdk.tools.ManifestUtils;
import com.selvotix.sdk.tools.StringUtils;
import com.selvotix.sdk.ui.UIHelper;
import com.selvotix.sdk.ui.widget.GameSdkTextWatcher;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.Arrays;

public class MemerLoginFragment extends BaseFragment implements MemberLoginView, View.OnClickListener {
	
	/**
	 * 游戏登录
	 */
	private Button mBtnLogin;
	
	private TextView mBtnRegister;
	
	// 忘记密码
	private TextView mTvForgetLogin;
	
	private EditText mEtLoginAccount;
	private EditText mEtLoginPassport;
	
	private TextView mTvAccountHint;
	private TextView mTvPassportHint;
	
	private LoginPresenter mLoginPresenter;
	
	private Button mBtnGooglePlus;
	private Button mBtnFacebook;
	
	private CallbackManager mCallbackManager;
	
	@Override
	protected void findView() {
		mEtLoginAccount = mContentView.findViewById(R.id.game100d_et_login_account);
		mEtLoginAccount.addTextChangedListener(new GameSdkTextWatcher() {
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				if (s != null && StringUtils.checkAccount(s.toString())) {
					mTvAccountHint.setVisibility(View.INVISIBLE);
				} else {
					mTvAccountHint.setVisibility(View.VISIBLE);
				}
			}
		});
		
		// The hint views are assigned after the account watcher is registered; this works because
		// the watcher only fires on later edits.
		mTvAccountHint = mContentView.findViewById(R.id.game100d_tv_login_account_hint);
		mTvPassportHint = mContentView.findViewById(R.id.game100d_tv_login_pwd_hint);
		
		mEtLoginPassport = mContentView.findViewById(R.id.game100d_et_login_pwd);
		mEtLoginPassport.addTextChangedListener(new GameSdkTextWatcher() {
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				if (s != null && StringUtils.checkPassword(s.toString())) {
					mTvPassportHint.setVisibility(View.INVISIBLE);
				} else {
					mTvPassportHint.setVisibility(View.VISIBLE);
				}
			}
		});
		
		mBtnLogin = mContentView.findViewById(R.id.game100d_btn_login);
		mBtnLogin.setOnClickListener(this);
		
		mTvForgetLogin = mContentView.findViewById(R.id.game100d_btn_login_forget);
		mTvForgetLogin.setOnClickListener(this);
		
		mBtnGooglePlus = mContentView.findViewById(R.id.game100d_btn_login_google);
		mBtnGooglePlus.setOnClickListener(this);
		
		mBtnFacebook = mContentView.findViewById(R.id.game100d_btn_login_facebook);
		mBtnFacebook.setOnClickListener(this);
		
		mBtnRegister = mContentView.findViewById(R.id.game100d_btn_reg);
		mBtnRegister.setOnClickListener(this);
	}
	
	@Override
	protected int getFragmentLayoutID() {
		return R.layout.game100d_activity_member_login;
	}
	
	/**
	 * Nothing is loaded lazily for this screen.
	 */
	@Override
	protected void lazyFetchData() {
	
	}
	
	@Override
	protected void initPresenter() {
		super.initPresenter();
		
		mLoginPresenter = new LoginPresenter();
		mLoginPresenter.attachView(this);
	}
	
	@Override
	public void loginSuccess(String code, MemberInfo info) {
		hideLoading();
		// 登录成功
		Delegate.loginCallback.onSuccess("C502570000000", info);
	}
	
	@Override
	public void loginFailed(String code, String msg) {
		hideLoading();
		// Codes from the presenter and from the Facebook and Google branches below all arrive
		// here. "E502576000103" picks its toast by whether msg contains ERR_CONNECTION_REFUSED,
		// and any unmapped code shows the generic API exception hint.
		switch (code) {
			case "-17":
				// 此账号不存在
				showToast(getResources().getString(R.string.game100d_login_account_not_exist));
				break;
			case "-18":
				showToast(getResources().getString(R.string.game100d_login_password_error));
				break;
			case "E502576000103":
				if (!TextUtils.isEmpty(msg) && msg.contains("ERR_CONNECTION_REFUSED")) {
					showToast(getResources().getString(R.string.game100d_auth_login_timeout));
				} else {
					showToast(getResources().getString(R.string.game100d_auth_login_error));
				}
				break;
			case "E502576000102":
				showToast(getResources().getString(R.string.game100d_auth_login_cancel));
				break;
			case "E502576000104":
				showToast(getResources().getString(R.string.game100d_google_service_unavailable));
				break;
			default:
				showToast(getResources().getString(R.string.game100d_api_exception_hint));
				break;
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v == mBtnLogin) {
			String account = mEtLoginAccount.getText().toString();
			String passport = mEtLoginPassport.getText().toString();
			
			if (!StringUtils.checkAccount(account)) {
				mTvAccountHint.setVisibility(View.VISIBLE);
			} else {
				mTvAccountHint.setVisibility(View.INVISIBLE);
			}
			
			if (!StringUtils.checkPassword(passport)) {
				mTvPassportHint.setVisibility(View.VISIBLE);
			} else {
				mTvPassportHint.setVisibility(View.INVISIBLE);
			}
			
			// Login only proceeds when both hints are INVISIBLE, meaning both fields passed their
			// checks.
			if (getVisible(mTvAccountHint) && getVisible(mTvPassportHint)) {
				clearFocus();
				showLoading();
				mLoginPresenter.memberLogin(account, passport);
			}
		} else if (v == mBtnRegister) {
			UIHelper.startMemberReg(mContext);
		} else if (v == mBtnFacebook) {
			// Starts Facebook login with the public_profile and user_friends read permissions,
			// then registers a callback on a new CallbackManager; results reach that callback only
			// through this CallbackManager.
			LoginManager mLoginManager = LoginManager.getInstance();
			mLoginManager.logInWithReadPermissions(this, Arrays.asList("public_profile", "user_friends"));
			
			mCallbackManager = CallbackManager.Factory.create();
			mLoginManager.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
				@Override
				public void onSuccess(LoginResult loginResult) {
					Logger.i("Facebook login success...");
					// A null result is reported as an auth error, the same as onError.
					if (loginResult != null) {
						AccessToken accessToken = loginResult.getAccessToken();
						String userId = accessToken.getUserId();
						Logger.i("userProfile userId >>>  " + userId);
						Bundle parameters = new Bundle();
						// Asks the Graph API for only the token_for_business field of /me/, using
						// the current access token rather than the one in loginResult.
						parameters.putString("fields", "token_for_business");
						new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/", parameters, HttpMethod.GET, new GraphRequest.Callback() {
							@Override
							public void onCompleted(GraphResponse response) {
								String rawResponse = response.getRawResponse();
								Logger.i("GraphRequest >>> " + rawResponse);
								
								// The presenter is null once onDestroy has run, so a Graph
								// response that arrives after the fragment is destroyed is dropped
								// silently.
								if (mLoginPresenter == null) {
									return;
								}
								// A raw response that fails to parse or lacks token_for_business
								// ends in loginFailed with "Auth Error"; that message never
								// contains ERR_CONNECTION_REFUSED, so the general auth error toast
								// is shown.
								TokenResponse tokenResp = GsonUtils.GsonToBean(rawResponse, TokenResponse.class);
								if (tokenResp == null || TextUtils.isEmpty(tokenResp.getToken_for_business())) {
									loginFailed("E502576000103", "Auth Error");
								} else {
									String tokenForBusiness = tokenResp.getToken_for_business();
									mLoginPresenter.authLoginByFacebook(tokenForBusiness);
								}
							}
						}).executeAsync();
					} else {
						loginFailed("E502576000103", "Auth Error");
					}
				}
				
				@Override
				public void onCancel() {
					Logger.i("Facebook login cancel...");
					// A user cancel maps to the cancel toast rather than an error.
					loginFailed("E502576000102", "Auth cancel");
				}
				
				@Override
				public void onError(FacebookException error) {
					Logger.i("Facebook login onError >>> " + error.getMessage());
					loginFailed("E502576000103", "Auth error");
				}
			});
		} else if (v == mBtnGooglePlus) {
			GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
			// Google Play services must report SUCCESS; any other status skips sign-in and shows
			// the service unavailable toast through code "E502576000104".
			int resultCode = apiAvailability.isGooglePlayServicesAvailable(mContext);
			if (resultCode == ConnectionResult.SUCCESS) {
				// The server_client_id meta-data from the manifest is needed to request an ID
				// token; when it is empty, only an init failed toast is shown and sign-in does not
				// start.
				String serverClientId = ManifestUtils.getMetaData(mContext, "server_client_id");
				Logger.i("  serverClientId >>> " + serverClientId);
				if (TextUtils.isEmpty(serverClientId)) {
					showToast(getString(R.string.game100d_auth_init_failed));
					return;
				}
				
				// Requests the user's email and an ID token issued for serverClientId on top of
				// the default sign-in scopes.
				GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().requestIdToken(serverClientId).build();
				GoogleSignInClient signInClient = GoogleSignIn.getClient(mContext, options);
				Intent signInIntent = signInClient.getSignInIntent();
				// The sign-in result returns to this fragment under request code 256.
				startActivityForResult(signInIntent, 256);
			} else {
				loginFailed("E502576000104", "Google Play Service not available");
			}
			
		} else if (v == mTvForgetLogin) {
			UIHelper.startFindPassword(mContext);
		}
	}
	
	private boolean getVisible(View view) {
		return view != null && view.getVisibility() == View.INVISIBLE;
	}
	
	private void clearFocus() {
		if (mEtLoginAccount != null) {
			mEtLoginAccount.clearFocus();
		}
		
		if (mEtLoginPassport != null) {
			mEtLoginPassport.clearFocus();
		}
	}
	
	@Override
	public void onDestroy() {
		// The null check guards repeated teardown, and nulling the field is what lets the Graph
		// callback detect that the fragment is gone.
		if (mLoginPresenter != null) {
			mLoginPresenter.detachView();
			mLoginPresenter = null;
		}
		
		super.onDestroy();
	}
}
