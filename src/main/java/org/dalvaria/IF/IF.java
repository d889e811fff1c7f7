package org.dalvaria.IF;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bi.demo.BiService;
import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalvaria.cok.StorageAdapter;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.dalvaria.IF.permission.PermissionSupervisor;
import org.dalvaria.stac.empire.publish.IPublishChannel;

/**
 * The game's host activity on top of the engine's activity: it holds the running instance and
 * does for the other parts what only the host can (context, permission results).
 */
public class IF extends Cocos2dxActivity {
    public static final int REQUEST_SUCESS = 1;
    public static final int REQUEST_CANCEL = 3;
    public static final int TYPE_WEIXIN = 2;
    public static final int TYPE_WEIXIN_CIRCLE = 4;

    public static boolean isSharing = false;
    public static boolean isPrivacyAgreed = false;

    private static IF instance = null;
    /** The BI uploader lives with the process: a later init only points it at the new context. */
    private static final BiService biService = new BiService();

    public static IF getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        instance = this;
        StorageAdapter.setContext(getApplicationContext());
        PermissionSupervisor.getInstance().setMainActivity(this);
        biService.init(getApplicationContext());
        ChatServiceController.init(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionSupervisor.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public IPublishChannel getPublishImpl() {
        return null;
    }

    public void finishGame() {
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
