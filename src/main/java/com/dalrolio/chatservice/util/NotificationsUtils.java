package com.dalrolio.chatservice.util;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/** Whether the player lets the game show notifications. */
public class NotificationsUtils {
    public static boolean allowNotification(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
