/*
 * Hosts the main chat screen: a ViewPager of chat tabs under a tab strip, an action bar, a top
 * notice bar, a red-package tip and a chat-limit notice dialog. Static showActivity packs a
 * conversation type, a battle flag and a world chp team flag into the Intent. onCreate reads them
 * back, or reads saved state, through initData before initViewPager builds the adapter, adds the
 * tab fragments and selects the tab mapped from that type. Listeners set up in initView keep the
 * strip and the pager in step and record the selected conversation type, which onSaveInstanceState
 * persists. Between onResume and onPause, one CompositeDisposable holds the group-action
 * subscription and any pending notice-board query.
 */
package com.dalrolio.ecg.chatui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.config.ChatSetting;
import com.dalrolio.chatservice.config.ConfigManager;
import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.maskword.MaskWordManager;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.chatservice.model.LiveDataBus;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.chatservice.translate.TranslateHelper;
import com.dalrolio.chatservice.util.ChatFoldOrientation;
import com.dalrolio.chatservice.util.PredictiveBackCompat;
import com.dalrolio.ecg.chatui.adapter.ChatMainStatePagerAdapter;
import com.dalrolio.ecg.chatui.data.model.impl.conversation.AllianceSystemConversation;
import com.dalrolio.ecg.chatui.data.model.impl.conversation.CountrySystemConversation;
import com.dalrolio.ecg.chatui.developer.DeveloperClick;
import com.dalrolio.ecg.chatui.fragment.ChatTabFragment;
import com.dalrolio.ecg.chatui.fragment.CustomFragment;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.ChatListUIManager;
import com.dalrolio.ecg.chatui.manager.ConversationManager;
import com.dalrolio.ecg.chatui.manager.GroupManager;
import com.dalrolio.ecg.chatui.manager.MessageManager;
import com.dalrolio.ecg.chatui.manager.PermissionManager;
import com.dalrolio.ecg.chatui.view.custom.CustomViewPager;
import com.dalrolio.ecg.chatui.viewmodel.IConversationListView;
import com.dalrolio.ecg.chatui.viewmodel.IConversationView;
import com.dalrolio.ecg.chatui.viewmodel.impl.conversation.BattleItem;
import com.dalrolio.ecg.chatui.viewmodel.impl.conversation.WorldChpTeamItem;
import com.dalrolio.ecg.chatui.widget.Actionbar;
import com.dalrolio.ecg.chatui.widget.ChatTabLayout;
import com.dalrolio.ecg.chatui.widget.TopNoticeView;
import com.google.android.material.tabs.TabLayout;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.aihelp.chatservice.ElvaChatServiceHelper;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import skin.support.annotation.Skinable;

/**
 * Implements the EasyPermissions callbacks, so results forwarded from onRequestPermissionsResult
 * arrive at onPermissionsGranted and onPermissionsDenied.
 */
@Skinable
public class ChatMainActivity extends BaseFragmentActivity implements EasyPermissions.PermissionCallbacks {
    private static final String TAG = "ChatMainActivity";
    private static final String BATTLE_ARGS = "battle_args";
    /**
     * Key shared by the Intent extra written in showActivity and by the saved-state bundle, so
     * initData reads either source the same way.
     */
    private static final String CURRENT_CONVERSATIONTYPE_TAB = "current_tab";//记录会话类型不记录tab的原因是，tab是动态变化的
    private static final String WORLD_CHP_TEAM_ARGS = "world_chp_team_args";
    private Actionbar mActionbar;
    private CustomViewPager mViewPager;
    private ChatTabLayout mTabLayout;
    /**
     * Replaced by a new instance on every initViewPager call, including sect force room changes,
     * so older references to the adapter go stale.
     */
    private ChatMainStatePagerAdapter mAdapter;
    private View mRedPackageContainer;
    private ImageView mRedPackageTipView;
    /**
     * Selects the title of the type 1 tab. It is flipped by enterBattle.
     */
    private boolean mBattle;
    private boolean mWorldChpTeam;
    /**
     * Conversation type of the selected page, not its position. getTab maps it back to a position
     * after the tabs are rebuilt.
     */
    private int mCurrentTabConversationType;
    /**
     * Created anew in each onResume and disposed in onPause. The notice-board queries also add to
     * it, so a pause cancels a pending query.
     */
    protected CompositeDisposable mDisposable;
    /**
     * Request code that ties the member-choice screen result back to onActivityResult.
     */
    private static final int REQUEST_CODE_CHOICE_MEMBER = 10000;
    /**
     * Touch-down point used by the PVE touch listener to tell horizontal drags from vertical ones.
     */
    private float downX;
    private float downY;
    private TextView tabTitle;
    /**
     * Loaded in onCreate from the preference file. It is cleared in memory when the dialog's OK
     * button is pressed, so later resumes of this instance skip the dialog.
     */
    private boolean isNeedShowNotice; //是否需要展示聊天限制提示框

