/*
 * Singleton that implements the EasyPermissions callbacks only by logging each outcome. It also
 * holds the request codes and the permission set for voice recording, for callers to use when
 * asking.
 */
package com.dalrolio.ecg.chatui.manager;

import android.Manifest;

import com.dalrolio.chatservice.chatui.log.SDKLog;

import java.util.Arrays;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class PermissionManager implements EasyPermissions.PermissionCallbacks {
    private static final String TAG = "PermissionManager";
    /**
     * Callers pass these codes when requesting, so the logged requestCode tells the two requests
     * apart.
     */
    public static final int VOICE_PERMISSION_REQUEST_CODE = 10001;
    public static final int WRITE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 10002;

    /**
     * Voice recording asks for both audio recording and external storage writing in one request.
     */
    public static String[] VOICE_PERMISSION = {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private PermissionManager() {
    }

    public static PermissionManager getInstance() {
        return Instacne.instance;
    }


    private static class Instacne {
        public static final PermissionManager instance = new PermissionManager();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        SDKLog.d(TAG, "onPermissionsGranted requestCode:" + requestCode + ", perms:" + Arrays.toString(perms.toArray()));
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        SDKLog.d(TAG, "onPermissionsDenied requestCode:" + requestCode + ", perms:" + Arrays.toString(perms.toArray()));
    }

    /**
     * Only logs the raw arrays; it does not dispatch the result onward.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        SDKLog.d(TAG, "onRequestPermissionsResult requestCode:" + requestCode + ", permissions:" + Arrays.toString(permissions) + ", grantResults:" + Arrays.toString(grantResults));
    }
}
