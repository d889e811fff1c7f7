/*
 * Handles authorization results from the login SDK. On success it logs the client details and
 * builds a callback URL that carries the access token and the native UID, then hands the URL to
 * the IF singleton through updateURL. Errors and cancellations are only logged, and no URL is
 * built for them.
 */
package org.dalvaria.IF;

import android.util.Log;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.authorization.AuthCancellation;
import com.amazon.identity.auth.device.api.authorization.AuthorizeListener;
import com.amazon.identity.auth.device.api.authorization.AuthorizeResult;

import org.cocos2dx.ext.Native;

public class AmazonAuthorizeListener extends AuthorizeListener {
  private static String TAG = "COK_IF";

  @Override
  public void onSuccess(AuthorizeResult authorizeResult) {
    Log.d(TAG, "AmazonAuthorizeListener onSuccess");
    String msg =
        String.format(
            "clientid=%s, uri=%s, user=%s",
            authorizeResult.getClientId(),
            authorizeResult.getRedirectURI(),
            authorizeResult.getUser());

    Log.d(TAG, msg);

    StringBuilder builder = new StringBuilder("https://h5.game.example//a55/callback.php");
    // The token and UID are appended as they are, with no URL encoding.
    builder.append("?access_token=").append(authorizeResult.getAccessToken());
    builder.append("&uid=").append(Native.nativeGetUID());

    IF.getInstance().updateURL(builder.toString());
    Log.d(TAG, "AmazonAuthorizeListener callback updated");
  }

  @Override
  public void onError(AuthError authError) {
    Log.d(TAG, "AmazonAuthorizeListener onError");
    Log.d(TAG, authError.toString());
  }

  @Override
  public void onCancel(AuthCancellation authCancellation) {
    Log.d(TAG, "AmazonAuthorizeListener onCancel");
    Log.d(TAG, authCancellation.toString());
  }
}
