/*
 * Lists three pay failure outcomes, each pairing a negative code with an action name; the getters
 * return them unchanged.
 */
package com.dalrolio.chatservice.ndk;

/** Pay events reported to the game. */
public enum ECGNdkConstant {
    PAY_FAILED(-1, "payFailed"),
    PAY_EXCEPTION(-2, "payException"),
    PAY_UNKNOW(-3, "payUnknow");

    private final int code;
    private final String action;

    ECGNdkConstant(int code, String action) {
        this.code = code;
        this.action = action;
    }

    public int getCode() {
        return code;
    }

    public String getAction() {
        return action;
    }
}
