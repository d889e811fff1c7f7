/*
 * Stand-in for the forum ("cafe") SDK, an outside library that can't be had: base of its models.
 */
package com.naver.glink.android.sdk.model;

import com.google.gson.GsonBuilder;

public class BaseModel {
    public String toJsonString() {
        return new GsonBuilder().create().toJson(this);
    }
}
