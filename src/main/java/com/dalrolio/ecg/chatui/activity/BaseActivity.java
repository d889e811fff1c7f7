/*
 * Base class for the chat screens built on the platform Activity. onCreate prepares skinning and
 * back handling, lets the subclass build its layout through createView, forces left-to-right
 * layout and then runs init; onNewIntent reruns init without saved state. Each resume registers
 * the activity with the chat service controller, creates a fresh CompositeDisposable and calls the
 * no-argument initData, and onPause disposes that container. finish and onDestroy both pass
 * through exitActivity, which removes the activity from the service stack and sets a controller
 * flag based on how many native activities remain.
 */
package com.dalrolio.ecg.chatui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import com.dalrolio.chatservice.R;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.controller.ServiceInterface;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.util.ChatEdgeToEdgeHelper;
import com.dalrolio.chatservice.util.PredictiveBackCompat;
import com.dalrolio.ecg.chatui.data.model.impl.conversation.AllianceSystemConversation;
import com.dalrolio.ecg.chatui.data.model.impl.conversation.CountrySystemConversation;
import com.dalrolio.ecg.chatui.helper.GameAction;
import com.dalrolio.ecg.chatui.manager.ConversationManager;
import com.dalrolio.ecg.chatui.manager.PermissionManager;
import com.dalrolio.ecg.chatui.skin.SkinManager;
import com.dalrolio.ecg.chatui.viewmodel.IConversationListView;
import com.dalrolio.ecg.chatui.viewmodel.IConversationView;
import com.dalrolio.ecg.chatui.widget.Actionbar;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import pub.devrel.easypermissions.EasyPermissions;

import skin.support.annotation.Skinable;

@Skinable
public abstract class BaseActivity extends Activity {
    /**
     * Looked up from the layout in initActionbarView, so it stays null until init has run;
     * setActionbar checks for that.
     */
    protected Actionbar mActionbar;

