/*
 * Checks that IFJobService, when started for one of two scheduled jobs, posts a notice built from
 * that job's extras and leaves both jobs pending. JobParameters has no public constructor, so
 * params builds one by reflection from the widest declared constructor.
 */
package org.dalvaria.notifies;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PersistableBundle;

import java.lang.reflect.Constructor;

import org.dalvaria.IF.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class IFJobServiceTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** The parameters JobScheduler hands the service: its id and extras, the rest left empty. */
    static JobParameters params(int jobId, PersistableBundle extras) throws Exception {
        // Keeps the declared constructor with the most parameters; on a tie the first one found
        // stays.
        Constructor<?> constructor = JobParameters.class.getDeclaredConstructors()[0];
        for (Constructor<?> c : JobParameters.class.getDeclaredConstructors()) {
            if (c.getParameterCount() > constructor.getParameterCount()) constructor = c;
        }
        // Each argument is filled by its type. For a constructor taking (int, PersistableBundle,
        // String, boolean, int), this gives (jobId, extras, null, false, 0).
        Object[] args = new Object[constructor.getParameterCount()];
        boolean idSet = false;
        for (int i = 0; i < args.length; i++) {
            Class<?> type = constructor.getParameterTypes()[i];
            if (type == int.class) {
                // Only the first int parameter gets jobId; every later int gets 0.
                args[i] = idSet ? 0 : jobId;
                idSet = true;
            } else if (type == boolean.class) {
                args[i] = false;
            } else if (type == PersistableBundle.class) {
                args[i] = extras;
            }
        }
        // The constructor may be non-public, and newInstance would throw without this.
        constructor.setAccessible(true);
        return (JobParameters) constructor.newInstance(args);
    }

    @Test
    public void aScheduledJobRaisesTheNoticeAndLeavesTheOtherJobsScheduled() throws Exception {
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        PersistableBundle extras = new PersistableBundle();
        extras.putString("NOTIF_BODY", "Your farm is full");
        // Jobs 7 and 8 share the extras; a minimum latency of 60 000 ms keeps both from being due
        // during the test.
        for (int id : new int[] {7, 8}) {
            scheduler.schedule(new JobInfo.Builder(id, new ComponentName(app, IFJobService.class))
                    .setMinimumLatency(60_000).setExtras(extras).build());
        }

        ServiceController<IFJobService> service = Robolectric.buildService(IFJobService.class).create();
        // onStartJob is called directly rather than through the scheduler, so the scheduler still
        // holds job 7.
        service.get().onStartJob(params(7, extras));
        service.destroy();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notice id is the job id, 7.
        Notification notice = shadowOf(manager).getNotification(7);
        assertEquals(app.getString(R.string.notification_channel_id), notice.getChannelId());
        assertEquals(R.drawable.notification_icon, notice.getSmallIcon().getResId());
        assertEquals("Your farm is full", notice.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(app.getString(R.string.app_name), notice.extras.getString(Notification.EXTRA_TITLE));
        Intent open = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals("com.mellaren.of.kings.COK", open.getComponent().getClassName());
        assertEquals("org.dalvaria.stac.empire.intent.action.IF", open.getAction());
        // Two pending jobs means the service cancelled neither job 7 nor job 8.
        assertEquals(2, scheduler.getAllPendingJobs().size());
    }
}
