/*
 * Two sources feed one builder path: fireNotificationNew reads a push intent's extras, and
 * fireNotificationNew2 reads a scheduled job's PersistableBundle; both hand their fields to fire.
 * fire creates the channel on API 26 and newer, fills the builder, and, when the notice has an
 * action, points the tap intent at the main activity class through a PendingIntent. The notice id
 * is also that PendingIntent's request code, so notices with different ids keep separate tap
 * intents.
 */
package org.dalvaria.notifies;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.Log;

import org.dalvaria.IF.R;

/**
 * Shows the game's local notifications: a push message handed on as an intent, or a scheduled job
 * whose extras hold the same keys. A tap opens the game's main class with the notice's extras.
 */
public class LocalNotificationManager {
    private static final String TAG = "COK LocalNotificationManager";
    private static final String MAIN_CLASS_KEY = "com.mellaren.of.mainActivityClassNameKey";
    private static final String MAIN_CLASS = "com.mellaren.of.kings.COK";
    private static final String ACTION = "org.dalvaria.stac.empire.intent.action.IF";

    /**
     * Null when the system offers no notification service; fire checks for that before doing
     * anything.
     */
    private final NotificationManager notificationManager;

    public LocalNotificationManager(Context context) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** A push message: the intent carries the notice as NOTIF_* extras. */
    public void fireNotificationNew(Context context, Intent intent) {
        // The ticker type serves as the notification id, so two pushes of the same type replace
        // each other; a missing extra gives id 0.
        int id = intent.getIntExtra("NOTIF_TICKER_TYPE", 0);
        // A copy of the push intent becomes the tap intent, so all its extras reach the opened
        // activity, and the class, action and flags set later leave the original intent unchanged.
        Intent open = new Intent(intent);
        fire(context, id, intent.getStringExtra("NOTIF_TITLE"), intent.getStringExtra("NOTIF_BODY"),
                intent.getStringExtra("NOTIF_TICKER"), intent.getIntExtra("NOTIF_ICON_RESOURCE", R.drawable.notification_icon),
                intent.getIntExtra("NOTIF_NUM_ANNOT", 0), intent.getStringExtra("NOTIF_SOUND_KEY"),
                intent.getBooleanExtra("NOTIF_HAS_ACTION", true), open, intent.getStringExtra(MAIN_CLASS_KEY));
    }

    /** A scheduled job: its extras carry the notice under the same keys, its id is the notice's. */
    public void fireNotificationNew2(Context context, JobParameters params) {
        PersistableBundle extras = params.getExtras();
        String body = extras.getString("NOTIF_BODY");
        Intent open = new Intent();
        open.putExtra("NOTIF_BODY", body);
        // The tap intent also records the time the notice was shown, as milliseconds in text.
        open.putExtra("cok_push_time", String.valueOf(System.currentTimeMillis()));
        String title = extras.getString("NOTIF_TITLE");
        // An empty or missing title falls back to the app name, the ticker defaults to the body,
        // the number to 1, and a job notice always gets a tap action.
        fire(context, params.getJobId(), TextUtils.isEmpty(title) ? context.getString(R.string.app_name) : title, body,
                extras.getString("NOTIF_TICKER", body), R.drawable.notification_icon, extras.getInt("NOTIF_NUM_ANNOT", 1),
                extras.getString("NOTIF_SOUND_KEY"), true, open, extras.getString(MAIN_CLASS_KEY));
    }

    private void fire(Context context, int id, String title, String body, String ticker, int icon, int number,
            String sound, boolean hasAction, Intent open, String mainClass) {
        if (notificationManager == null) {
            return;
        }
        String channelId = context.getString(R.string.notification_channel_id);
        Notification.Builder builder;
        // Creating a channel whose id already exists keeps the user's settings for it, so this can
        // run on every notice.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    context.getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
            builder = new Notification.Builder(context, channelId);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(icon).setContentTitle(title).setContentText(body).setTicker(ticker)
                .setNumber(number).setAutoCancel(true).setWhen(System.currentTimeMillis());
        // Only an empty or missing sound key turns on the default sound.
        if (TextUtils.isEmpty(sound)) {
            builder.setDefaults(Notification.DEFAULT_SOUND);
        }
        if (hasAction) {
            // An empty main-class extra falls back to the built-in class name.
            open.setClassName(context, TextUtils.isEmpty(mainClass) ? MAIN_CLASS : mainClass);
            open.setAction(ACTION);
            // NEW_TASK lets the activity start from a non-activity context; SINGLE_TOP hands the
            // intent to an instance already on top instead of creating another.
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // UPDATE_CURRENT replaces the extras of an earlier PendingIntent with the same id, and
            // IMMUTABLE is required from API 31.
            builder.setContentIntent(PendingIntent.getActivity(context, id, open,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        Log.d(TAG, "notify " + id + ": " + body);
        // Posting under an id that is already shown replaces that notification.
        notificationManager.notify(id, builder.build());
    }
}
