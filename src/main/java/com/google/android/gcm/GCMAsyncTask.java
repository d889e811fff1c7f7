package com.google.android.gcm;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

import org.dalvaria.IF.R;
import org.dalvaria.notifies.AmazonNotificationManager;

/**
 * Registers the game with Google's push service for the app's sender id and hands the id (blank
 * when registration failed) to AmazonNotificationManager.
 */
public class GCMAsyncTask extends AsyncTask<Activity, Void, String> {
    private static final String TAG = "GCMAsyncTask";

    @Override
    protected String doInBackground(Activity... activities) {
        Context context = activities[0].getApplicationContext();
        try {
            return GoogleCloudMessaging.getInstance(context).register(context.getString(R.string.gcm_defaultSenderId));
        } catch (IOException e) {
            Log.w(TAG, "GCM registration failed: " + e.getMessage());
            return "";
        }
    }

    @Override
    protected void onPostExecute(String registrationId) {
        AmazonNotificationManager.doWhenRegisteredGCM(registrationId);
    }
}
