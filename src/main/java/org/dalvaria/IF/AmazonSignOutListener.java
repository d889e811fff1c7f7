/*
 * Logs the outcome of a sign-out request from the login SDK; both success and error only write a
 * debug line.
 */
package org.dalvaria.IF;

import android.util.Log;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Listener;

public class AmazonSignOutListener implements Listener<Void, AuthError> {
  private static String TAG = "COK_IF";

  @Override
  public void onSuccess(Void aVoid) {
    Log.d(TAG, "AmazonSignOutListener onSuccess" + " | " + "msg=" + aVoid);
  }

  @Override
  public void onError(AuthError authError) {
    Log.d(TAG, "AmazonSignOutListener onError" + " | " + "msg=" + authError);
  }
}
