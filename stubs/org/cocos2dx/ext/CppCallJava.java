/*
 * Stand-in for the engine's class that takes analytics events from Java (the native side is not
 * rebuilt): each event goes to the engine stand-in as a sendBiEvent call.
 */
package org.cocos2dx.ext;

import org.cocos2dx.lib.Cocos2dxEngine;

import java.util.HashMap;
import java.util.TreeMap;

public final class CppCallJava {
    private CppCallJava() {
    }

    public static void sendBiEvent(String actionName, HashMap<String, Object> param) {
        Cocos2dxEngine.call("sendBiEvent", actionName, new TreeMap<>(param).toString());
    }
}
