/*
 * A login screen that offers account and password login plus Facebook and Google sign-in, all
 * handled by LoginPresenter, which answers through loginSuccess or loginFailed. Password login
 * checks its input locally and then calls memberLogin. Facebook gets an access token, trades it
 * through a Graph request for token_for_business and passes that to authLoginByFacebook. Google
 * launches the sign-in intent, and onActivityResult passes the account email to authLoginByGoogle.
 * Failures on the SDK side reuse loginFailed with the same code strings, and the presenter is
 * attached in initPresenter and detached and nulled in onDestroy.
 */
package com.selvotix.sdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.selvotix.sdk.base.BaseActivity;
import com.selvotix.sdk.interf.Delegate;
import com.selvotix.sdk.mvp.model.MemberInfo;
import com.selvotix.sdk.mvp.model.TokenResponse;
import com.selvotix.sdk.mvp.presenter.LoginPresenter;
import com.selvotix.sdk.mvp.view.MemberLoginView;
import com.selvotix.sdk.tools.GsonUtils;
import com.selvotix.sdk.tools.Logger;
import com.selvotix.sdk.tools.StringUtils;
import com.selvotix.sdk.ui.widget.GameSdkTextWatcher;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.util.Arrays;

/**
 * Implements MemberLoginView so the presenter can call back. All button clicks arrive in one
 * onClick, which compares the clicked view against the stored fields.
 */
public class MemberLoginActivity extends BaseActivity implements MemberLoginView, View.OnClickListener {

    private EditText mEtLoginAccount, mEtLoginPassport;
    private TextView mBtnRegister, mTvForgetLogin, mTvRegister;
    private TextView mTvAccountHint;
    private Button mBtnLogin, mBtnFacebook, mBtnGooglePlus;

    private LoginPresenter mLoginPresenter;
    /**
     * Created only when Facebook login has to prompt the user. onActivityResult forwards every
     * result that is not from Google to it, so it stays null until the first prompt.
     */
    private CallbackManager mCallbackManager;

    @Override
    public int getActivityLayoutId() {
        // mOrientation must already be set here. Any value other than "Landscape", null included,
        // gives the portrait layout.
        if (TextUtils.equals(mOrientation, "Landscape")) {
            return R.layout.game100d_activity_member_login_land;
        } else {
            return R.layout.game100d_activity_member_login;
        }
    }

    @Override
    protected void initPresenter() {
        mLoginPresenter = new LoginPresenter();
        mLoginPresenter.attachView(this);
    }

    @Override
    protected String getLoadingMessage() {
        return getResources().getString(R.string.game100d_login_processing);
    }

