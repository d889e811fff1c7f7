/*
 * memberReg posts the five form fields in a fixed order to the register path through AccountApi,
 * then splits the answer into success and failure the same way a login does.
 */
package com.selvotix.sdk.mvp.presenter;

import com.selvotix.sdk.mvp.model.AccountApi;
import com.selvotix.sdk.mvp.model.ApiResponse;
import com.selvotix.sdk.mvp.view.MemberRegView;
import com.selvotix.sdk.tools.SpUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/** Registers an account on the account server. */
public class RegisterPresenter extends BasePresenter<MemberRegView> {

    public void memberReg(String account, String password, String fullName, String email, String telephone) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("account", account);
        params.put("password", password);
        params.put("fullName", fullName);
        params.put("email", email);
        params.put("telephone", telephone);
        AccountApi.post("/member/register", params, new AccountApi.Callback() {
            @Override
            public void onResponse(ApiResponse response) {
                if (ApiResponse.SUCCESS.equals(response.getCode())) {
                    // The new member is saved before the screen is told, so SpUtil.getMemberInfo
                    // returns it even when the screen has already detached.
                    SpUtil.saveMemberInfo(response.getData());
                    if (mView != null) {
                        mView.regSuccess(response.getCode(), response.getData());
                    }
                } else if (mView != null) {
                    mView.regFailed(response.getCode(), response.getMsg());
                }
            }
        });
    }
}
