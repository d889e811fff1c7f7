/*
 * Logs through LogUtil.d, so nothing appears unless the module's debug flag is on.
 */
package com.dalrolio.optc.log.http.interceptor;

import com.dalrolio.optc.log.LogUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/** Logs each request and, when asked, the answer's status. */
public class LoggerInterceptor implements Interceptor {
    private final String tag;
    private final boolean showResponse;

    public LoggerInterceptor(String tag, boolean showResponse) {
        this.tag = tag;
        this.showResponse = showResponse;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        LogUtil.d(tag, request.method() + " " + request.url());
        // If proceed throws, the exception passes up and no response line is logged.
        Response response = chain.proceed(request);
        if (showResponse) LogUtil.d(tag, response.code() + " " + request.url());
        return response;
    }
}
