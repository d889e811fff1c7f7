package org.dalvaria.stac.empire.publish;

import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.google.android.gcm.GCMAsyncTask;

import org.cocos2dx.ext.Native;
import org.dalvaria.util.GameContext;

/**
 * The publish channel of this build, named by the system property "cok.publish.channel"; the
 * default is the Google Play build.
 */
public class PublishImpl implements IPublishChannel {
    public static final String GOOGLE_PLAY = "market_global";
    private static final String GOOGLE_PLAY_SERVICES = "com.google.android.gms";

    @Override
    public String getPublishChannel() {
        return System.getProperty("cok.publish.channel", GOOGLE_PLAY);
    }

    @Override
    public void extraProcess() {
    }

    /** The game came to the front: the engine is told, with the channel. */
    @Override
    public void triggerEventAppForground() {
        Native.postNotification("onAppForeground", getPublishChannel());
    }

    @Override
    public void triggerEventAppBackground() {
        Native.postNotification("onAppBackground", getPublishChannel());
    }

    /** Firebase Cloud Messaging comes with Google Play services. */
    @Override
    public boolean isSupportFCM() {
        try {
            GameContext.getActivityInstance().getPackageManager().getPackageInfo(GOOGLE_PLAY_SERVICES, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The registration id comes from Google's push service, as GCMAsyncTask asks it. */
    @Override
    public void registerFCM() {
        new GCMAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, GameContext.getActivityInstance());
    }
}
