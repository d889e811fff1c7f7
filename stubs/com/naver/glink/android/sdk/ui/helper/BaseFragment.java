/*
 * Stand-in for the forum ("cafe") SDK, an outside library that can't be had: base of its screens;
 * on the SDK's bus while it lives, with an error line over its content.
 */
package com.naver.glink.android.sdk.ui.helper;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.naver.glink.android.sdk.GlinkSdk;

public abstract class BaseFragment extends Fragment {
    private TextView errorView;

    public abstract void loadArticle();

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

    public void showError(int messageRes) {
        errorView = ErrorViews.show(getView(), errorView, getString(messageRes));
    }

    public void hideError() {
        ErrorViews.hide(errorView);
    }

    static class ErrorViews {
        static TextView show(View root, TextView errorView, String message) {
            if (errorView == null && root instanceof ViewGroup) {
                errorView = new TextView(root.getContext());
                errorView.setGravity(Gravity.CENTER);
                errorView.setBackgroundColor(Color.WHITE);
                errorView.setTextColor(Color.rgb(0xc0, 0x20, 0x20));
                ((ViewGroup) root).addView(errorView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            if (errorView != null) {
                errorView.setText(message);
                errorView.setVisibility(View.VISIBLE);
            }
            return errorView;
        }

        static void hide(TextView errorView) {
            if (errorView != null) {
                errorView.setVisibility(View.GONE);
            }
        }
    }
}