    /**
     * The order of steps matters. initData must run first because initViewPager reads the
     * conversation type and both flags. initView must run before initViewPager because the adapter
     * is built with the pager and the tab layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ecg_chatui_activity_chat_main);
        initData(savedInstanceState);
        initActionbarView();
        initView();
        initViewPager();
        initTWNoticeView();

        MaskWordManager.showDialog(this);
        // The flag defaults to false, so with no stored value the notice dialog is not shown.
        isNeedShowNotice = getApplication().getSharedPreferences("ChatLimitNotice", MODE_PRIVATE).getBoolean("ifNeedShowNotice", false);

        //sect force 房间变化时重建页面
        LiveDataBus.get().with("sectForceRoomChanged", String.class)
                .observe(this, new Observer<String>() {
                    @Override
                    public void onChanged(@Nullable String arg) {
                        // Rebuilds the adapter and every tab. The selected tab is restored from
                        // mCurrentTabConversationType, not from the old position.
                        initViewPager();
                    }
                });
    }


    /**
     * Saves the same three values the Intent carries, under the same keys, so a recreated activity
     * restores the same tab and titles.
     */
    @Override
    protected void onSaveInstanceState(Bundle outstate) {
        super.onSaveInstanceState(outstate);
        outstate.putInt(CURRENT_CONVERSATIONTYPE_TAB, mCurrentTabConversationType);
        outstate.putBoolean(BATTLE_ARGS, mBattle);
        outstate.putBoolean(WORLD_CHP_TEAM_ARGS, mWorldChpTeam);
    }

    /**
     * The subscriptions are rebuilt on each resume because onPause disposes them.
     */
    @Override
    protected void onResume() {
        SDKLog.d(TAG, "onResume");
        super.onResume();
        TranslateHelper.setInChat(true);
        initDisposable();
        // Checked on every resume. It stays true only until the dialog's OK button is pressed.
        if (isNeedShowNotice){
            showNoticeDialog();
        }
    }

    @Override
    protected void onPause() {
        SDKLog.d(TAG, "onPause");
        super.onPause();
        TranslateHelper.setInChat(false);
        clearDisposable();
    }

    /**
     * Runs only for configuration changes the activity handles itself rather than by recreation.
     * It reapplies the fold orientation and the edge-to-edge setup for the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SDKLog.d(TAG, "onConfigurationChanged orientation=" + newConfig.orientation
                + " swDp=" + newConfig.smallestScreenWidthDp);
        ChatFoldOrientation.apply(this);
        setupChatEdgeToEdgeIfNeeded();
    }

    @Override
    public void onBackPressed() {
        // Without predictive back, the custom onBack runs, which clears the chat list UI state.
        // Otherwise the platform's back handling is used.
        if (!PredictiveBackCompat.shouldEnablePredictiveBack(this)) {
            // 未启用预测性返回时走自定义返回逻辑
            onBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        SDKLog.d(TAG, "finish");
        super.finish();
    }

    /**
     * Clears the chat list UI state before the base class handles the back action.
     */
    @Override
    protected void onBack() {
        ChatListUIManager.getInstance().clearAll();
        super.onBack();
    }

    /**
     * Same cleanup as onBack, before the base class closes the screen.
     */
    @Override
    protected void onClose() {
        ChatListUIManager.getInstance().clearAll();
        super.onClose();
    }

    /**
     * Forwards the choice state to the fragment at the current pager position. The null checks
     * matter because the action bar listener is installed before initViewPager creates the
     * adapter.
     */
    @Override
    protected void onChoice(boolean choice) {
        super.onChoice(choice);
        SDKLog.d(TAG, "onChoice:" + choice);
        if (null != mAdapter && null != mViewPager) {
            mAdapter.onChoice(mViewPager.getCurrentItem(), choice);
        }
    }

