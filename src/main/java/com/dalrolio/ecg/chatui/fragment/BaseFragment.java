/*
 * Turns several Android visibility signals (resume, pause, user visible hint, hidden change and
 * view attach) into a single pair of show and hide callbacks. mFragmentShow records the last state
 * reported, so onFragmentShow and onFragmentHide act once per transition, and each show runs
 * onQueryData. A fragment counts as shown only when its view was created, its user hint is set,
 * isVisible() is true and every ancestor is a shown BaseFragment. Each change is then passed down
 * to child BaseFragments.
 */
package com.dalrolio.ecg.chatui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dalrolio.chatservice.chatui.log.SDKLog;

import java.util.List;

public abstract class BaseFragment extends Fragment implements View.OnAttachStateChangeListener {
    private static final String TAG = "BaseFragment";
    private static boolean DEBUG = true;

    /**
     * Set in onCreateView and never cleared here, so it stays true once a view was created. A
     * subclass overriding onCreateView must call super, or isFragmentShow stays false.
     */
    private boolean mCreateView = false;
    /**
     * The last state reported to subclasses; it guards against repeated show or hide calls.
     */
    private boolean mFragmentShow = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onFragmentCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mCreateView = true;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SDKLog.d(TAG, "onViewCreated");
        // Listening for attach lets a re-attached view re-check its visibility in
        // onViewAttachedToWindow.
        view.addOnAttachStateChangeListener(this);
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        SDKLog.d(TAG, "onViewAttachedToWindow");
        // Same decision as in onResume and setUserVisibleHint: show when fully shown, otherwise
        // hide only while isVisible() is still true, for example when the parent is hidden.
        if (isFragmentShow()) {
            onFragmentShow();
        } else if (isVisible()) {
            onFragmentHide();
        }
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        SDKLog.d(TAG, "onViewDetachedFromWindow");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onInitData();
    }

    @Override
    public void onResume() {
        SDKLog.d(TAG, "onResume");
        super.onResume();
        if (isFragmentShow()) {
            onFragmentShow();
        } else if (isVisible()) {
            onFragmentHide();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause always reports hide, whatever the visibility.
        onFragmentHide();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isFragmentShow()) {
            onFragmentShow();
        } else if (isVisible()){
            onFragmentHide();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Unhiding reports show without consulting isFragmentShow, so the parent state and user
        // hint are not checked on this path.
        if (hidden) {
            onFragmentHide();
        } else {
            onFragmentShow();
        }
    }

    /**
     * 初始化
     */
    protected abstract void onInitData();

    protected abstract void onFragmentCreate(@Nullable Bundle savedInstanceState);

    protected boolean isFragmentShow() {
        return mCreateView && getUserVisibleHint() && isVisible() && isParentFragmentShow();
    }

    /**
     * 显示时加载数据
     */
    protected void onFragmentShow() {
        if(DEBUG) {
            SDKLog.d(TAG, "onFragmentShow " + this);
        }
        // The early return stops onQueryData running twice, for example when onResume is followed
        // by onViewAttachedToWindow.
        if (mFragmentShow) {
            return;
        }
        mFragmentShow = true;
        // Data is queried before the children are notified.
        onQueryData();
        dispatchParentFragmentShow();
    }

    protected boolean isFragmentHide() {
        return !isFragmentShow();
    }

    protected void onFragmentHide() {
        if(DEBUG) {
            SDKLog.d(TAG, "onFragmentHide " + this);
        }
        if (!mFragmentShow) {
            return;
        }
        mFragmentShow = false;
        // Children are hidden only when their own isFragmentHide is true. That depends on this
        // fragment's computed visibility, not on mFragmentShow.
        dispatchParentFragmentHide();
    }

    protected abstract void onQueryData();

    public void recordState() {
    }

    public void clearState() {
    }

    public boolean isSoftKeyBoardShow() {
        return false;
    }

    private void dispatchParentFragmentShow() {
        FragmentManager fragmentManager = getChildFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments == null || fragments.isEmpty()) return;
        for (Fragment fragment : fragments) {
            // Only children that also compute as shown are told; their own guard prevents repeats.
            if (fragment instanceof BaseFragment && ((BaseFragment)fragment).isFragmentShow()) {
                ((BaseFragment)fragment).onFragmentShow();
            }
        }
    }

    private void dispatchParentFragmentHide() {
        FragmentManager fragmentManager = getChildFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments == null || fragments.isEmpty()) return;
        for (Fragment fragment : fragments) {
            if (fragment instanceof BaseFragment && ((BaseFragment)fragment).isFragmentHide()) {
                ((BaseFragment)fragment).onFragmentHide();
            }
        }
    }

    /**
     * A top-level fragment counts as shown, but a parent that is not a BaseFragment counts as
     * hidden. So a BaseFragment nested in a plain Fragment never passes isFragmentShow.
     */
    protected boolean isParentFragmentShow() {
        Fragment parentFragment = getParentFragment();
        if (parentFragment == null) {
            return true;
        }
        if (parentFragment instanceof BaseFragment) {
            return ((BaseFragment)parentFragment).isFragmentShow();
        }
        return false;
    }

    /**
     * Mirror of isParentFragmentShow: no parent means not hidden, and a non-BaseFragment parent
     * means hidden.
     */
    protected boolean isParentFragmentHide() {
        Fragment parentFragment = getParentFragment();
        if (parentFragment == null) {
            return false;
        }
        if (parentFragment instanceof BaseFragment) {
            return ((BaseFragment)parentFragment).isFragmentHide();
        }
        return true;
    }

    public void hideExpandView() {

    }

    public void onChoice(boolean isReset) {

    }
}
