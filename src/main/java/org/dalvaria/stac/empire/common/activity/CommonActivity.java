/*
 * Base activity that reports the device locale's country to native code on creation, then runs a
 * one-time permission check whose path depends on the publish channel. A static flag guards that
 * check, and onStop clears it, so a later onCreate or a manual-permission result can run it again.
 * Native code learns whether permissions are ready either at once or from the permission listener
 * callbacks.
 */
package org.dalvaria.stac.empire.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dalvaria.cok.StorageAdapter;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.cocos2dx.ext.Native;
import org.dalvaria.IF.IF;
import org.dalvaria.IF.permission.PermissionRequestListener;
import org.dalvaria.IF.permission.PermissionSupervisor;
import org.dalvaria.stac.empire.publish.IPublishChannel;
import org.dalvaria.util.GameContext;

abstract public class CommonActivity extends IF {
    private static final String TAG = "COK_IF";

    /**
     * Static, so it is shared by every instance of this activity; it is set before any permission
     * work starts.
     */
    public static boolean isInitializedRequestPermission = false;

    /**
     * Channels in this list ask for read-phone-state permission, and every other channel that
     * reaches the check asks for read/write storage.
     */
    private static final List<String> _needRpsChannelsList = Arrays.asList(
        "cn1", "cn_mihy", "cn_kupai", "cn_k57", "cn_samsung", "samsung_global");
    /**
     * Evaluates to 95279527, which fits in an int.
     */
    public static final int REQUEST_PERMISSION_MANUALLY = 9527 * 10000 + 9527;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        Native.nativeSetFromCountry(Locale.getDefault().getCountry());

        checkPermissionStatus();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Clearing the flag lets the next checkPermissionStatus call run again instead of
        // returning early.
        isInitializedRequestPermission = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only this request code triggers a recheck, so results from other requests leave the
        // permission state alone.
        if (REQUEST_PERMISSION_MANUALLY == requestCode) {
            checkPermissionStatus();
        }
    }

    protected void checkPermissionStatus() {
        if (isInitializedRequestPermission) return;

        isInitializedRequestPermission = true;

        String channel = GameContext.getGamePublisher().getPublishChannel();
        // These channels mark permissions ready without asking for anything.
        if (channel.equals("tencent") ||
            channel.equals("cn_vivo") ||
            channel.equals("cn_huawei") ||
            channel.equals("cn_nearme")) {
            Native.nativeSetIsRequestPermissionsReady(true);
            return;
        }

        // For cn_mi the method returns without telling native code anything about readiness.
        if (channel.equals("cn_mi")) {
            return;
        }

        boolean ret;
        if (_needRpsChannelsList.contains(channel)) {
            ret = PermissionSupervisor.getInstance().checkReadPhoneStatePermissions(this, new PermissionRequestListener() {
                @Override
                public void onRequestSucess() {
                    IF.getInstance().getPublishImpl().extraProcess();

                    StorageAdapter.arrangeOldFiles();

                    Native.nativeSetIsRequestPermissionsReady(true);

                    Log.d(TAG, "checkPermissionStatus(): rps is permitted!");
                }

                @Override
                public void onRequestDenied() {
                }

                @Override
                public void onRequestDeniedAndNeverAskAgain() {
                    // A plain denial does nothing, but a denial with never-ask-again ends the
                    // game.
                    finishGame();
                }
            });
        } else {
            ret = PermissionSupervisor.getInstance().checkReadWriteStoragePermissions(this, new PermissionRequestListener() {
                @Override
                public void onRequestSucess() {
                    StorageAdapter.arrangeOldFiles();

                    Native.nativeSetIsRequestPermissionsReady(true);

                    Log.d(TAG, "checkPermissionStatus(): rw is permitted!");
                }

                @Override
                public void onRequestDenied() {
                }

                @Override
                public void onRequestDeniedAndNeverAskAgain() {
                    finishGame();
                }
            });
        }

        // This runs whatever ret is, so when permission is granted through a callback,
        // arrangeOldFiles can run twice.
        StorageAdapter.arrangeOldFiles();

        Log.d(TAG, "checkPermissionStatus(): ret=" + ret);
        // Reports the immediate result, and a success callback may later set readiness to true.
        Native.nativeSetIsRequestPermissionsReady(ret);
    }

    @Override
    public IPublishChannel getPublishImpl(){
        return null;
    }
}
