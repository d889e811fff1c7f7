/*
 * Callbacks through which LoginPresenter reports a login's outcome to its screen.
 */
package com.selvotix.sdk.mvp.view;

import com.selvotix.sdk.mvp.model.MemberInfo;

public interface MemberLoginView {

    void loginSuccess(String code, MemberInfo info);

    void loginFailed(String errorCode, String errorMsg);
}
