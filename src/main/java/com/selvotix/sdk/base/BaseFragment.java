/*
 * Lays down the fragment's start-up order. onAttach keeps the context and readies SpUtil,
 * onCreateView inflates the layout and then calls findView and initPresenter, and onResume calls
 * lazyFetchData on the first resume only.
 */
package com.selvotix.sdk.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.selvotix.sdk.R;
import com.selvotix.sdk.tools.SpUtil;

/**
 * A screen of the account SDK shown inside the game's own activity: inflates its layout, finds
 * its views, and fetches its data the first time it is shown.
 */
public abstract class BaseFragment extends Fragment {

    protected View mContentView;
    protected Context mContext;
    private boolean mFetched;
    private ProgressDialog mLoadingDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        SpUtil.init(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mContentView = inflater.inflate(getFragmentLayoutID(), container, false);
        findView();
        initPresenter();
        return mContentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // mFetched belongs to this instance: later resumes don't reload, but a new fragment
        // instance fetches again.
        if (!mFetched) {
            mFetched = true;
            lazyFetchData();
        }
    }

    protected abstract void findView();

    protected abstract int getFragmentLayoutID();

    protected abstract void lazyFetchData();

    protected void initPresenter() {
    }

    protected void showLoading() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(mContext);
            mLoadingDialog.setCancelable(false);
            // Unlike BaseActivity, the message is set only once, when the dialog is first created.
            mLoadingDialog.setMessage(getString(R.string.game100d_loading));
        }
        mLoadingDialog.show();
    }

    protected void hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    protected void showToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }
}
