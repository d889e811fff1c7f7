/*
 * Routes calls from the chat UI to game-side native code by handing each call, as a task, to the
 * game activity's public runOnGLThread method, which is found by reflection. Fire-and-forget
 * methods wrap a Runnable and log any failure. Getters wrap a Callable in a FutureTask and block
 * for up to TIMEOUT seconds, falling back to null or 0. Each hand-off first calls checkGLThread,
 * which refreshes the activity and the reflected method cached in two static fields, so no setup
 * call is needed. Chat events go a separate way: they are enriched with device and network state
 * and sent by reflection to a static sendBiEvent method.
 */
package com.dalrolio.chatservice.ndk;

import android.app.Activity;
import android.util.Log;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.mamager.UIManager;
import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.model.ntptime.TrueTime;
import com.dalrolio.chatservice.net.WebSocketManager;
import com.dalrolio.chatservice.util.LogUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static members; the shared state is the two cached fields below, which are read and
 * written without synchronization.
 */
public final class ECGNativeJniWrapper {
    /**
     * This name is matched against the activity's public methods in checkGLThread, and the first
     * match is cached.
     */
    private static final String GLTHRED_METHOD = "runOnGLThread";
    private static final int TIMEOUT = 5; //同步用的超时时间 单位秒
    private static final String TAG = "ECGNativeJniAdapter";

    /**
     * Cached game activity; it is fetched again from UIManager whenever it is null or finishing.
     */
    private static Activity sGameActivity = null;
    /**
     * Cached reflected method; it is looked up once and kept even when sGameActivity is replaced
     * by a newer activity.
     */
    private static Method sGLThreadMethod = null;

    /**
     * Blocks the caller for up to TIMEOUT seconds. It returns null if the activity or method is
     * missing, the call throws, or the task does not finish in time.
     */
    public static String getAllianceInfo() {
        return runOnGLThreadForResult(new Callable<String>() {
            @Override
            public String call() {
                return ECGNativeJniAdapter.getAllianceInfo();
            }
        });
    }

    public static int getRedPackageExpireTime(final String redPackageUid) {
        try {
            Integer ret = runOnGLThreadForResult(new Callable<Integer>() {
                @Override
                public Integer call() {
                    return ECGNativeJniAdapter.getRedPackageExpireTime(redPackageUid);
                }
            });
            // A null result from a timeout or failure is reported as 0 instead of being unboxed,
            // which would throw NullPointerException.
            return (ret != null) ? ret : 0;
        } catch (Exception e) {
            SDKLog.d(TAG, "getRedPackageExpireTime", e);
            return 0;
        }
    }

