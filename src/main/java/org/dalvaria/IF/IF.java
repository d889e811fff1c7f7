package org.dalvaria.IF;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.amazon.identity.auth.device.api.workflow.RequestContext;
import com.bi.demo.BiService;
import com.facebook.CallbackManager;
import com.facebook.appevents.AppEventsLogger;
import com.dalrolio.chatservice.chatui.video.SplashVideoManager;
import com.dalrolio.chatservice.chatui.video.VideoManager;
import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalvaria.cok.StorageAdapter;
import com.mellaren.of.share.ShareManager;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;

import org.cocos2dx.ext.GameSwitchManager;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.FoldAdaptDebugOverlay;
import org.dalvaria.IF.permission.PermissionSupervisor;
import org.dalvaria.notifies.AmazonNotificationManager;
import org.dalvaria.stac.empire.publish.IPublishChannel;
import org.dalvaria.util.HtmlDialog;
import org.dalvaria.util.NotchUtils;

/**
 * The game's host activity on top of the engine's activity: it holds the running instance and
 * does for the other parts what only the host can (context, permission results).
 */
public class IF extends Cocos2dxActivity implements WbShareCallback {
    public static final int REQUEST_SUCESS = 1;
    public static final int REQUEST_CANCEL = 3;
    public static final int TYPE_WEIXIN = 2;
    public static final int TYPE_WEIXIN_CIRCLE = 4;

    public static boolean isSharing = false;
    public static boolean isPrivacyAgreed = false;

    private static IF instance = null;
    /** The BI uploader lives with the process: a later init only points it at the new context. */
    private static final BiService biService = new BiService();

    private final FoldPostureResolver foldPostureResolver = new FoldPostureResolver();

    /** Whether the lifecycle glue sets Facebook up for the game. */
    public boolean facebookEnabled = true;
    private CallbackManager callbackManager;
    private AppEventsLogger appEventsLogger;

    public static IF getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    /** Engine call: the height of the screen's notch, 0 without one. */
    public static int getNotchHeight() {
        IF game = instance;
        return game == null ? 0 : NotchUtils.getNotchHeight(game);
    }

    /** Engine call: shows a web page in a dialog over the game. */
    public static void showHtmlDialog(final String url) {
        final IF game = instance;
        if (game == null) {
            return;
        }
        game.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new HtmlDialog(game, R.string.app_name, url).show();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        instance = this;
        StorageAdapter.setContext(getApplicationContext());
        PermissionSupervisor.getInstance().setMainActivity(this);
        GameSwitchManager.init(this);
        FoldAdaptDebugOverlay.initialize(this);
        foldPostureResolver.setListener(new FoldPostureResolver.Listener() {
            @Override
            public void onPostureResolved(FoldPostureResolver.Decision decision) {
                // A vertical, fully open hinge is book mode: the chat may split beside the game.
                FoldSplitRules.updateForPosture(decision.hingeVertical);
            }
        });
        biService.init(getApplicationContext());
        ChatServiceController.init(this);
        super.onCreate(savedInstanceState);
        // The launch video a former start downloaded plays over the game, and the engine hears
        // whether it started; storing the activity lets the chat config's video download.
        SplashVideoManager splash = VideoManager.getInstance().getSplashManager();
        splash.playSplashVideo(this);
        splash.notifyGameSplashVideoStart();
        // sharing, deep links and Login with Amazon
        ShareManager.init(this);
        amazonRc = RequestContext.create(this);
        amazonRc.registerListener(new AmazonAuthorizeListener());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ShareManager.onNewIntent(this, intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        foldPostureResolver.start(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        foldPostureResolver.refresh(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        VideoManager.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        VideoManager.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        foldPostureResolver.stop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareManager.destroy();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        ShareManager.handlerActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionSupervisor.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /** A page the game is sent to after a sign-in (Login with Amazon's callback): shown over the game. */
    public void updateURL(String url) {
        showHtmlDialog(url);
    }

    public void setCallbackManager(CallbackManager callbackManager) {
        this.callbackManager = callbackManager;
    }

    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    public void setAppEventsLogger(AppEventsLogger appEventsLogger) {
        this.appEventsLogger = appEventsLogger;
    }

    /** After a login: push registration with what the device offers. */
    public void registerPushService() {
        AmazonNotificationManager.doRegisterPushService();
    }

    // ---- sharing and Login with Amazon: Weibo's share results, the Amazon request context ----
    private RequestContext amazonRc;

    public static boolean isSupportAmazon() {
        return instance != null && instance.amazonRc != null;
    }

    public RequestContext getAmazonRc() {
        return amazonRc;
    }

    @Override
    public void onComplete() {
        ShareManager.onWbShareSuccess();
    }

    @Override
    public void onError(UiError error) {
        ShareManager.onWbShareFail();
    }

    @Override
    public void onCancel() {
        ShareManager.onWbShareCancel();
    }

    public IPublishChannel getPublishImpl() {
        return null;
    }

    public void finishGame() {
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
