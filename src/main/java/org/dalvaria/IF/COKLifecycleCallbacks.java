/*
 * Listens to activity lifecycle events for the whole application but acts only for the game's main
 * activity, which is an IF instance. The exception is the open-activity counter, which counts
 * every activity. On creation, when Facebook is enabled and supported, it initializes the Facebook
 * SDK and builds a profile tracker, callback manager, event logger and access token tracker.
 * Resume and pause report foreground and background to the publisher, and destroy stops the
 * trackers. The profile tracker pushes login state to the GL thread and replays a pending feed
 * dialog.
 */
package org.dalvaria.IF;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import io.branch.referral.Branch;

import org.dalvaria.stac.empire.sns.FBUtil;
import org.dalvaria.util.CommonUtil;
import org.dalvaria.util.GameContext;

public final class COKLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
  private static final String TAG = "COKLifecycleCallbacks";
  private AppEventsLogger appEventsLogger;
  private CallbackManager callbackManager;
  private ProfileTracker profileTracker;
  AccessTokenTracker tracker;

  private boolean isMainActivity(Activity activity) {
    // Only IF instances count as the main activity; every other activity is logged and ignored by
    // the callers below.
    if (activity instanceof IF) {
      return true;
    } else {
      SDKLog.d("COKLifecycleCallbacks", "notMainActivity");
      return false;
    }
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle bundle) {
    SDKLog.d("COKLifecycleCallbacks", "onActivityCreated");
    if (!isMainActivity(activity)) {
      return;
    }
    // Both the game-level flag and FBUtil support must hold; otherwise no Facebook object is
    // created for this activity.
    if (GameContext.getGameInstance().facebookEnabled && FBUtil.isSupportFacebook()) {
      FacebookSdk.sdkInitialize(GameContext.getGameInstance());
      FacebookSdk.setApplicationName("Clash of Kings");

      initProfileTracker(activity);
      initCallbackManager(activity);
      initAppEventsLogger(activity);

      // A fresh token tracker is built on each main-activity creation, replacing any earlier one,
      // and it copies each new token into the SDK's current token.
      tracker =
          new AccessTokenTracker() {
            // This method is invoked
            // every time the
            // access token is changed.
            @Override
            protected void onCurrentAccessTokenChanged(
                AccessToken oldAccessToken, AccessToken currentAccessToken) {
              Log.d("COKLifecycleCallbacks", "Facebook token changed");
              AccessToken.setCurrentAccessToken(
                  currentAccessToken);
            }
          };

      // The guard keeps startTracking from being called on a tracker that is already running.
      if (!tracker.isTracking()) {
        tracker.startTracking();
      }

      FBUtil.createLikeButton(activity);
    }
  }

  @Override
  public void onActivityStarted(Activity activity) {
    SDKLog.d("COKLifecycleCallbacks", "onActivityStarted");
    // The increment comes before the main-activity check, so every started activity is counted;
    // onActivityStopped decrements it the same way.
    CommonUtil.APP_COUNT++;
    if (!isMainActivity(activity)) {
      return;
    }

    Branch.expectDelayedSessionInitialization(true);

    // Any exception here is printed and swallowed so the start handling finishes.
    try {
      Jni.cancelAll();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onActivityResumed(Activity activity) {
    SDKLog.d("COKLifecycleCallbacks", "onActivityResumed");

    if (!isMainActivity(activity)) {
      return;
    }

    // A failed resource lookup or activation is ignored, and the foreground event below still
    // fires.
    try {
      String fb_app_id = activity.getResources().getString(R.string.fb_app_id);
      if (GameContext.getGameInstance().facebookEnabled && FBUtil.isSupportFacebook()) {
        AppEventsLogger.activateApp(activity.getApplication(), fb_app_id);
      }
    } catch (Exception e) {

    }

    GameContext.getGamePublisher().triggerEventAppForground();
  }

  @Override
  public void onActivityPaused(Activity activity) {
    SDKLog.d("COKLifecycleCallbacks", "onActivityPaused");

    if (!isMainActivity(activity)) {
      return;
    }

    // This pairs with the foreground event sent in onActivityResumed.
    GameContext.getGamePublisher().triggerEventAppBackground();
  }

  @Override
  public void onActivityStopped(Activity activity) {
    SDKLog.d("COKLifecycleCallbacks", "onActivityStopped");
    // The decrement is made for every activity, matching the increment in onActivityStarted.
    CommonUtil.APP_COUNT--;
    if (!isMainActivity(activity)) {
      return;
    }
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    SDKLog.d("COKLifecycleCallbacks", "onActivitySaveInstanceState");
    if (!isMainActivity(activity)) {
      return;
    }
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
    SDKLog.d("COKLifecycleCallbacks", "onActivityDestroyed");

    if (!isMainActivity(activity)) {
      return;
    }

    // Cleared once stopped, so the next main activity builds and starts a new one.
    if (profileTracker != null) {
      profileTracker.stopTracking();
      profileTracker = null;
    }

    // The token tracker is stopped but not cleared; the next onActivityCreated replaces it with a
    // new one.
    if (tracker != null && tracker.isTracking()) {
      tracker.stopTracking();
    }
  }

  private void initProfileTracker(Activity activity) {
    // Only the first main activity builds a tracker until onActivityDestroyed clears it.
    if (profileTracker != null) {
      return;
    }
    profileTracker =
        new ProfileTracker() {
          @Override
          protected void onCurrentProfileChanged(Profile oldProfile, Profile newProfile) {
            AccessToken currentToken = AccessToken.getCurrentAccessToken();
            // A login is reported only when both a profile and a current token exist.
            if (newProfile != null && currentToken != null) {
              SDKLog.d(TAG, "fb onCurrentProfileChanged id " + newProfile.getId());
              SDKLog.d(TAG, "fb onCurrentProfileChanged name " + newProfile.getName());
              SDKLog.d(TAG, "fb change FBUtil.preRequest=" + FBUtil.preRequest);
              // The values are copied into finals so the GL-thread task uses those captured at
              // this change.
              final String tempId = newProfile.getId();
              final String tempName = newProfile.getName();
              final String tmpAccessToken = currentToken.getToken();
              GameContext.getGameInstance()
                  .runOnGLThread(
                      new Runnable() {
                        @Override
                        public void run() {
                          boolean isLogin = true;
                          FBUtil.nativeSetIsLogin(isLogin, tempId, tempName, tmpAccessToken);
                        }
                      });

              SDKLog.d(TAG, "fb onCurrentProfileChanged FBUtil.preRequest=" + FBUtil.preRequest);
              int requestType = FBUtil.preRequest;
              SDKLog.d(TAG, "fb onCurrentProfileChanged requestType=" + requestType);
              // Only a pending feed request is replayed after login; other request types are left
              // as they are.
              if (requestType == FBUtil.REQUEST_FEED) {
                SDKLog.d(TAG, "fb onCurrentProfileChanged execute feed");
                // A feedType of 1 drops to 0 when the token lacks publish_actions, before the
                // dialog is republished.
                if (FBUtil.feedType == 1
                    && !AccessToken.getCurrentAccessToken().getPermissions().contains("publish_actions")) {
                  FBUtil.feedType = 0;
                }
                FBUtil.rePublishFeedDialog();
              }
            } else {
              SDKLog.d(TAG, "fb onCurrentProfileChanged profile is null");
            }
          }
        };

    // Runs after the tracker is constructed, so any earlier pending request is cleared each time a
    // tracker is built.
    FBUtil.preRequest = 0;
  }

  private void initCallbackManager(Activity activity) {
    // The manager is built once and given to the game instance; the login callbacks registered
    // here do nothing with the result.
    if (callbackManager != null) {
      return;
    }
    callbackManager = CallbackManager.Factory.create();
    GameContext.getGameInstance().setCallbackManager(callbackManager);
    LoginManager.getInstance()
        .registerCallback(
            callbackManager,
            new FacebookCallback<LoginResult>() {
              @Override
              public void onSuccess(LoginResult loginResult) {
              }

              @Override
              public void onCancel() {}

              @Override
              public void onError(FacebookException exception) {}
            });
  }

  private void initAppEventsLogger(Activity activity) {
    if (appEventsLogger != null) {
      return;
    }
    String fb_app_id;
    try {
      fb_app_id = activity.getResources().getString(R.string.fb_app_id);
    } catch (Exception ex) {
      SDKLog.e(TAG, "getAppEventsLogger Exception getResources().getString");
      fb_app_id = "nullerr";
    }
    appEventsLogger = AppEventsLogger.newLogger(GameContext.getGameInstance(), fb_app_id, null);
    GameContext.getGameInstance().setAppEventsLogger(appEventsLogger);
  }
}
