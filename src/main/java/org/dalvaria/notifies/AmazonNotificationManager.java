/*
 * Chooses a push channel for the device, registers with it, and passes each registration result
 * with a numeric reason code to the native layer and PushInfoManager; it also turns incoming push
 * messages into local notifications. The static fields pushType and gcmId are shared across calls:
 * doRegisterPushService clears gcmId, picks the type through getPushType, then registers. FCM and
 * GCM are registered here, and for GCM a 30-second check falls back to BAIDU if no id arrived. The
 * doWhenRegistered callbacks only report results and don't change the chosen type.
 */
package org.dalvaria.notifies;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.dalrolio.chatservice.push.PushInfoManager;
import com.dalrolio.chatservice.util.NotificationsUtils;
import com.google.android.gcm.GCMAsyncTask;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.cocos2dx.ext.Native;
import org.dalvaria.IF.IF;
import org.dalvaria.IF.R;
import org.dalvaria.util.GameContext;

public class AmazonNotificationManager {
    private static String TAG = "COK MultiNotification AmazonNotificationManager";
    /**
     * BAIDU is both the default and the fallback; getPushType only overwrites it when it detects a
     * channel, so a device with none keeps the previous value.
     */
    private static PushType pushType = PushType.BAIDU;
    /**
     * Stays empty until doWhenRegisteredGCM stores an id; the 30-second check treats a blank value
     * as failure.
     */
    private static String gcmId = "";

    public static void doWhenLogin() {
        Log.d(TAG, "doWhenLogin");
        // 注册推送账号
        GameContext.getGameInstance().registerPushService();
    }

    public static void doRegisterPushService() {
        Log.d(TAG, "doRegisterPushService");
        // Clearing first means an id from an earlier registration can't hold off the GCM timeout
        // fallback.
        clearCache();
        getPushType();
        doRegisterPushAccount();
    }
    private static boolean hasPermissionsForStatusBar() {
        return NotificationsUtils.allowNotification(GameContext.getActivityInstance().getApplicationContext());
    }

