package com.selvotix.sdk.mvp.presenter;

/** Holds the screen while it is attached; answers that come after detachView are dropped. */
public abstract class BasePresenter<V> {

    protected V mView;

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }
}
