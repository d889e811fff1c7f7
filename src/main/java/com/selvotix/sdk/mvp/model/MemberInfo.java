package com.selvotix.sdk.mvp.model;

import java.io.Serializable;

/** The member account that the account server answers on a login or a registration. */
public class MemberInfo implements Serializable {

    private String memberId;
    private String account;
    private String fullName;
    private String email;
    private String telephone;
    private String token;

    public String getMemberId() {
        return memberId;
    }

    public String getAccount() {
        return account;
    }
}