    public static void doRegisterPushAccount() {
        Log.d(TAG, "doRegisterPushAccount " + pushType + " for push");
        // Only GCM and FCM have cases, so for ADM or BAIDU this does nothing; the GCM fallback
        // therefore switches the type without registering anything here.
        switch (pushType) {
            case GCM:
                // 注册gcm推送，30秒内没拿到id就改用百度推送
                GameContext.getGameInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            new GCMAsyncTask()
                                    .executeOnExecutor(
                                        AsyncTask.THREAD_POOL_EXECUTOR,
                                        new Activity[]{GameContext.getActivityInstance()});
                            // Each attempt gets its own single-thread scheduler; shutting it down
                            // right after scheduling still lets the delayed check run, which is
                            // the default for scheduled executors, and lets the thread end
                            // afterwards.
                            ScheduledExecutorService runnableExecutorAsync = Executors.newSingleThreadScheduledExecutor();
                            runnableExecutorAsync.schedule(new Runnable() {
                                @Override
                                public void run() {
                                    // Blank also covers a null id, so an empty result passed to
                                    // doWhenRegisteredGCM still triggers the fallback.
                                    if(StringUtils.isBlank(gcmId)) {
                                        doWhenRegisterGCMError();
                                    }
                                }
                            }, 30, TimeUnit.SECONDS);
                            runnableExecutorAsync.shutdown();
                        } catch (Exception e) {
                            System.out.println("AmazonNM doRegisterPushAccount" + e.getMessage());
                        }
                    }
                });
                break;
            case FCM:
                // 注册fcm推送
                GameContext.getGamePublisher().registerFCM();
                break;
        }
    }

    private static void clearCache(){
        gcmId = "";
    }

    /**
     * The reason depends on whether an id came back and whether notifications are allowed: a blank
     * id gives 4 or 5, a real id gives 6 or 7, with the allowed case first in each pair. The raw
     * id, even null, is stored and sent on.
     */
    public static void doWhenRegisteredGCM(String reid) {
        Log.d(TAG, "doWhenRegisteredGCM : " + reid);
        // 处理gcm推送的返回结果
        gcmId = reid;
        String reason = "6";//（注册了，开）：6
        if(reid == null || reid.trim().length() == 0) {
            if(hasPermissionsForStatusBar()) {
                Log.e("@@fasong-g-y", "" + gcmId);//（系统开，app开）= 4
                reason = "4";
            } else {
                Log.e("@@fasong-g-n", "" + gcmId);//（系统开，app关）= 5
                reason = "5";
            }
        }else if(hasPermissionsForStatusBar()) {
            Log.e("@@fasong-g-y", "" + gcmId);//（注册了，开）：6
            reason = "6";
        } else {
            Log.e("@@fasong-g-n", "" + gcmId);//（注册了，关）：7
            reason = "7";
        }
        Native.nativeSetGcmRegisterIdWithreason(reid, reason);
        PushInfoManager.uploadGoogleGcmPush(reid,reason);
    }

    public static void doWhenRegisterGCMError() {
        // 注册gcm失败，使用百度推送
        pushType = PushType.BAIDU;
        doRegisterPushAccount();
    }

    public static void doWhenRegisteredBaidu(String channelId, String userId) {
        // The reason starts at 0 and stays 0 when notifications are allowed and both ids are
        // non-empty. Allowed with either id empty gives 1; not allowed gives 2 with both ids
        // present or 3 with either missing. Neither id may be null, since equals is called on
        // both.
        String reason = "0";
        if (hasPermissionsForStatusBar()) {
            Log.e("@@fasong-b-y", "channelId:" + channelId + "....userId:" + userId + ":stab:1:gcmid:"+gcmId);
            if((userId.equals("") || channelId.equals("")) && (userId.equals("") || channelId.equals(""))){
                reason = "1";//（系统开，app开）= 1
            }
        } else {
            Log.e("@@fasong-b-n", "channelId:" + channelId + "....userId:" + userId + ":stab:1:gcmid:"+gcmId);
            if(!userId.equals("") && !channelId.equals("")){
                reason = "2";//（系统关，app开）= 2
            }else if(userId.equals("") || channelId.equals("")){
                reason = "3";//（系统关，app关）= 3
            }
        }
        Native.nativeSetBaiduRegisterIdWithReason(channelId, userId, reason);
        PushInfoManager.uploadBaiduPush(userId, channelId, reason);
    }


    public static void doWhenRegisteredADM(String aid) {
        // ADM results are reported with reason 0 and no notification-permission check.
        Native.nativeSetADMRegisterId(aid);
        PushInfoManager.uploadAmazonPush(aid,"0");
    }

    // 远程推送
    public static void doWhenGetMsg(Context context, String msg, int notificationId, String adsId) {
        // Builds an intent of extras for LocalNotificationManager.fireNotificationNew: the message
        // serves as both body and ticker, the title is the app_name string, and the push time is
        // the current epoch milliseconds as text. This overload also carries notificationId and
        // adsId.
        Log.d(TAG, "get msg " + msg+"  msgType:"+notificationId);
        final Context ctx = context;
        Intent intentToFire = new Intent();

        String mainActivityClassName = context.getString(R.string.app_name);
        intentToFire.putExtra("NOTIF_BODY", msg);
        // 推送时间
        intentToFire.putExtra("cok_push_time", String.valueOf(System.currentTimeMillis()));
        intentToFire.putExtra("NOTIF_TITLE", mainActivityClassName);
        intentToFire.putExtra("NOTIF_TICKER", msg);
        intentToFire.putExtra("NOTIF_TICKER_TYPE", notificationId);
        intentToFire.putExtra("cok_push_type",adsId);
        intentToFire.putExtra("NOTIF_ICON_RESOURCE", R.drawable.notification_icon);
        intentToFire.putExtra("NOTIF_HAS_ACTION", true);
        intentToFire.putExtra("NOTIF_SOUND_KEY", "");
        intentToFire.putExtra("NOTIF_NUM_ANNOT", 1);
        intentToFire.putExtra("com.mellaren.of.mainActivityClassNameKey", "com.mellaren.of.kings.COK");
        intentToFire.setAction("org.dalvaria.stac.empire.intent.action.IF");
        // 清除通知栏的消息
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll runs before the new notification is fired, so only the newest of this app's
        // notifications remains; a SecurityException is logged and the new one is still posted.
        if (notificationManager != null) {
            try {
                notificationManager.cancelAll();
            } catch (SecurityException e) {
                Log.d(TAG, "SecurityException: " +e.getMessage());
            }
        }
        new LocalNotificationManager(ctx).fireNotificationNew(ctx, intentToFire);
    }

    /**
     * Same as the overload above, without the ticker-type and push-type extras.
     */
    public static void doWhenGetMsg(Context context, String msg) {
        Log.d(TAG, "get msg " + msg);
        final Context ctx = context;
        Intent intentToFire = new Intent();

        String mainActivityClassName = context.getString(R.string.app_name);
        intentToFire.putExtra("NOTIF_BODY", msg);
        // 推送时间
        intentToFire.putExtra("cok_push_time", String.valueOf(System.currentTimeMillis()));
        intentToFire.putExtra("NOTIF_TITLE", mainActivityClassName);
        intentToFire.putExtra("NOTIF_TICKER", msg);
        intentToFire.putExtra("NOTIF_ICON_RESOURCE", R.drawable.notification_icon);
        intentToFire.putExtra("NOTIF_HAS_ACTION", true);
        intentToFire.putExtra("NOTIF_SOUND_KEY", "");
        intentToFire.putExtra("NOTIF_NUM_ANNOT", 1);
        intentToFire.putExtra("com.mellaren.of.mainActivityClassNameKey", "com.mellaren.of.kings.COK");
        intentToFire.setAction("org.dalvaria.stac.empire.intent.action.IF");
        // 清除通知栏的消息
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            try {
                notificationManager.cancelAll();
            } catch (SecurityException e) {
                Log.d(TAG, "SecurityException: " +e.getMessage());
            }
        }
        new LocalNotificationManager(ctx).fireNotificationNew(ctx, intentToFire);
    }

    public static PushType getPushType() {
        // Checks in priority order FCM, then GCM, then ADM. GCM needs the services framework
        // package to be found and all five manifest permissions granted; otherwise a warning is
        // logged and the type is left unchanged.
        if (deviceSupportFCM()) {
            // fcm
            pushType = PushType.FCM;
        } else if (deviceSupportsGCM()) {
            // 如果是google渠道
            if (hasPermissions(new String[] {
                    "android.permission.INTERNET",
                    "android.permission.ACCESS_NETWORK_STATE",
                    "android.permission.WAKE_LOCK",
                    "com.google.android.c2dm.permission.RECEIVE",
                    getPackageName() + ".permission.C2D_MESSAGE"
            })) {
                pushType = PushType.GCM;
            } else {
                Log.w(TAG, "Using GCM for push, but some of the manifest is missing!");
            }
        } else if (deviceSupportsADM()) {
            // amazon
            pushType = PushType.ADM;
        }
        Log.d(TAG, "Using " + pushType + " for push");
        return pushType;
    }

    private static PackageManager getPackageManager() {
        return GameContext.getActivityInstance().getPackageManager();
    }

    private static String getPackageName() {
        return GameContext.getActivityInstance().getPackageName();
    }

    private static PackageInfo getPackageInfo(String packageName) {
        // Returns null until the privacy flag is set, so GCM can't be detected before agreement; a
        // package that isn't installed also gives null.
        if(IF.isPrivacyAgreed) {
            try {
                return getPackageManager().getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return null;
    }

    private static boolean deviceSupportsGCM() {
        return getPackageInfo("com.google.android.gsf") != null;
    }

    private static boolean deviceSupportFCM() {
        return GameContext.getGamePublisher().isSupportFCM();
    }

    private static boolean hasPermissions(String[] permissions) {
        int count = permissions.length;
        for (int index = 0; ; index++) {
            if (index >= count) {
                return true;
            }
            String permission = permissions[index];
            // 0 is PackageManager.PERMISSION_GRANTED; the loop returns at the first missing
            // permission, and an empty array returns true.
            if (getPackageManager().checkPermission(permission, getPackageName()) != 0) {
                Log.w(TAG, "permission [" + permission + "] is missing!");
                return false;
            }
        }
    }

    private static boolean deviceSupportsADM() {
        boolean supported = true;
        try {
            // ADM counts as supported whenever its class can be loaded; nothing else about the
            // device is checked.
            Class.forName("com.amazon.device.messaging.ADM");
        } catch (ClassNotFoundException e) {
            supported = false;
        }
        return supported;
    }

    public enum PushType {
        GCM, // google
        ADM, // amazon
        BAIDU, // baidu
        FCM
    }
}
