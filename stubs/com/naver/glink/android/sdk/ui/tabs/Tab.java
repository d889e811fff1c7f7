/*
 * Stand-in for the forum ("cafe") SDK, an outside library that can't be had: a tab of the forum.
 */
package com.naver.glink.android.sdk.ui.tabs;

public class Tab {
    public enum Type {HOME, PROFILE}

    public final Type type;

    Tab(Type type) {
        this.type = type;
    }
}
