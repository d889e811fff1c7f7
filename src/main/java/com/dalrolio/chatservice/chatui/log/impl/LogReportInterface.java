/*
 * Report methods for errors and chat events, each taking a JSON payload.
 */
package com.dalrolio.chatservice.chatui.log.impl;

import org.json.JSONObject;

/** Posts client logs to the chat server. */
public interface LogReportInterface {
    void reportError(String key, String url, JSONObject param);

    void reportError(JSONObject param);

    void reportChat(JSONObject param);

    class Factory {
        /**
         * Each call builds a new LogReportV1Impl bound to the given url.
         */
        public static LogReportInterface create(String url) {
            return new LogReportV1Impl(url);
        }
    }
}
