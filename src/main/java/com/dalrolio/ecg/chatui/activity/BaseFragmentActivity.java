/*
 * FragmentActivity counterpart of BaseActivity, with the same skin check, left-to-right layout,
 * back routing, service-stack bookkeeping and permission forwarding. It has no abstract hooks, no
 * action bar wiring and no disposables. Subclasses set their own content after calling
 * super.onCreate. Edge-to-edge insets are applied in onPostCreate, on resume and whenever the
 * window regains focus.
 */
package com.dalrolio.ecg.chatui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.FragmentActivity;

import com.dalrolio.chatservice.R;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.controller.ServiceInterface;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.util.ChatEdgeToEdgeHelper;
import com.dalrolio.chatservice.util.PredictiveBackCompat;
import com.dalrolio.ecg.chatui.helper.GameAction;
import com.dalrolio.ecg.chatui.manager.PermissionManager;
import com.dalrolio.ecg.chatui.skin.SkinManager;

import pub.devrel.easypermissions.EasyPermissions;

import skin.support.annotation.Skinable;

@Skinable
public class BaseFragmentActivity extends FragmentActivity {

    private static final String TAG = "BaseFragmentActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SDKLog.d(TAG, "onCreate");
        SkinManager.checkInit(getApplicationContext());
        super.onCreate(savedInstanceState);
        registerPredictiveBackHandler();
        // Applied on the decor view before subclasses call setContentView, so their layouts
        // inherit the forced left-to-right direction.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    }

    private void registerPredictiveBackHandler() {
        if (!PredictiveBackCompat.shouldEnablePredictiveBack(this)) {
            return;
        }
        // Uses the AndroidX dispatcher, which works on all API levels and is tied to this
        // activity's lifecycle. BaseActivity instead checks for API 33.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                BaseFragmentActivity.this.onBack();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Same rule as BaseActivity: with predictive back enabled, the key goes through onBack.
        if (PredictiveBackCompat.shouldEnablePredictiveBack(this)) {
            onBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate runs after the subclass onCreate has set its content view, so insets apply
        // to real views.
        setupChatEdgeToEdgeIfNeeded();
    }

    @Override
    protected void onResume() {
        // Here super.onResume runs first, and any exception from resume or registration is logged
        // and swallowed rather than rethrown.
        try {
            super.onResume();
            ChatServiceController.setCurrentActivity(this);
            ServiceInterface.pushActivity(this);
            setupChatEdgeToEdgeIfNeeded();
        } catch (Exception e) {
            SDKLog.e(TAG,"onResume err:", e);
        }
    }

    protected void setupChatEdgeToEdgeIfNeeded() {
        ChatEdgeToEdgeHelper.applyStandardInsets(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            setupChatEdgeToEdgeIfNeeded();
        }
    }

    @Override
    public void finish() {
        exitActivity();
        super.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    protected void onDestroy() {
        exitActivity();
        super.onDestroy();
    }

    /**
     * Same bookkeeping as BaseActivity.exitActivity: pop from the service stack, then set
     * isReturningToGame when no native activity is left, or isNativeOpenning otherwise.
     */
    private void exitActivity() {
        if (SwitchManager.isDisable("ecg_activity_exit_opt_android")) {
            return;
        }

        ServiceInterface.popActivity(this);
        int count = ServiceInterface.getNativeActivityCount();
        if(count == 0){
            ChatServiceController.isReturningToGame = true;
        }else{
            ChatServiceController.isNativeOpenning = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, PermissionManager.getInstance());
    }

    /**
     * Default back just finishes; subclasses override it to open another screen first.
     */
    protected void onBack() {
        finish();
    }

    protected void onClose() {
        GameAction.showGameActivity(this, false);
    }

    protected void onChoice(boolean choice) {
    }
}
