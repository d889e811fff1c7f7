/*
 * Stand-in for the Facebook Android SDK's GraphRequest (com.facebook:facebook-core) and for the
 * Graph API server behind it, which is not rebuilt: a GET of /me answers the signed-in local
 * user's fields (id, token_for_business) as JSON, on the main thread like the real async call.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class GraphRequest {
    public static final String FIELDS_PARAM = "fields";

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters == null ? new Bundle() : parameters;
        this.httpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
        this.callback = callback;
    }

    /**
     * The SDK sends the request over the network in the background; here the answer is built at
     * once on the calling thread, and only the callback goes to the main thread.
     */
    public void executeAsync() {
        final GraphResponse response = new GraphResponse(answer());
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) callback.onCompleted(response);
        });
    }

    private String answer() {
        try {
            if (accessToken == null || accessToken.isExpired()) {
                return error("An active access token must be used to query information about the current user.");
            }
            String path = graphPath.replaceAll("^/+|/+$", "");
            // Only GET /me is answered, unlike the Graph API, which serves other nodes and
            // methods.
            if (httpMethod != HttpMethod.GET || !path.equals("me")) {
                return error("Unsupported request: " + httpMethod + " /" + path);
            }
            JSONObject me = new JSONObject();
            String fields = parameters.getString(FIELDS_PARAM, "id");
            for (String field : fields.split(",")) {
                field = field.trim();
                if (field.equals("id")) {
                    me.put("id", accessToken.getUserId());
                } else if (field.equals("token_for_business")) {
                    me.put("token_for_business", UUID.nameUUIDFromBytes(("business:" + accessToken.getUserId())
                            .getBytes(StandardCharsets.UTF_8)).toString().replace("-", ""));
                } else {
                    return error("Tried accessing nonexisting field (" + field + ") on node type (User)");
                }
            }
            return me.toString();
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
    }

    private static String error(String message) throws JSONException {
        return new JSONObject().put("error", new JSONObject().put("message", message)).toString();
    }
}
