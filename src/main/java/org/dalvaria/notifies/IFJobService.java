/*
 * Scheduled job whose start builds a LocalNotificationManager on the application context and hands
 * it the job parameters to fire a notification.
 */
package org.dalvaria.notifies;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.util.Log;

public class IFJobService extends JobService {


    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        try {
            Context appContext = getApplicationContext();
            LocalNotificationManager notificationManager = new LocalNotificationManager(appContext);
            Log.d("COK_JOB", "context=" + appContext + ", this=" + this);
            notificationManager.fireNotificationNew2(appContext, jobParameters);

        } catch (Exception e) {
            Log.e("IFJobService", "Exception in NotificationService onStartJob", e);
        }
        // Returning false tells the system the work ended here, so no jobFinished call follows;
        // errors are only logged.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // false means a stopped job isn't rescheduled.
        return false;
    }
}
