package com.selvotix.sdk.interf;

import com.selvotix.sdk.base.GameSdkConfig;
import com.selvotix.sdk.mvp.model.MemberInfo;

/** What the game hands the account SDK before it opens the login screen. */
public final class Delegate {

    /** Told of the member once a login or a registration has succeeded. */
    public static LoginCallback loginCallback;

    /** The SDK's settings; none means every way to log in is offered. */
    public static GameSdkConfig config;

    public interface LoginCallback {
        void onSuccess(String code, MemberInfo info);
    }

    private Delegate() {
    }
}
