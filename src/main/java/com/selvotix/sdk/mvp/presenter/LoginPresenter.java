/*
 * memberLogin and the two sign-in methods each fill an ordered map of form fields and pass it,
 * with their server path, to login, which posts it through AccountApi. A success code stores the
 * answer's member in SpUtil before the view hears of it, so the member is kept even if the screen
 * has gone. Any other code hands the server's code and message to loginFailed.
 */
package com.selvotix.sdk.mvp.presenter;

import com.selvotix.sdk.mvp.model.AccountApi;
import com.selvotix.sdk.mvp.model.ApiResponse;
import com.selvotix.sdk.mvp.view.MemberLoginView;
import com.selvotix.sdk.tools.SpUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/** Logs in on the account server with an account and password, or with a Facebook or Google identity. */
public class LoginPresenter extends BasePresenter<MemberLoginView> {

    public void memberLogin(String account, String password) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("account", account);
        params.put("password", password);
        login("/member/login", params);
    }

    public void authLoginByFacebook(String tokenForBusiness) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("token", tokenForBusiness);
        login("/member/auth/facebook", params);
    }

    public void authLoginByGoogle(String email) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("email", email);
        login("/member/auth/google", params);
    }

    private void login(String path, Map<String, String> params) {
        AccountApi.post(path, params, new AccountApi.Callback() {
            @Override
            public void onResponse(ApiResponse response) {
                if (ApiResponse.SUCCESS.equals(response.getCode())) {
                    SpUtil.saveMemberInfo(response.getData());
                    // mView is read when the answer arrives, not when the request was sent, so a
                    // screen detached in between gets no call.
                    if (mView != null) {
                        mView.loginSuccess(response.getCode(), response.getData());
                    }
                } else if (mView != null) {
                    mView.loginFailed(response.getCode(), response.getMsg());
                }
            }
        });
    }
}