    //国家公告板
    protected void onCountryNotice() {
        // In PVE mode a notice dialog is shown instead of the country board. Its OK button cancels
        // the dialog, and its other callbacks do nothing.
        if (isInPve()) {
            MessageManager.showChatNotice(this, LanguageManager.getLangByKey("52630435"),
                    new MessageManager.OnMessageDialogClickListener() {
                @Override
                public void onOkClick(Dialog dialog) {
                    dialog.cancel();
                }

                @Override
                public void onCancelClick(Dialog dialog) {

                }

                @Override
                public void onDialogDismiss(DialogInterface dialog) {

                }

                @Override
                public void onDialogShowed(DialogInterface dialog) {

                }
            });
            return;
        }

        // Captured so the anonymous observer can pass this activity to ChatActivity.
        Activity activity = this;
        // Runs the query on the io scheduler and delivers the result on the main thread. The
        // disposable goes into mDisposable, so onPause cancels a query that has not finished.
        ConversationManager.getInstance().querySingleCustomConversationList()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<IConversationListView>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(IConversationListView iCustomersListView) {
                        List<IConversationView> models = iCustomersListView.getConversions();
                        // Opens a ChatActivity for each CountrySystemConversation found. If none
                        // is in the list, nothing happens.
                        for (IConversationView model : models) {
                            if (model.getConversation() instanceof CountrySystemConversation) {
                                ChatActivity.showActivity(activity, model.getConversation());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged, and the user sees nothing.
                        SDKLog.e(TAG, "onCountryNotice err:", e);
                    }
                });
    }

    //联盟公告板
    protected void onAllianceNotice() {
        // Same query flow as onCountryNotice, but it matches AllianceSystemConversation and has no
        // PVE branch.
        Activity activity = this;
        ConversationManager.getInstance().querySingleCustomConversationList()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<IConversationListView>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(IConversationListView iCustomersListView) {
                        List<IConversationView> models = iCustomersListView.getConversions();
                        for (IConversationView model : models) {
                            if (model.getConversation() instanceof AllianceSystemConversation) {
                                ChatActivity.showActivity(activity, model.getConversation());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        SDKLog.e(TAG, "onAllianceNotice err:", e);
                    }
                });
    }