    private static final String TAG = "BaseActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SDKLog.d(TAG, "onCreate");
        // Skin support is checked before super.onCreate, ahead of any view inflation done by
        // createView.
        SkinManager.checkInit(getApplicationContext());
        super.onCreate(savedInstanceState);
        // Back handling is registered before the subclass builds its views.
        registerPredictiveBackHandler();
        createView();
        // Set after createView so the decor view exists; right-to-left locales still get a
        // left-to-right layout.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        init(savedInstanceState);
    }

    /**
     * Registers a callback only when PredictiveBackCompat allows it, and only on API 33 or later,
     * where the platform dispatcher exists. The callback uses the default priority and routes to
     * onBack, so subclass overrides of onBack take effect. On older releases nothing is
     * registered, and onBackPressed handles the key instead.
     */
    private void registerPredictiveBackHandler() {
        if (!PredictiveBackCompat.shouldEnablePredictiveBack(this)) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                    OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                    new OnBackInvokedCallback() {
                        @Override
                        public void onBackInvoked() {
                            BaseActivity.this.onBack();
                        }
                    });
        }
    }

    @Override
    public void onBackPressed() {
        // With predictive back enabled, the key goes through onBack. Otherwise the platform
        // default runs, which skips any subclass onBack override.
        if (PredictiveBackCompat.shouldEnablePredictiveBack(this)) {
            onBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        SDKLog.d(TAG, "onNewIntent");
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, so initData sees it. init(null) then
        // repeats data, action bar and view setup as if there were no saved state.
        setIntent(intent);
        init(null);
    }

    /**
     * Data loads before the action bar and views, so initView can use it. Insets come last, once
     * the views exist.
     */
    private void init(Bundle savedInstanceState) {
        initData(savedInstanceState);
        initActionbarView();
        initView();
        setupChatEdgeToEdgeIfNeeded();
    }

    /**
     * Protected so subclasses can change or skip insets. It is called from init, onResume and
     * every gain of window focus.
     */
    protected void setupChatEdgeToEdgeIfNeeded() {
        ChatEdgeToEdgeHelper.applyStandardInsets(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            setupChatEdgeToEdgeIfNeeded();
        }
    }

    /**
     * Must set a content view that contains ecg_chatui_actionbar. initActionbarView runs later and
     * calls a method on the looked-up view, so a layout without it fails there.
     */
    protected abstract void createView();

    /**
     * Receives the saved state from onCreate, but null when called from onNewIntent.
     */
    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void initView();

    /**
     * Empty hook, called when the action bar detail button is clicked.
     */
    protected void onDetail() {
    }

    /**
     * The default finishes the activity, which also runs exitActivity and the slide-out animation.
     */
    protected void onBack() {
        finish();
    }

    protected void onClose() {
        GameAction.showGameActivity(this, false);
    }

    protected void onChoice(boolean choice) {
    }

    /**
     * Queries the custom conversation list on the io scheduler and handles the result on the main
     * thread. It opens ChatActivity once for each CountrySystemConversation found: none opens
     * nothing, two open two launches. Errors are only logged.
     */
    protected void onCountryNotice() {
        ConversationManager.getInstance().querySingleCustomConversationList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new SingleObserver<IConversationListView>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                // Adding the subscription to mDisposable lets onPause cancel a
                                // pending query. mDisposable is created in onResume, so it is null
                                // before the first resume.
                                mDisposable.add(d);
                            }

                            @Override
                            public void onSuccess(IConversationListView conversationListView) {
                                for (IConversationView conversationView : conversationListView.getConversions()) {
                                    if (conversationView.getConversation() instanceof CountrySystemConversation) {
                                        ChatActivity.showActivity(BaseActivity.this, conversationView.getConversation());
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                SDKLog.e(TAG, "onCountryNotice err:", e);
                            }
                        }
                );
    }

    /**
     * Same flow as onCountryNotice, but it matches AllianceSystemConversation entries.
     */
    protected void onAllianceNotice() {
        ConversationManager.getInstance().querySingleCustomConversationList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new SingleObserver<IConversationListView>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                mDisposable.add(d);
                            }

                            @Override
                            public void onSuccess(IConversationListView conversationListView) {
                                for (IConversationView conversationView : conversationListView.getConversions()) {
                                    if (conversationView.getConversation() instanceof AllianceSystemConversation) {
                                        ChatActivity.showActivity(BaseActivity.this, conversationView.getConversation());
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                SDKLog.e(TAG, "onAllianceNotice err:", e);
                            }
                        }
                );
    }

    @Override
    protected void onResume() {
        SDKLog.d(TAG, "onResume");
        // Registers this activity as current and pushes it onto the service stack before
        // super.onResume. popActivity in exitActivity undoes the push.
        ChatServiceController.setCurrentActivity(this);
        ServiceInterface.pushActivity(this);
        super.onResume();
        setupChatEdgeToEdgeIfNeeded();
        // A disposed CompositeDisposable cannot take new work, so each resume disposes the old one
        // and builds a new one.
        initDisposable();
        // Runs on every resume, after the new disposable exists, so subscriptions made here can be
        // tracked.
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Disposing here cancels in-flight notice queries, so their callbacks do not reach a
        // paused screen.
        clearDisposable();
    }


    @Override
    public void finish() {
        // Bookkeeping runs before super.finish. The transition is overridden afterwards so the
        // screen slides out to the right.
        exitActivity();
        super.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    protected void onDestroy() {
        // Also runs on destroy, which covers activities destroyed without going through finish.
        exitActivity();
        super.onDestroy();
    }

    /**
     * Does nothing when the switch is disabled. Otherwise it pops this activity and reads the
     * remaining native count. For example, closing one of two native screens leaves 1, which sets
     * isNativeOpenning; closing the last leaves 0, which sets isReturningToGame.
     */
    private void exitActivity() {
        if (SwitchManager.isDisable("ecg_activity_exit_opt_android")) {
            return;
        }

        ServiceInterface.popActivity(this);
        int count = ServiceInterface.getNativeActivityCount();
        if (count == 0) {
            ChatServiceController.isReturningToGame = true;
        } else {
            ChatServiceController.isNativeOpenning = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to EasyPermissions, with the PermissionManager singleton as the
        // receiver of the grant and deny callbacks.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, PermissionManager.getInstance());
    }

    /**
     * Installs one listener on the action bar and dispatches by the clicked view's id. Ids not
     * listed here are ignored.
     */
    protected void initActionbarView() {
        mActionbar = (Actionbar) findViewById(com.dalrolio.ecg.chatui.lib.R.id.ecg_chatui_actionbar);
        mActionbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == com.dalrolio.ecg.chatui.lib.R.id.ecg_chatui_actionbar_detail) {
                    onDetail();
                } else if (v.getId() == com.dalrolio.ecg.chatui.lib.R.id.ecg_chatui_actionbar_back) {
                    onBack();
                } else if (v.getId() == com.dalrolio.ecg.chatui.lib.R.id.ecg_chatui_actionbar_close) {
                    onClose();
                } else if (v.getId() == com.dalrolio.ecg.chatui.lib.R.id.ecg_chatui_actionbar_choice) {
                    // Passes the choice control's checked state as read at click time.
                    onChoice(mActionbar.isChoiceChecked());
                } else if (v.getId() == com.dalrolio.ecg.chatui.lib.R.id.ecg_chatui_actionbar_country_notice) {
                    onCountryNotice();
                } else if (v.getId() == com.dalrolio.ecg.chatui.lib.R.id.ecg_chatui_actionbar_alliance_notice) {
                    onAllianceNotice();
                }
            }
        });
    }


    /**
     * Null until the first onResume, then replaced on every resume.
     */
    protected CompositeDisposable mDisposable;

    private void initDisposable() {
        clearDisposable();
        mDisposable = new CompositeDisposable();
    }


    /**
     * Does nothing if called before initActionbarView has found the action bar.
     */
    protected void setActionbar(CharSequence title) {
        if (mActionbar != null) {
            mActionbar.setTitle(title);
        }
    }

    private void clearDisposable() {
        // The isDisposed check avoids a second dispose. The instance stays assigned until
        // initDisposable replaces it.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    /**
     * Called on every resume, unlike initData(Bundle), which runs on create and on new intents.
     */
    protected abstract void initData();

}
