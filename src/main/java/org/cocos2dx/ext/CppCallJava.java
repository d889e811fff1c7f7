package org.cocos2dx.ext;

import java.util.HashMap;

import org.json.JSONObject;

/** Java's calls into the engine's C++ side that carry data for it. */
public class CppCallJava {
    /** A BI event for the engine to report, its parameters as a JSON object. */
    public static void sendBiEvent(String eventName, HashMap<String, Object> params) {
        Native.nativeSendBiEvent(eventName, new JSONObject(params).toString());
    }
}