    private void initFragments() {
        // Title of the type 1 tab. In PVE it is one fixed language key. Otherwise it is
        // BattleItem's title when mBattle is true, and a default key when it is false. For
        // example, with PVE off and mBattle true the tab shows getBattleTitle().
        String battleTitle = isInPve() ? com.dalrolio.ecg.chatui.language.LanguageManager.getLangKey("52630580") :
                (mBattle ? BattleItem.getBattleTitle() : com.dalrolio.ecg.chatui.language.LanguageManager.getLangKey("105300"));
        // When battle chat is enabled, tabs 1002 and 1003 take the place of tabs 1 and 2.
        if (ChatServiceController.isBattleChatEnable() ){
            mAdapter.addFrag(ChatTabFragment.newInstance(1002), 1002, com.dalrolio.ecg.chatui.language.LanguageManager.getLangKey("360089"));
            mAdapter.addFrag(ChatTabFragment.newInstance(1003),1003,com.dalrolio.ecg.chatui.language.LanguageManager.getLangKey("360088"));
        }else{
            mAdapter.addFrag(ChatTabFragment.newInstance(1), 1, battleTitle);
            mAdapter.addFrag(ChatTabFragment.newInstance(2), 2, mWorldChpTeam ? WorldChpTeamItem.getWorldChpTeamTitle() : com.dalrolio.ecg.chatui.language.LanguageManager.getLangKey("115000"));
        }

        // sect force tab, only outside battle chat
        if(ChatServiceController.isSectForceEnable() && !ChatServiceController.isBattleChatEnable()){
            mAdapter.addFrag(ChatTabFragment.newInstance(1001),
                    1001,
                    com.dalrolio.ecg.chatui.language.LanguageManager.getLangKey("52248046"));
        }

        //当sa_camp_channel_dont_show开启，或无阵营id，则添加custom tab
        if(SwitchManager.isDisable("android_sa_camp_channel_dont_show") && !TextUtils.isEmpty(ChatServiceController.saCampId)) {
            // The type 1000 tab is added only when the switch is disabled and saCampId is
            // non-empty. In every other case a CustomFragment with type 999 fills the last slot.
            // For example, with battle chat off, sect force on and the camp tab shown, the
            // positions 0 to 3 hold types 1, 2, 1001 and 1000.
            mAdapter.addFrag(ChatTabFragment.newInstance(1000), 1000, com.dalrolio.ecg.chatui.language.LanguageManager.getLangKey("80000275"));
        } else {
            mAdapter.addFrag(CustomFragment.newInstance(), 999, com.dalrolio.ecg.chatui.language.LanguageManager.getLangKey("176018"));
        }

        // The fragments are added after setAdapter, so the pager must be told the data changed.
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Looks up the configured tip size for the given tab type and passes it, with the tip count,
     * to the adapter. For example, tab 2 uses getAllianceTabTip(). An unknown type gets -1. If
     * there is no ChatSetting, the size stays 0. In PVE mode nothing is updated.
     */
    public void setTabTip(int tab, int tip) {
        SDKLog.d(TAG, "setTabTip tab:" + tab + ", count:" + tip);
        if (isInPve()) {
            Log.d(TAG, "user in pve mode,regardless of tab tip");
            return;
        }
        int size = 0;
        ChatSetting chatSetting = ConfigManager.getInstance().getChatSetting();
        if (tab == 1) {
            if (ConfigManager.getInstance().getChatSetting() != null) {
                size = chatSetting.getCountryTabTip();
            }
        } else if (tab == 2) {
            if (ConfigManager.getInstance().getChatSetting() != null) {
                size = chatSetting.getAllianceTabTip();
            }
        } else if (tab == 1000) {
            if (ConfigManager.getInstance().getChatSetting() != null) {
                size = chatSetting.getSaCampTip();
            }
        } else if (tab == 1001) {
            if (ConfigManager.getInstance().getChatSetting() != null) {
                size = chatSetting.getSectForceTip();
            }
        } else if (tab == 1002) {
            if (ConfigManager.getInstance().getChatSetting() != null) {
                size = chatSetting.getBattleChatTipByBattleType(ChatServiceController.battleType);
            }
        } else if (tab == 1003) {
            if (ConfigManager.getInstance().getChatSetting() != null) {
                size = chatSetting.getBattleCampChatTipByBattleType(ChatServiceController.battleType);
            }
        } else {
            size = -1;
        }
        if (mAdapter != null) {
            mAdapter.updateTabLayout(tab, size, tip);
        }

    }

    /**
     * Asks the fragment at the current position. Before the adapter exists the answer is false.
     */
    public boolean isSoftKeyBoardShow() {
        if (mAdapter != null) {
            return mAdapter.isSoftKeyBoardShow(mViewPager.getCurrentItem());
        }
        return false;
    }

    /**
     * Clears first so an earlier subscription is not left running beside the new one. Group events
     * are observed on the main thread and routed to onHandleGroupAction.
     */
    private void initDisposable() {
        clearDisposable();//先解下以前订阅
        mDisposable = new CompositeDisposable();//再订阅
        mDisposable.add(GroupManager.getInstance().getGroupSubject()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onHandleGroupAction));
    }

