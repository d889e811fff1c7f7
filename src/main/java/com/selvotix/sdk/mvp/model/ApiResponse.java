package com.selvotix.sdk.mvp.model;

/** The account server's answer: a result code ("C502570000000" for success), a text and the member. */
public class ApiResponse {

    public static final String SUCCESS = "C502570000000";

    private String code;
    private String msg;
    private MemberInfo data;

    public ApiResponse(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public MemberInfo getData() {
        return data;
    }
}
