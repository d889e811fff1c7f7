package com.dalrolio.chatservice.controller;

import org.cocos2dx.lib.Cocos2dxEngine;

/** Calls into the game engine by method name. */
public class JniController {
    private static final JniController instance = new JniController();

    public static JniController getInstance() {
        return instance;
    }

    public Object excuteJNIMethod(String methodName, Object[] params) {
        return nativeExcuteJNIMethod(methodName, params);
    }

    public void excuteJNIVoidMethod(String methodName, Object[] params) {
        nativeExcuteJNIMethod(methodName, params);
    }

    /** The engine's JNI entry, answered by the engine stand-in. */
    private static Object nativeExcuteJNIMethod(String methodName, Object[] params) {
        return Cocos2dxEngine.call(methodName, params);
    }
}
