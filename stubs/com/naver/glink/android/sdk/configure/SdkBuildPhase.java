/*
 * Stand-in for the forum ("cafe") SDK, an outside library that can't be had: its build phases.
 */
package com.naver.glink.android.sdk.configure;

public enum SdkBuildPhase {
    DEV, REAL
}
