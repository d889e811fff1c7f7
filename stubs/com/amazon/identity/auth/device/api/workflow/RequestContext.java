/* Stand-in for Login with Amazon's RequestContext (com.amazon.identity.auth.device.api.workflow). */
package com.amazon.identity.auth.device.api.workflow;

import android.content.Context;

import com.amazon.identity.auth.device.api.authorization.AuthorizeListener;

public class RequestContext {
    private final Context context;
    private AuthorizeListener authorizeListener;

    private RequestContext(Context context) {
        this.context = context;
    }

    public static RequestContext create(Context context) {
        return new RequestContext(context);
    }

    /**
     * Results reach this listener without onResume, which Login with Amazon requires first.
     */
    public void registerListener(AuthorizeListener listener) {
        authorizeListener = listener;
    }

    public AuthorizeListener getAuthorizeListener() {
        return authorizeListener;
    }

    public Context getContext() {
        return context;
    }
}
