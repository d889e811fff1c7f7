package com.selvotix.sdk.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** Keeps the account SDK's open screens, so that the SDK can close them all at once. */
public final class UIManager {

    private static final UIManager INSTANCE = new UIManager();

    private final List<Activity> mActivities = new ArrayList<>();

    private UIManager() {
    }

    public static UIManager build() {
        return INSTANCE;
    }

    public void add(Activity activity) {
        mActivities.add(activity);
    }

    public void remove(Activity activity) {
        mActivities.remove(activity);
    }

    /** Closes every screen of the SDK, back to the game. */
    public void exit() {
        for (Activity activity : new ArrayList<>(mActivities)) {
            activity.finish();
        }
    }
}
