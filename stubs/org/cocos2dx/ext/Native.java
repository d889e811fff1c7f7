/*
 * Stand-in for the engine's JNI class org.cocos2dx.ext.Native: its native methods live in the
 * game engine, which is not rebuilt; each one here is a call into the engine stand-in.
 */
package org.cocos2dx.ext;

import org.cocos2dx.lib.Cocos2dxEngine;

/**
 * Forwards each engine entry point by name and arguments to Cocos2dxEngine.call, which records it;
 * only nativeGetUID uses the answer, turning null into an empty string.
 */
public class Native {
    public static void nativeSetFromCountry(String country) {
        Cocos2dxEngine.call("nativeSetFromCountry", country);
    }

    public static void nativeSetIsRequestPermissionsReady(boolean ready) {
        Cocos2dxEngine.call("nativeSetIsRequestPermissionsReady", ready);
    }

    public static void nativeSendBiEvent(String eventName, String paramsJson) {
        Cocos2dxEngine.call("nativeSendBiEvent", eventName, paramsJson);
    }

    public static void postNotification(String name, String json) {
        Cocos2dxEngine.call("postNotification", name, json);
    }

    public static String nativeGetUID() {
        Object uid = Cocos2dxEngine.call("nativeGetUID");
        return uid == null ? "" : String.valueOf(uid);
    }

    public static void nativeSetGcmRegisterIdWithreason(String registerId, String reason) {
        Cocos2dxEngine.call("nativeSetGcmRegisterIdWithreason", registerId, reason);
    }

    public static void nativeSetBaiduRegisterIdWithReason(String channelId, String userId, String reason) {
        Cocos2dxEngine.call("nativeSetBaiduRegisterIdWithReason", channelId, userId, reason);
    }

    public static void nativeSetADMRegisterId(String registerId) {
        Cocos2dxEngine.call("nativeSetADMRegisterId", registerId);
    }

    public static void notifyGameTengXunWenJuanCommitStatus(String appId, String uid, String surveyId, int status) {
        Cocos2dxEngine.call("notifyGameTengXunWenJuanCommitStatus", appId, uid, surveyId, status);
    }
}