    /**
     * Returns as soon as the task is handed to the activity and does not wait for it to run. The
     * methods down to playNewPlayerGuideVideoFinish follow the same pattern.
     */
    public static void viewRedPackage(final String redPackageUid) {
        try {
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    ECGNativeJniAdapter.viewRedPackage(redPackageUid);
                }
            });
        } catch (Exception e) {
            SDKLog.d(TAG, "viewRedPackage", e);
        }
    }

    public static void pickRedPackage(final String redPackageUid) {
        try {
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    ECGNativeJniAdapter.pickRedPackage(redPackageUid);
                }
            });
        } catch (Exception e) {
            SDKLog.d(TAG, "pickRedPackage", e);
        }
    }

    public static void h5CallGame(final String actionArgs) {
        try {
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    ECGNativeJniAdapter.h5CallGame(actionArgs);
                }
            });
        } catch (Exception e) {
            SDKLog.d(TAG, "h5CallGame", e);
        }
    }

    public static void saveImageToPhotoAlbumResult(final boolean result) {
        try {
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    ECGNativeJniAdapter.saveImageToPhotoAlbumResult(result);
                }
            });
        } catch (Exception e) {
            SDKLog.d(TAG, "saveImageToPhotoAlbumResult", e);
        }
    }

    public static void commonMessageClick(final String param) {
        try {
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    ECGNativeJniAdapter.commonMessageClick(param);
                }
            });
        } catch (Exception e) {
            SDKLog.d(TAG, "commonMessageClick", e);
        }
    }

    public static void playNewPlayerGuideVideoFinish(final int step) {
        try {
            runOnGLThread(() -> ECGNativeJniAdapter.playNewPlayerGuideVideoFinish(step));
        } catch (Exception e) {
            SDKLog.d(TAG, "playNewPlayerGuideVideoFinish", e);
        }
    }

    /**
     * Truncates the fractional part toward zero and widens the result back to double; for example,
     * 12.7 becomes 12.0. Unlike the other calls, this one runs directly on the caller's thread.
     */
    public static double getRegTime() {
        return Double.valueOf(ECGNativeJniAdapter.nativeGetRegTime()).longValue();
    }
    
    /**
     * Fills param in place, so the caller's map gains the extra keys. param must not be null,
     * because it is written before any try block.
     */
    public static void postChatEventToNative(String actionName, HashMap<String, Object> param) {
        // The event is dropped when the log_seawar_chat_stuck switch reports disabled.
        if (SwitchManager.isDisable("log_seawar_chat_stuck")) {
            SDKLog.d(TAG, "开关没有打开，postChatEventToNative不可用");
            return;
        }

        //如果是模拟器
        if (ChatServiceController.isEmulator) {
            SDKLog.d(TAG, "模拟器上报事件丢弃");
            return;
        }

        param.put("chatServerInfo", WebSocketManager.getInstance().getCurrentServerInfo());
        try {
            param.put("isNtpTimeEnable", TrueTime.isInitialized());
            // Each lookup is independent: a missing class or method only leaves its key out, and
            // the event is still sent.
            try {
                Class deviceUtil = Class.forName("org.dalvaria.util.DeviceUtil");
                Method method = deviceUtil.getMethod("getDeviceInfos");
                param.put("deviceInfo", (String) method.invoke(null));
            } catch (Exception e) {
                //找不到类什么都不做
            }
            try {
                Class deviceUtil = Class.forName("org.dalvaria.IF.NetClientManager");
                Method method = deviceUtil.getMethod("isNetWorkOK");
                Boolean isGameServerAvailable = (Boolean) method.invoke(null);
                param.put("isGameServerAvailable", isGameServerAvailable);
            } catch (Exception e) {
                //找不到类什么都不做
            }
            try {
                Class deviceUtil = Class.forName("org.dalvaria.util.CommonUtil");
                Method method = deviceUtil.getMethod("isAppInForeground");
                Boolean isAppInForeground = (Boolean) method.invoke(null);
                param.put("isAppInForeground", isAppInForeground);
            } catch (Exception e) {
                //找不到类什么都不做
            }

            // Any other failure while collecting or logging the values aborts the event without
            // sending it.
            LogUtil.printVariablesWithFuctionName(Log.INFO, TAG, actionName, param);
        } catch (Exception e) {
            SDKLog.d(TAG, "postChatEventToNative", e);
            return;
        }
        try {
            // Sent synchronously on the calling thread. If the class or sendBiEvent is absent, or
            // the call throws, the event is dropped without a log.
            Class cppCallJava = Class.forName("org.cocos2dx.ext.CppCallJava");
            Method method = cppCallJava.getMethod("sendBiEvent",
                new Class[] {String.class, HashMap.class});
            method.invoke(null, actionName, param);
            return;
        } catch (Exception e) {
            return;
        }
    }


    /**
     * Only the PAY_FAILED, PAY_EXCEPTION and PAY_UNKNOW codes are posted; a null constant or any
     * other code is ignored inside the task.
     */
    public static void postPayEventToNative(ECGNdkConstant constant, String errorMsg) {
        try {
            runOnGLThread(() -> {
                if (constant == null) {
                    return;
                }

                if (constant.getCode() == ECGNdkConstant.PAY_FAILED.getCode()
                    || constant.getCode() == ECGNdkConstant.PAY_EXCEPTION.getCode()
                    || constant.getCode() == ECGNdkConstant.PAY_UNKNOW.getCode()) {
                    String json = null;
                    // This try has only a finally, so the native post still happens if building
                    // the JSON throws something other than JSONException. In that case an empty
                    // string is logged and posted.
                    try {
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("errorCode", constant.getCode());
                            obj.put("actionName", constant.getAction());
                            obj.put("errorMessage", errorMsg);
                            json = obj.toString();
                        } catch (JSONException jsonException) {
                            // On JSONException, a hand-formatted string replaces the object. It
                            // uses PAY_EXCEPTION's code and action instead of the original ones
                            // and keeps errorMsg.
                            json = String.format(Locale.US,
                                "{\"errorCode\":%d," + "\"actionName\":%s," + "\"errorMessage\":%s}",
                                ECGNdkConstant.PAY_EXCEPTION.getCode(),
                                ECGNdkConstant.PAY_EXCEPTION.getAction(), errorMsg);
                        }
                    } finally {
                        Log.i("PAYResult", (json != null) ? json : "");
                        ECGNativeJniAdapter.nativePostPayEvent((json != null) ? json : "");
                    }
                }
            });
        } catch (Exception e) {
            SDKLog.d(TAG, "postPayEventToNative", e);
        }
    }

    public static void notifyKnightTeamLatestMessage(final int type, final String title, final String content,
        final String time) {
        try {
            runOnGLThread(
                () -> ECGNativeJniAdapter.notifyKnightTeamLatestMessage(type, title, content, time));
        } catch (Exception e) {
            SDKLog.d(TAG, "notifyKnightTeamLatestMessage", e);
        }
    }

    /**
     * From here to getRedEnvelopePayData, the methods ignore their arguments and return false,
     * null, 0 or nothing, without calling native code.
     */
    public static void setInvitationCodeAndPlatform(String s1, String s2) {
    }

    public static boolean callPayment(String s1, int i1, int i2, String s2) {
        return false;
    }

    public static void setParamStrFromShareUrl(String s) {
    }

    public static boolean isVnAuditVersion() {
        return false;
    }

    public static void showCrossServiceSetting(String s) {
    }

    public static boolean isCrossServerNow() {
        return false;
    }

    public static void startPlayLaunchVideo() {

    }

    public static void playLaunchVideoFinish() {
    }

    public static void onAdMobLoadFinish(String adUnitId) {
    }

    public static void onAdMobPlayFinish(String adUnitId, int rewardType, int rewardCount) {
    }

    public static void rewardUserAfterPlayAdvertise() {
    }

    public static void playInsideRewerdVideoFinishCallBack(int rewardType, int rewardCount) {
    }

    public static String getWebViewActivityCenterPlayerParam() {
        return null;
    }

    public static void webViewCloseNotificationGame() {
    }

    public static void setPushSettingSwitch(int index, boolean open) {
    }

    public static void notifyIPPingCostTime(String ip, int costTime) {
    }

    public static void notifyGameChatInitFinish() {
    }

    public static boolean getPushSettingSwitch(int index) {
        return false;
    }

    public static void authNameAndIdCard(String fullName, String idNum, int source) {

    }

    public static boolean isRealNameAuth() {
        return false;
    }

    public static boolean isAllowAllianceChatPush() {
        return false;
    }

    public static String getAudioUploadParamMd5(String moduleKey, String filePath, String action,
        String type) {
        return null;
    }

    public static boolean isChinaPlatForm() {
        return false;
    }

    public static int getUserCanBuyRedEnvelopeNum()
    {
        return 0;
    }

    public static String getRedEnvelopePayData()
    {
        return null;
    }

    /**
     * 在GL线程同步执行并取结果，超时或出错返回null
     */
    private static <T> T runOnGLThreadForResult(final Callable<T> body) {
        try {
            // FutureTask is both a Runnable and a Future, so the same object is handed off and
            // then waited on. An exception thrown by body surfaces at get as an
            // ExecutionException.
            FutureTask<T> task = new FutureTask<T>(body);
            runOnGLThread(task);
            // If runOnGLThread cannot find the activity or method, it only logs, so the task never
            // runs. get then waits the full 5 seconds before timing out and returning null.
            return task.get(TIMEOUT, TimeUnit.SECONDS);
        } catch (Exception e) {
            SDKLog.d(TAG, "runOnGLThreadForResult", e);
            return null;
        }
    }

    /**
     * 普通异步调用
     */
    private static void runOnGLThread(Runnable task) {
        try {
            // checkGLThread throws when there is no usable activity or method. The exception is
            // logged here and the task is dropped, so callers never see it.
            checkGLThread();
            if (sGLThreadMethod != null && sGameActivity != null) {
                // Invoked on the activity instance with the task as its only argument; when the
                // task actually runs depends on that method.
                sGLThreadMethod.invoke(sGameActivity, task);
            }
        } catch (Exception e) {
            SDKLog.d(TAG, "runOnGLThread", e);
        }
    }

    /**
     * 获取Method
     */
    private static void checkGLThread() {
        // A finishing activity is treated like a missing one and is fetched again from UIManager
        // on each call.
        if (sGameActivity == null || sGameActivity.isFinishing()) {
            sGameActivity = UIManager.getGameActivity();
        }
        if (sGameActivity == null || sGameActivity.isFinishing()) {
            throw new IllegalStateException("GameActivity is null or finish!");
        }
        if (sGLThreadMethod == null) {
            // getMethods includes inherited public methods. If several share the name, the first
            // one returned is cached, with no check on its parameter types.
            for (Method method : sGameActivity.getClass().getMethods()) {
                if (method != null && GLTHRED_METHOD.equals(method.getName())) {
                    sGLThreadMethod = method;
                    break;
                }
            }
        }
        if (sGLThreadMethod == null) {
            throw new IllegalStateException("Game GLThread not found!");
        }
    }
}
