/*
 * Stand-in for the forum ("cafe") SDK, an outside library that can't be had: base of every
 * answer of the cafe server, read from its JSON.
 */
package com.naver.glink.android.sdk.api;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.naver.glink.android.sdk.R;

public class Response {
    public String message;
    public Error error;
    /** The answer's payload as JSON, for the article page's scripts (javascript:addComment(...)). */
    public JsonElement returnValue;

    public static class Error {
        public String errorCode;
        public String errorMessage;
    }

    public String getMessage() {
        return message;
    }

    public Error getError() {
        return error;
    }

    public boolean hasErrorMessage() {
        return error != null && !TextUtils.isEmpty(error.errorMessage);
    }

    public static String getErrorMessage(Context context, Response response) {
        if (response != null && response.hasErrorMessage()) {
            return response.error.errorMessage;
        }
        return context.getString(R.string.network_error);
    }
}