    /**
     * A disposed CompositeDisposable disposes anything added to it later. That is why
     * initDisposable builds a new instance instead of reusing this one.
     */
    private void clearDisposable() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    /**
     * A fresh launch reads the Intent extras, and a recreation reads the saved bundle. When a key
     * is missing the defaults are 0 and false.
     */
    protected void initData(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            mCurrentTabConversationType = getIntent().getIntExtra(CURRENT_CONVERSATIONTYPE_TAB, 0);
            mBattle = getIntent().getBooleanExtra(BATTLE_ARGS, false);
            mWorldChpTeam = getIntent().getBooleanExtra(WORLD_CHP_TEAM_ARGS, false);
        } else {
            mCurrentTabConversationType = savedInstanceState.getInt(CURRENT_CONVERSATIONTYPE_TAB, 0);
            mBattle = savedInstanceState.getBoolean(BATTLE_ARGS, false);
            mWorldChpTeam = savedInstanceState.getBoolean(WORLD_CHP_TEAM_ARGS, false);
        }
        // Publishes the flag to a static field in ChatServiceController, where code outside this
        // activity can read it.
        ChatServiceController.isInWorldChpTeam = mWorldChpTeam;
    }

    public boolean isBattleEnter() {
        return mBattle;
    }

    public boolean isWorldChpTeamEnter(){
        return mWorldChpTeam;
    }

    /**
     * One listener dispatches by the id of the clicked view. The add control starts disabled.
     */
    private void initActionbarView() {
        mActionbar = (Actionbar) findViewById(R.id.ecg_chatui_actionbar);
        mActionbar.setTitle(com.dalrolio.ecg.chatui.language.LanguageManager.getLangKey("164322"));
        mActionbar.setAddEnable(false);
        mActionbar.setOnDeveloperClick(new DeveloperClick());
        mActionbar.setOnClickListener(view->{
            if (view.getId() == R.id.ecg_chatui_actionbar_back) {
                onBack();
            } else if (view.getId() == R.id.ecg_chatui_actionbar_add) {
                onAdd();
            }else if (view.getId() == R.id.ecg_chatui_actionbar_close) {
                onClose();
            }else if (view.getId() == R.id.ecg_chatui_actionbar_choice) {
                onChoice(mActionbar.isChoiceChecked());
            }else if (view.getId() == R.id.ecg_chatui_actionbar_country_notice) {
                onCountryNotice();
            }else if (view.getId() == R.id.ecg_chatui_actionbar_alliance_notice) {
                onAllianceNotice();
            }
        });
    }

    private void initView() {
        mTabLayout = (ChatTabLayout) findViewById(R.id.ecg_chatui_chat_tab_layout);
        mTabLayout.setPVE(isInPve());
        tabTitle = findViewById(R.id.ecg_chatui_activity_chat_tab_title);

        mViewPager = (CustomViewPager) findViewById(R.id.ecg_chatui_chat_view_pager);
        // Moves the tab indicator as the pager is swiped. The second listener records the selected
        // conversation type.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                SDKLog.d(TAG, "onPageSelected position:" + position);
                // Stores the type rather than the position because the tab list can be rebuilt in
                // a different order.
                mCurrentTabConversationType = mAdapter.getConversationTypeByPosition(position);
                // In eat-chicken battle mode the adapter is always told the position of the type 2
                // tab, whatever page was reported.
                if(ChatServiceController.isEatChickenBattle()){
                    mAdapter.onPageSelected(mAdapter.getPositionByConversationType(2));
                }else{
                    mAdapter.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // In PVE mode, selecting any tab other than the type 1 tab is ignored.
                if(isInPve() && tab.getPosition() != mAdapter.getPositionByConversationType(1)){
                    return;
                }
                // In eat-chicken battle mode every tab selection sends the pager to the type 2
                // tab.
                if(ChatServiceController.isEatChickenBattle()){
                    mCurrentTabConversationType = 2;
                    mViewPager.setCurrentItem(mAdapter.getPositionByConversationType(2));
                }else{
                    mCurrentTabConversationType = mAdapter.getConversationTypeByPosition(tab.getPosition());
                    mViewPager.setCurrentItem(tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Called from onCreate and again when the sect force room changes. Each call builds a new
     * adapter and a new set of fragments.
     */
    private void initViewPager() {
        mAdapter = new ChatMainStatePagerAdapter(getSupportFragmentManager(), this, mViewPager, mTabLayout);
        mViewPager.setAdapter(mAdapter);
        initFragments();
        // Must come after initFragments because the positions come from the adapter's list. It
        // yields -1 if the type has no tab.
        int tab = getTab(mCurrentTabConversationType);
        if(ChatServiceController.isEatChickenBattle()){//only show ally tip
            mViewPager.setCanScroll(false);
            mTabLayout.setVisibility(View.GONE);
            tabTitle.setVisibility(View.VISIBLE);
            // A single title replaces the hidden tab strip.
            tabTitle.setText(com.dalrolio.ecg.chatui.language.LanguageManager.getLangKey("52098410",""));
        }else{
            mViewPager.setCanScroll(true);
            mTabLayout.setVisibility(View.VISIBLE);
            tabTitle.setVisibility(View.GONE);
        }

        // PVE mode also locks swiping, and it overrides the scroll setting above.
        if (isInPve()) {
            mViewPager.setCanScroll(false);
        }

        updateTabTitle();
        // Setting the limit to the tab count keeps every tab's fragment alive when it is off
        // screen.
        mViewPager.setOffscreenPageLimit(mTabLayout.getTabCount());
        mViewPager.setCurrentItem(tab);
        if (isInPve()) {
            // Consumes drags that are more horizontal than vertical so the pager cannot swipe away
            // from the type 1 tab. For example, a touch down at (100,100) and a move to (160,120)
            // give dx=60 and dy=20, so the move is consumed. A vertical-dominant move is passed
            // on.
            mViewPager.setOnTouchListener((view, event) -> {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getX() - downX;
                        float dy = event.getY() - downY;
                        if (Math.abs(dx) > Math.abs(dy)) {
                            return true;
                        }
                        break;
                }
                return false;
            });
        }

        // Selects the strip tab at the same position as the pager so the two start in step.
        TabLayout.Tab t = mTabLayout.getTabAt(tab);
        mTabLayout.setTabSelect(t, true);

        initRedPackageView();
    }

    /**
     * Hidden when the setting turns the top notice off. When it is on, the title comes from the
     * language key named by the setting, and a click opens the help FAQ entry the setting names.
     */
    private void initTWNoticeView(){
        ChatSetting chatSetting = ConfigManager.getInstance().getChatSetting();
        TopNoticeView topNoticeView = findViewById(R.id.ecg_chatui_top_notice);
        if(!chatSetting.isTopNoticeOpen()){
            topNoticeView.setVisibility(View.GONE);
            return;
        }
        topNoticeView.setVisibility(View.VISIBLE);
        topNoticeView.setTitle(com.dalrolio.ecg.chatui.language.LanguageManager.getLangKey(chatSetting.getTopNoticeDialog()));
        topNoticeView.setOnClickListener(v -> ElvaChatServiceHelper.showFAQ(chatSetting.getTopNoticeFaq()));
    }

    private void initRedPackageView() {
        mRedPackageContainer = findViewById(R.id.ecg_chatui_chat_new_red_packag_container);
        mRedPackageTipView = findViewById(R.id.ecg_chatui_chat_new_red_package);
    }

    private void updateTabTitle() {
        mTabLayout.setTitle(mAdapter.getTitles());
    }

    /**
     * Shows or hides the container and starts or stops its animation when the drawable is an
     * AnimationDrawable. Any exception is logged and not rethrown.
     */
    public void showUnhandledRedPackageTip(boolean visibility, View.OnClickListener clickListener) {
        SDKLog.d(TAG, "showUnhandledRedPackageTip visibility:" + visibility);
        try {
            mRedPackageContainer.setVisibility(visibility ? View.VISIBLE : View.GONE);
            mRedPackageContainer.setOnClickListener(clickListener);
            Drawable d = mRedPackageTipView.getDrawable();
            if (visibility) {
                if (d instanceof AnimationDrawable) {
                    ((AnimationDrawable) d).start();
                }
            } else {
                if (d instanceof AnimationDrawable) {
                    ((AnimationDrawable) d).stop();
                }
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "showUnhandledRedPackageTip err:", e);
        }

    }

    /**
     * Each of these setters passes straight to the action bar and does nothing while it is null.
     */
    public void setCreateGroupEnable(boolean enable) {
        if (mActionbar != null) {
            mActionbar.setChoiceEnable(enable);
        }

    }

    public void setCountryNoticeEnable(boolean enable) {
        if (mActionbar != null) {
            mActionbar.setCountryNoticeEnable(enable);
        }

    }

    public void setAllianceNoticeEnable(boolean enable) {
        if (mActionbar != null) {
            mActionbar.setAllianceNoticeEnable(enable);
        }
    }

    /**
     * Creates a group with the selected members and the type argument 3. Any failure, including a
     * null list, is only logged.
     */
    public void onGroupMemberChoice(List<String> list) {
        try {
            SDKLog.d(TAG, "onGroupMemberChoice members:" + list.size());
            GroupManager.getInstance().createGroup(list, 3);
        } catch (Exception e) {
            SDKLog.e(TAG, "onGroupMemberChoice err:", e);
        }
    }

    /**
     * Only a successful result from the member-choice request is handled. The "extra_result" list
     * is passed to group creation.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CHOICE_MEMBER && resultCode == Activity.RESULT_OK) {
            List<String> members = data.getStringArrayListExtra("extra_result");
            onMemberChoiceResult(members);
        }
    }

    public void startGroupMemberChoice(){
        FriedChoiceActivity.showActivityForResult(this, REQUEST_CODE_CHOICE_MEMBER);
    }

    /**
     * Creates a group with the type argument 1, unlike onGroupMemberChoice, which uses 3.
     */
    private void onMemberChoiceResult(List<String> members) {
        SDKLog.d(TAG, "onMemberChoiceResult members:" + members.size());
        GroupManager.getInstance().createGroup(members, 1);
    }

    /**
     * Acts only on "group_create" events that have a group id and were created by the current
     * user, and opens that group's chat. For example, the map {group_arg_id:"g1",
     * action_name:"group_create", group_arg_type:"1"} from the current creator calls
     * ChatActivity.showActivity(this, "g1", 1). A non-numeric type throws NumberFormatException,
     * which the outer catch logs.
     */
    private void onHandleGroupAction(Map<String,String> args){
        try{
            if(args == null || args.isEmpty()){
                return;
            }
            String groupId = args.get("group_arg_id");
            String actionName  = args.get("action_name");
            if(!TextUtils.isEmpty(groupId) && "group_create".equals(actionName)){
                String groupCreator = args.get("group_arg_creator");
                if(!GroupManager.getInstance().isCurrentCreator(groupCreator)){
                    return;
                }
                SDKLog.d(TAG,"onHandleGroupAction groupId:" + groupId + ", action:"+ actionName + ", creator:" + groupCreator);
                String type = args.get("group_arg_type");
                if(type!=null&&!TextUtils.isEmpty(type)) {
                    ChatActivity.showActivity(this, groupId, Integer.parseInt(type));
                }else{
                    SDKLog.d(TAG, "before showActivity ,check type result type is null/empty");
                }
            }
        }catch (Exception e){
            SDKLog.e(TAG,"onHandleGroupAction",e);
        }
    }

    private void onAdd() {
        startGroupMemberChoice();
    }

    /**
     * Flips the flag and recomputes the type 1 title with the same rule initFragments uses, then
     * pushes the titles to the strip.
     */
    public void enterBattle() {
        mBattle = !mBattle;
        String battleTitle = isInPve() ? com.dalrolio.ecg.chatui.language.LanguageManager.getLangKey("52630580") :
                (mBattle ? BattleItem.getBattleTitle() : com.dalrolio.ecg.chatui.language.LanguageManager.getLangKey("105300"));
        if (mAdapter != null) {
            mAdapter.updateTitle(1, battleTitle);
        }
        updateTabTitle();
    }

    public void enterWorldChpTeam(){
        // Toggles the world chp team flag on each call and retitles only the type 2 tab.
        mWorldChpTeam = !mWorldChpTeam;
        if(mAdapter != null){
            mAdapter.updateTitle(2,mWorldChpTeam ? WorldChpTeamItem.getWorldChpTeamTitle() : com.dalrolio.ecg.chatui.language.LanguageManager.getLangKey("115000"));
        }
        // Copies the adapter's titles into the tab layout so the new label appears.
        updateTabTitle();
    }

    /**
     * Maps a conversation type to an adapter position. Types 2 and 10 both map to the type 2 tab.
     * For example, with tabs 1, 2 and 999, type 10 gives position 1. The result is -1 when there
     * is no adapter.
     */
    private int getTab(int conversationType) {
        int tab = -1;
        if (mAdapter == null) {
            return tab;
        }
        if (conversationType == 2 || conversationType == 10) {
            tab = mAdapter.getPositionByConversationType(2);
        }else{
            tab = mAdapter.getPositionByConversationType(conversationType);
        }
        return tab;
    }

    /**
     * True only for a ChatMainActivity that is not null and not finishing.
     */
    public static boolean checkActivity(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        if (activity instanceof ChatMainActivity) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 显示聊天主页面,选中给定会话类型的tab
     */
    public static void showActivity(Context context, int conversationType) {
        SDKLog.d(TAG, "showActivity conversationType:" + conversationType);
        // The battle flag is true only for type 8. The world chp team flag is true if such a
        // conversation exists or the type is 10. For example, type 10 gives battle false and
        // worldChpTeam true, and getTab later maps 10 to the type 2 tab.
        boolean battle = conversationType == 8;
        showActivity(context, conversationType, battle, ConversationManager.getInstance().hasWorldChpTeamConversation() || conversationType == 10);
    }


    /**
     * @param chatTab 聊天页面Tab
     * @param battle     是否战斗状态
     */
    public static void showActivity(Context context, int chatTab, boolean battle, boolean worldChpTeam) {
        try {
            SDKLog.d(TAG, "showActivity chatTab:" + chatTab + ", battle:" + battle +", worldChpTeam:" + worldChpTeam);
            // In PVE mode the requested tab is overridden with type 1, the only tab available
            // there.
            if (isInPve()) {
                Log.d(TAG, "user is in pve mode,only Country available");
                chatTab = 1;
            }
            // Only an Activity context can start the screen. Any other context is just logged.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                Intent intent = new Intent(activity, ChatMainActivity.class);
                intent.putExtra(CURRENT_CONVERSATIONTYPE_TAB, chatTab);
                intent.putExtra(BATTLE_ARGS, battle);
                intent.putExtra(WORLD_CHP_TEAM_ARGS,worldChpTeam);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                // Slides the new screen in from the right as the caller leaves to the left.
                activity.overridePendingTransition(com.dalrolio.chatservice.R.anim.in_from_right, com.dalrolio.chatservice.R.anim.out_to_left);
            } else {
                SDKLog.d(TAG, "showActivity not support.");
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "showActivity", e);
        }

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        SDKLog.d(TAG, "onPermissionsGranted requestCode: " + requestCode + ", perms:" + Arrays.toString(perms.toArray()));
    }

    /**
     * Picks the rationale text by request code, and any other code gets an empty rationale. The
     * settings dialog opens only when some permission is permanently denied; otherwise nothing is
     * shown.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        SDKLog.d(TAG, "onPermissionsDenied requestCode: " + requestCode + ", perms:" + Arrays.toString(perms.toArray()));
        String rationale = "";
        if (requestCode == PermissionManager.VOICE_PERMISSION_REQUEST_CODE) {
            rationale = com.dalrolio.ecg.chatui.language.LanguageManager.getLangKey("670599");
        } else if (requestCode == PermissionManager.WRITE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE) {
            rationale = com.dalrolio.ecg.chatui.language.LanguageManager.getLangKey("132497");
        }
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle(com.dalrolio.ecg.chatui.language.LanguageManager.getLangKey("52034876"))
                    .setRationale(rationale)
                    .setPositiveButton(com.dalrolio.ecg.chatui.language.LanguageManager.getLangKey("132186"))
                    .build()
                    .show();
        }
    }

    /**
     * Forwards the result to EasyPermissions, which calls back into this activity's
     * PermissionCallbacks methods.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        SDKLog.d(TAG, "onRequestPermissionsResult requestCode: " + requestCode + ", \npermissions: " + Arrays.toString(permissions) + ", \ngrantResults: " + Arrays.toString(grantResults));
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * True only when the PVE switch is enabled, a current user exists and that user's isPVE is
     * set.
     */
    public static boolean isInPve() {
        return SwitchManager.isEnable("android_pve_support") &&
                UserManager.getInstance().getCurrentUser() != null &&
                UserManager.getInstance().getCurrentUser().isPVE;
    }

    //显示聊天限制提示框
    private void showNoticeDialog(){
        // Builds a dialog that cannot be cancelled, so the OK button is the only way to close it.
        View view = LayoutInflater.from(this).inflate(R.layout.ecg_cahtui_law_notice_dialog, null);
        TextView content = view.findViewById(R.id.ecg_chatui_notice_dialog_content);
        content.setText(R.string.chat_notice_follow_law);
        CheckBox cb = view.findViewById(R.id.ecg_chatui_notice_dialog_not_show_checkbox);
        cb.setText(R.string.chat_notice_not_show_for_a_month);
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setView(view)
                .setNegativeButton("OK", (dialog, which) -> {
                    if(cb.isChecked()){
                        // 一个月后显示
                        final long future = System.currentTimeMillis()+(30L*24*60*60*1000);
                        // The stored time is now plus 2,592,000,000 ms, which is 30 days. The 30L
                        // literal keeps the product in long, because it exceeds int's maximum of
                        // 2,147,483,647.
                        getApplication().getSharedPreferences("ChatLimitNotice",MODE_PRIVATE).edit().putLong("nextTimeToshowNotice",future).apply();
                        // Only a checked box clears the stored flag. If it is left unchecked, the
                        // dialog shows again on the next launch.
                        getApplication().getSharedPreferences("ChatLimitNotice",MODE_PRIVATE).edit().putBoolean("ifNeedShowNotice",false).apply();
                    }
                    // Cleared whether or not the box is checked, so this instance does not show
                    // the dialog again on later resumes.
                    isNeedShowNotice = false;
                    dialog.dismiss();
                })
                .create().show();
    }

}
