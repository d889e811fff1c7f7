/*
 * Forwards the chat service's requests to the game engine by name through Cocos2dxEngine.call and
 * converts the untyped answers. The private helpers give the typed defaults: empty text, false or
 * 0 when the engine returns null. Each public method is a one-line call with that conversion, and
 * runOnGLThread picks the thread that work for the engine runs on.
 */
package com.dalrolio.chatservice.ndk;

import com.dalrolio.chatservice.controller.ChatServiceController;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxEngine;

/**
 * The chat service's calls into the game engine (the native side of ECGNaviteAdapter). Each one is
 * a call into the engine, answered by it.
 */
public class ECGNativeJniAdapter {
    /** Runs on the game's GL thread through the host activity; without one, on the caller's thread. */
    public static void runOnGLThread(Runnable runnable) {
        // A null or non-Cocos host activity fails this check, so the runnable runs at once on the
        // calling thread.
        if (ChatServiceController.hostActivity instanceof Cocos2dxActivity) {
            ((Cocos2dxActivity) ChatServiceController.hostActivity).runOnGLThread(runnable);
        } else {
            runnable.run();
        }
    }

    private static Object call(String name, Object... args) {
        return Cocos2dxEngine.call(name, args);
    }

    private static String string(Object value) {
        return value == null ? "" : value.toString();
    }

    private static boolean bool(Object value) {
        // A Boolean is returned as is; any other value goes through parseBoolean, so "TRUE" is
        // true but "1" is false.
        return value instanceof Boolean ? (Boolean) value : value != null && Boolean.parseBoolean(value.toString());
    }

    private static int number(Object value) {
        // A Number is truncated by intValue, so 3.9 gives 3; text is parsed with parseInt, and
        // text that is not an integer, such as "3.5", throws NumberFormatException to the caller.
        return value instanceof Number ? ((Number) value).intValue() : value == null ? 0 : Integer.parseInt(value.toString());
    }

    public static String getChatConfigUrls() {
        return string(call("getChatConfigUrls"));
    }

    public static boolean isTestServer() {
        return bool(call("isTestServer"));
    }

    public static double nativeGetRegTime() {
        Object value = call("nativeGetRegTime");
        // The same rules as number, with doubles: null gives 0, and text is parsed with
        // parseDouble.
        return value instanceof Number ? ((Number) value).doubleValue() : value == null ? 0 : Double.parseDouble(value.toString());
    }

    public static String getAllianceInfo() {
        return string(call("getAllianceInfo"));
    }

    public static int getRedPackageExpireTime(String redPackageUid) {
        // The red package's uid is the only argument; a null answer from the engine gives 0.
        return number(call("getRedPackageExpireTime", redPackageUid));
    }

    public static void viewRedPackage(String redPackageUid) {
        call("viewRedPackage", redPackageUid);
    }

    public static void pickRedPackage(String redPackageUid) {
        call("pickRedPackage", redPackageUid);
    }

    public static void h5CallGame(String actionArgs) {
        call("h5CallGame", actionArgs);
    }

    public static void setInvitationCodeAndPlatform(String code, String platform) {
        call("setInvitationCodeAndPlatform", code, platform);
    }

    public static void setParamStrFromShareUrl(String url) {
        call("setParamStrFromShareUrl", url);
    }

    public static void webViewCloseNotificationGame() {
        call("webViewCloseNotificationGame");
    }

    public static void saveImageToPhotoAlbumResult(boolean result) {
        call("saveImageToPhotoAlbumResult", result);
    }

    public static void commonMessageClick(String param) {
        call("commonMessageClick", param);
    }

    public static void playNewPlayerGuideVideoFinish(int step) {
        call("playNewPlayerGuideVideoFinish", step);
    }

    public static void nativePostPayEvent(String json) {
        call("nativePostPayEvent", json);
    }

    public static void notifyKnightTeamLatestMessage(int type, String title, String content, String time) {
        call("notifyKnightTeamLatestMessage", type, title, content, time);
    }

    public static String getWebViewActivityCenterPlayerParam() {
        return string(call("getWebViewActivityCenterPlayerParam"));
    }

    public static void startPlayLaunchVideo() {
        call("startPlayLaunchVideo");
    }

    public static void playLaunchVideoFinish() {
        call("playLaunchVideoFinish");
    }

    public static void showCrossServiceSetting(String allianceId) {
        call("showCrossServiceSetting", allianceId);
    }

    public static void authNameAndIdCard(String name, String idCard, int type) {
        call("authNameAndIdCard", name, idCard, type);
    }

    public static boolean isRealNameAuth() {
        return bool(call("isRealNameAuth"));
    }

    public static String getAudioUploadParamMd5(String appId, String md5, String time, String userId) {
        return string(call("getAudioUploadParamMd5", appId, md5, time, userId));
    }

    public static int getUserCanBuyRedEnvelopeNum() {
        return number(call("getUserCanBuyRedEnvelopeNum"));
    }

    public static boolean isCrossServerNow() {
        return bool(call("isCrossServerNow"));
    }

    public static String getRedEnvelopePayData() {
        return string(call("getRedEnvelopePayData"));
    }

    public static boolean callPayment(String itemId, int type, int size, String message) {
        // Reports whether the engine accepted the payment call, converted by bool, so a null
        // answer is false.
        return bool(call("callPayment", itemId, type, size, message));
    }

    public static void rewardUserAfterPlayAdvertise() {
        call("rewardUserAfterPlayAdvertise");
    }

    public static void playInsideRewerdVideoFinishCallBack(int result, int type) {
        call("playInsideRewerdVideoFinishCallBack", result, type);
    }

    public static void onAdMobLoadFinish(String unitId) {
        call("onAdMobLoadFinish", unitId);
    }

    public static void onAdMobPlayFinish(String unitId, int result, int type) {
        call("onAdMobPlayFinish", unitId, result, type);
    }
}
