/*
 * Callbacks through which RegisterPresenter reports a registration's outcome to its screen.
 */
package com.selvotix.sdk.mvp.view;

import com.selvotix.sdk.mvp.model.MemberInfo;

public interface MemberRegView {

    void regSuccess(String code, MemberInfo info);

    void regFailed(String code, String msg);
}
