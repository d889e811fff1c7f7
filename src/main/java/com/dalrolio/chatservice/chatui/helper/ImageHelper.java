/*
 * Saves an image file into the device media store from an Activity and reports success through a
 * Listener. insertImage moves to the UI thread, where the storage write permission is checked.
 * With permission, the insert runs on a background executor; without it, a permission request is
 * shown and the listener is not called on that path. The result is true only when the media store
 * returns a URI string.
 */
package com.dalrolio.chatservice.chatui.helper;

import android.app.Activity;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.chatservice.thread.ThreadExecutorWrapper;

import java.io.FileNotFoundException;

import pub.devrel.easypermissions.EasyPermissions;

public class ImageHelper {
    private static final String TAG = "ImageHelper";

    public interface Listener {
        void onResult(boolean result);
    }

    /**
     * Request code handed to EasyPermissions; the host activity gets it back in its
     * permission-result callback.
     */
    private static final int IMAGE_PERMISSION_REQUEST_CODE = 80002;
    private static String[] IMAGE_PERMISSION = {"android.permission.WRITE_EXTERNAL_STORAGE"};

    public static void insertImage(final Activity activity, final String imagePath, final Listener listener) {
        try {
            // A null or finishing activity reports false at once, before anything is posted to the
            // UI thread.
            if (activity == null || activity.isFinishing()) {
                if (listener != null) {
                    listener.onResult(false);
                }
                return;
            }

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    insertImageOnUIThread(activity, imagePath, listener);
                }
            });
        } catch (Exception e) {
            SDKLog.e(TAG, "insertImage:", e);
            if (listener != null) {
                listener.onResult(false);
            }
        }
    }

    /**
     * Runs on the UI thread because it may start a permission request.
     */
    private static void insertImageOnUIThread(Activity activity, String imagePath, Listener listener) {
        if (EasyPermissions.hasPermissions(activity, IMAGE_PERMISSION)) {
            // The media-store insert does file I/O, so it is moved off the UI thread and the
            // listener is called from the executor thread.
            ThreadExecutorWrapper.executeTask(() -> insertImageOnBackground(activity, imagePath, listener));
        } else {
            EasyPermissions.requestPermissions(activity, LanguageManager.getLangByKey("132133"),
                    IMAGE_PERMISSION_REQUEST_CODE, IMAGE_PERMISSION);
        }
    }

    private static void insertImageOnBackground(Activity activity, String imagePath, Listener listener) {
        try {
            if (TextUtils.isEmpty(imagePath)) {
                if (listener != null) {
                    listener.onResult(false);
                }
                return;
            }

            SDKLog.d(TAG, "imagePath:" + imagePath);
            // A null URI string or a FileNotFoundException leads to a false result.
            String imageUrl = MediaStore.Images.Media.insertImage(activity.getContentResolver(), imagePath, "cok", "cok");
            SDKLog.d(TAG, "imageUrl:" + imageUrl);
            if (listener != null) {
                listener.onResult(imageUrl != null);
            }
        } catch (FileNotFoundException e) {
            SDKLog.e(TAG, "insertImageOnBackground:", e);
            if (listener != null) {
                listener.onResult(false);
            }
        }
    }
}
