package org.dalvaria.IF;

import android.app.Application;

/** The game's process: the lifecycle glue watches every activity from the start. */
public class IFApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new COKLifecycleCallbacks());
    }
}
