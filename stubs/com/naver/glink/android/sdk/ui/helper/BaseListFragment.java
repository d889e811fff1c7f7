/*
 * Stand-in for the forum ("cafe") SDK, an outside library that can't be had: base of its list
 * screens (android.app.ListFragment; the layout holds @android:id/list); on the SDK's bus while
 * it lives, with an error line over its content.
 */
package com.naver.glink.android.sdk.ui.helper;

import android.app.ListFragment;
import android.os.Bundle;
import android.widget.TextView;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.api.Response;

public abstract class BaseListFragment extends ListFragment {
    private TextView errorView;

    public abstract void loadCafe();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlinkSdk.getBus().register(this);
    }

    @Override
    public void onDestroy() {
        GlinkSdk.getBus().unregister(this);
        super.onDestroy();
    }

    public void postEvent(Object event) {
        GlinkSdk.getBus().post(event);
    }

    public void onLoadSucceeded() {
        BaseFragment.ErrorViews.hide(errorView);
    }

    public void onLoadFailed(Response response) {
        if (getActivity() != null) {
            errorView = BaseFragment.ErrorViews.show(getView(), errorView, Response.getErrorMessage(getActivity(), response));
        }
    }
}
