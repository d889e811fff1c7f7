package com.selvotix.sdk.base;

/** The account SDK's settings that the game gives through Delegate.config. */
public class GameSdkConfig {

    /** Whether Facebook and Google sign-in are offered beside the account login. */
    public boolean authorizedEnabled = true;
}