    @Override
    public void initView() {
        mEtLoginAccount = findViewById(R.id.game100d_et_login_account);
        // Shows the hint whenever the account text is not letters or digits only. mTvAccountHint
        // is assigned a few lines below; this works because the listener only fires on later text
        // changes.
        mEtLoginAccount.addTextChangedListener(new GameSdkTextWatcher() {
            @Override
            public void afterTextChanged(Editable text) {
                super.afterTextChanged(text);
                if (text == null || !StringUtils.isLetterOrNumber(text.toString())) {
                    mTvAccountHint.setVisibility(View.VISIBLE);
                } else {
                    mTvAccountHint.setVisibility(View.INVISIBLE);
                }
            }
        });
        mTvAccountHint = findViewById(R.id.game100d_tv_login_account_hint);
        mEtLoginPassport = findViewById(R.id.game100d_et_login_pwd);
        mBtnLogin = findViewById(R.id.game100d_btn_login);
        mBtnLogin.setOnClickListener(this);
        mTvForgetLogin = findViewById(R.id.game100d_btn_login_forget);
        mTvForgetLogin.setOnClickListener(this);
        View line = findViewById(R.id.game100d_line);
        LinearLayout llAuth = findViewById(R.id.game100d_ll_login_auth);
        mBtnGooglePlus = findViewById(R.id.game100d_btn_login_google);
        mBtnGooglePlus.setOnClickListener(this);
        mBtnFacebook = findViewById(R.id.game100d_btn_login_facebook);
        mBtnFacebook.setOnClickListener(this);

        mBtnRegister = findViewById(R.id.game100d_btn_reg);
        mBtnRegister.setOnClickListener(this);
        // mTvRegister and llAuth are null-checked because they depend on the layout, while line
        // and the buttons are dereferenced directly in both layouts.
        mTvRegister = findViewById(R.id.game100d_btn_reg_land);
        if (mTvRegister != null) {
            mTvRegister.setOnClickListener(this);
        }

        // When authorisation is disabled, the Facebook and Google buttons and their container are
        // hidden, and in landscape the separate register link is shown instead. A null config
        // takes the enabled branch.
        if (config != null && !config.authorizedEnabled) {
            mBtnFacebook.setVisibility(View.GONE);
            mBtnGooglePlus.setVisibility(View.GONE);
            if (llAuth != null) {
                llAuth.setVisibility(View.GONE);
            }
            if (mTvRegister != null) {
                if (TextUtils.equals(mOrientation, "Landscape")) {
                    mTvRegister.setVisibility(View.VISIBLE);
                } else {
                    mTvRegister.setVisibility(View.GONE);
                }
            }
            line.setVisibility(View.GONE);
        } else {
            mBtnFacebook.setVisibility(View.VISIBLE);
            mBtnGooglePlus.setVisibility(View.VISIBLE);
            if (llAuth != null) {
                llAuth.setVisibility(View.VISIBLE);
            }
            if (mTvRegister != null) {
                mTvRegister.setVisibility(View.GONE);
            }
            line.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void loginSuccess(String code, MemberInfo data) {
        hideLoading();
        // The presenter's code is ignored; the callback always receives the fixed success code
        // string along with the member data.
        Delegate.loginCallback.onSuccess("C502570000000", data);
        finish();
    }

    @Override
    public void loginFailed(String errorCode, String errorMsg) {
        hideLoading();
        // errorCode must be non-null for the switch. "-17" and "-18" show the same message, and
        // unknown codes fall through to the generic API hint.
        switch (errorCode) {
            case "-17":
                showToast(getResources().getString(R.string.game100d_login_account_valid));
                break;
            case "-18":
                showToast(getResources().getString(R.string.game100d_login_account_valid));
                break;
            case "E502576000102":
                showToast(getResources().getString(R.string.game100d_auth_login_cancel));
                break;
            case "E502576000103":
                // This code is split by message: a message containing ERR_CONNECTION_REFUSED shows
                // the timeout text, and anything else, empty included, shows the generic auth
                // error.
                if (!TextUtils.isEmpty(errorMsg) && errorMsg.contains("ERR_CONNECTION_REFUSED")) {
                    showToast(getResources().getString(R.string.game100d_auth_login_timeout));
                } else {
                    showToast(getResources().getString(R.string.game100d_auth_login_error));
                }
                break;
            case "E502576000104":
                showToast(getResources().getString(R.string.game100d_google_service_unavailable));
                break;
            case "E502576000101":
                showToast(getString(R.string.game100d_network_disconnected));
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
            String password = mEtLoginPassport.getText().toString();
            // Local checks run in order: the account must be letters or digits only, then the
            // password must be non-empty. Either failure returns before any loading or request
            // starts.
            if (!StringUtils.isLetterOrNumber(account)) {
                mTvAccountHint.setVisibility(View.VISIBLE);
                return;
            }
            mTvAccountHint.setVisibility(View.INVISIBLE);
            if (TextUtils.isEmpty(password)) {
                showToast(getResources().getString(R.string.game100d_login_account_valid));
                return;
            }
            // getVisible is true only for INVISIBLE, which was set just above, so this guard
            // passes whenever both checks passed.
            if (getVisible(mTvAccountHint)) {
                clearFocus();
                showLoading();
                mLoginPresenter.memberLogin(account, password);
            }
        } else if (v == mBtnRegister) {
            UIHelper.startMemberReg(this);
        } else if (v == mTvRegister) {
            UIHelper.startMemberReg(this);
        } else if (v == mBtnFacebook) {
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            // A cached token that has not expired skips the login dialog and goes straight to the
            // Graph exchange.
            if (accessToken != null && !accessToken.isExpired()) {
                Logger.i(" userId >>> " + accessToken.getUserId());
                executeAuthLoginAsync();
            } else {
                // The login result comes back later through onActivityResult, so registering the
                // callback right after the login call still catches it.
                LoginManager loginManager = LoginManager.getInstance();
                loginManager.logInWithReadPermissions(this, Arrays.asList("public_profile", "user_friends"));
                mCallbackManager = CallbackManager.Factory.create();
                loginManager.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {

                    @Override
                    public void onSuccess(LoginResult result) {
                        Logger.i("Facebook login success...");
                        // A null result is treated as an auth error with code E502576000103.
                        if (result != null) {
                            AccessToken accessToken = result.getAccessToken();
                            String userId = accessToken.getUserId();
                            Logger.i("userProfile userId >>>  " + userId);
                            executeAuthLoginAsync();
                        } else {
                            loginFailed("E502576000103", "Auth Error");
                        }
                    }

                    @Override
                    public void onCancel() {
                        Logger.i("Facebook login cancel...");
                        // 登录取消
                        loginFailed("E502576000102", "Auth cancel");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Logger.i("Facebook login onError >>> " + error.getMessage());
                        // 登录失败
                        loginFailed("E502576000103", "Auth error");
                    }
                });
            }
        } else if (v == mBtnGooglePlus) {
            // 添加 builder.requestIdToken(getString(R.string.server_client_id)); 获取到 Token
            GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
            int result = googleAPI.isGooglePlayServicesAvailable(this);
            // Only ConnectionResult.SUCCESS goes on to sign-in. Any other status reports
            // E502576000104, which shows the service-unavailable toast.
            if (result == ConnectionResult.SUCCESS) {
                GoogleSignInOptions googleSignOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .requestIdToken(getString(R.string.server_client_id))
                        .build();
                GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(this, googleSignOptions);
                Intent signInIntent = googleSignInClient.getSignInIntent();
                // Request code 0x100 (256) ties this launch to the first branch of
                // onActivityResult.
                startActivityForResult(signInIntent, 0x100);
            } else {
                loginFailed("E502576000104", "Google Play Service not available");
            }
        } else if (v == mTvForgetLogin) {
            UIHelper.startFindPassword(this);
        }
    }

    /**
     * Requests the Graph path /me/ with fields=token_for_business using the current access token.
     * The async callback parses the raw JSON into TokenResponse. A non-empty token goes to the
     * presenter; otherwise E502576000103 is reported.
     */
    private void executeAuthLoginAsync() {
        String fields = "/me/";
        String text = "token_for_business";
        Bundle bundle = new Bundle();
        bundle.putString(GraphRequest.FIELDS_PARAM, text);

        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), fields, bundle, HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                // The request can finish after onDestroy has nulled the presenter; in that case
                // the callback stops here.
                if (mLoginPresenter == null) {
                    return;
                }
                String graphRawResponse = response.getRawResponse();
                Logger.i("GraphRequest >>> " + graphRawResponse);
                TokenResponse tokenResponse = GsonUtils.GsonToBean(graphRawResponse, TokenResponse.class);
                if (tokenResponse != null && !TextUtils.isEmpty(tokenResponse.getToken_for_business())) {
                    mLoginPresenter.authLoginByFacebook(tokenResponse.getToken_for_business());
                } else {
                    loginFailed("E502576000103", "Auth Error");
                }
            }
        });
        request.executeAsync();
    }

    /**
     * True only when the view is non-null and exactly INVISIBLE; VISIBLE and GONE both give false.
     */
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0x100 matches the Google sign-in launch; any other request code is handed to the
        // Facebook CallbackManager.
        if (requestCode == 0x100) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when sign-in fails or is cancelled. Each such
                // failure is reported as E502576000103 with message "13", so it always lands in
                // the generic auth-error toast, never the timeout one.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                Logger.i("Signed in successfully, email >>> " + account.getEmail());
                mLoginPresenter.authLoginByGoogle(account.getEmail());
            } catch (ApiException e) {
                Logger.e("signInResult:failed code=" + e.getStatusCode());
                loginFailed("E502576000103", "13");
            }
        } else {
            // Fb 回调
            if (mCallbackManager != null) {
                mCallbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy runs first. Nulling the presenter afterwards is what the Graph
        // callback's null check depends on.
        super.onDestroy();
        if (mLoginPresenter != null) {
            mLoginPresenter.detachView();
            mLoginPresenter = null;
        }
    }
}
