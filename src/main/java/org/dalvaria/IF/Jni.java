package org.dalvaria.IF;

import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;

/** The engine's local notifications: scheduled as jobs of IFJobService, shown as notifications. */
public class Jni {
    /** The game is in front: the notices it scheduled and those shown are no longer needed. */
    public static void cancelAll() {
        Context context = IF.getContext();
        if (context == null) {
            return;
        }
        ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).cancelAll();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }
}
