/*
 * Runs a fixed start-up order for each SDK screen. onCreate reads the shared config, records the
 * orientation, registers with UIManager and reads the intent extras. It then sets the layout,
 * colours the status bar, and calls initPresenter and initView. onDestroy removes the
 * registration, so UIManager.exit finishes only screens still alive. The loading dialog is created
 * once and reused.
 */
package com.selvotix.sdk.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import com.selvotix.sdk.R;
import com.selvotix.sdk.interf.Delegate;
import com.selvotix.sdk.manager.UIManager;
import com.selvotix.sdk.tools.SpUtil;
import com.selvotix.sdk.tools.statusbar.StatusBarCompat;

/**
 * A screen of the account SDK: lays out the portrait or landscape form of its layout, colours the
 * status bar, and shows a loading dialog while the account server works.
 */
public abstract class BaseActivity extends Activity {

    /** "Landscape" or "Portrait", after the screen. */
    protected String mOrientation;
    protected GameSdkConfig config;
    private ProgressDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken from the static Delegate.config at creation; if the game left it unset, this is
        // null.
        config = Delegate.config;
        mOrientation = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "Landscape" : "Portrait";
        SpUtil.init(this);
        UIManager.build().add(this);
        // Extras are read before setContentView, initPresenter and initView, so those can rely on
        // them.
        getExtraFromBundle(getIntent());
        setContentView(getActivityLayoutId());
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.game100d_status_bar), true);
        initPresenter();
        initView();
    }

    protected abstract int getActivityLayoutId();

    protected abstract void initView();

    protected void getExtraFromBundle(Intent intent) {
    }

    protected void initPresenter() {
    }

    protected String getLoadingMessage() {
        return getString(R.string.game100d_loading);
    }

    protected void showLoading() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(this);
            mLoadingDialog.setCancelable(false);
        }
        // The message is set on every show, so a subclass's getLoadingMessage may return different
        // text each time.
        mLoadingDialog.setMessage(getLoadingMessage());
        mLoadingDialog.show();
    }

    protected void hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    protected void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        UIManager.build().remove(this);
        super.onDestroy();
    }
}
