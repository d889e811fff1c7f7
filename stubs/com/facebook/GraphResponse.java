/* Stand-in for the Facebook Android SDK's GraphResponse (com.facebook:facebook-core). */
package com.facebook;

public class GraphResponse {
    private final String rawResponse;

    GraphResponse(String rawResponse) {
        this.rawResponse = rawResponse;
    }

    public String getRawResponse() {
        return rawResponse;
    }
}
