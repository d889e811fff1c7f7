package com.dalrolio.chatservice.chatui.mamager.model;

/** The game's answer to a red-envelope payment: status 0 is paid. */
public class RedPackagePayItemResult {
    private int status = -1;
    private String errorMsg;

    public int getStatus() {
        return status;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
