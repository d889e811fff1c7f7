/*
 * Sends the player to the app's Play Store page and gathers in-app complaint text. The store jump
 * returns false rather than throwing when there is no live host activity, no app can open the
 * link, or any step fails. The complaint dialog is always shown on the main thread. Its submit or
 * cancel result is passed to native code through JniController's sendChaPingCmd.
 */
package com.dalrolio.chatservice.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.controller.JniController;
import com.dalrolio.chatservice.view.dialog.ComplaintDialog;

public class GooglePlayStore {
    /**
     * Status codes sent as the second argument of sendChaPingCmd: TYPE_OK goes with the typed
     * text, TYPE_CANCEL with an empty string.
     */
    private static final int TYPE_OK = 1;
    private static final int TYPE_CANCEL = 2;

    /**
     * 跳转Google Play评论商店地址
     */
    public static boolean jumpAppStoreToComment() {
        try {
            Activity activity = ChatServiceController.hostActivity;
            if (null == activity || activity.isFinishing()) {
                LogUtil.printVariablesWithFuctionName(Log.VERBOSE, "chatservice.debug",
                        "Start Google Play store activity is null or finishing");
                return false;
            }

            String pkg = activity.getPackageName();
            String url = "https://play.google.com/store/apps/details?id=" + pkg;

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));

            // 确保有可以处理该 URL 的应用
            ComponentName cn = intent.resolveActivity(activity.getPackageManager());
            // Checking first returns false here, where startActivity would otherwise throw for an
            // intent that no activity handles.
            if (cn == null) {
                return false;
            }

            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            LogUtil.printException(e);
            return false;
        }
    }

    public static void showComplaintDialog() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            //在 ui 线程中直接执行
            showComplaintDialogInner();
        } else {
            //将展示评论框操作 Post 到 ui 线程中执行
            Handler handler = new Handler(Looper.getMainLooper());
            // When called off the main thread, this method returns before the dialog appears. The
            // dialog shows once the main looper runs the posted task.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showComplaintDialogInner();
                }
            });
        }
    }

    /**
     * 在 ui 线程中执行
     */
    private static void showComplaintDialogInner() {
        Activity activity = ChatServiceController.hostActivity;
        // hostActivity is read when the task runs, not when it was posted, because the activity
        // may have finished in between.
        if (null == activity || activity.isFinishing()) {
            LogUtil.printVariablesWithFuctionName(Log.VERBOSE, "chatservice.debug",
                    "ShowComplaintDialog activity is null or finish!!!");
            return;
        }
        try {
            ComplaintDialog complaintDialog = new ComplaintDialog(activity);
            complaintDialog.setOnComplaintListener(new ComplaintDialog.OnComplaintListener() {
                @Override
                public void onComplaint(String complaintContent) {
                    LogUtil.printVariablesWithFuctionName(Log.VERBOSE, "chatservice.debug",
                            "onComment:" + TextUtils.isEmpty(complaintContent));
                    onComplaintResult(complaintContent);
                }

                @Override
                public void onCancel() {
                    // Cancelling takes the same path as empty text, so native code cannot tell the
                    // two apart.
                    onComplaintResult(null);
                }
            });
            complaintDialog.show();
        } catch (Exception e) {
            LogUtil.printException(e);
        }
    }

    private static void onComplaintResult(String complaintContent) {
        // TextUtils.isEmpty treats null and "" alike, so both are reported as TYPE_CANCEL with an
        // empty string.
        if (TextUtils.isEmpty(complaintContent)) {
            JniController.getInstance().excuteJNIVoidMethod("sendChaPingCmd", new Object[]{"", TYPE_CANCEL});
        } else {
            JniController.getInstance().excuteJNIVoidMethod("sendChaPingCmd", new Object[]{complaintContent, TYPE_OK});
        }
    }
}
