/*
 * Hosts the four-tab main chat screen: the conversation, friend, timeline and profile fragments
 * share one container, and switching tabs shows one and hides the rest in a single transaction.
 * The current tab is saved with the instance state, and after recreation the fragments are found
 * again by their class-name tags instead of being created twice. While the activity is resumed it
 * listens to GroupManager's group subject, and a group-creation event made by the current user
 * while on the conversation tab opens that group's chat. On the conversation tab the add button
 * starts a friend picker for a result, and the chosen ids go to GroupManager.createGroup.
 */
package com.dalrolio.ecg.chatui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dalrolio.chatservice.chatui.ChatUIManager;
import com.dalrolio.chatservice.maskword.MaskWordManager;
import com.dalrolio.ecg.chatui.developer.DeveloperClick;
import com.dalrolio.ecg.chatui.fragment.ConversationFragment;
import com.dalrolio.ecg.chatui.fragment.FriendFragment;
import com.dalrolio.ecg.chatui.fragment.ProfileFragment;
import com.dalrolio.ecg.chatui.fragment.TimeLineFragment;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.GroupManager;
import com.dalrolio.ecg.chatui.widget.Actionbar;
import com.dalrolio.ecg.chatui.widget.BottomNavigation;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

import skin.support.annotation.Skinable;

@Skinable
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Bundle key for the selected tab index, written in onSaveInstanceState and read back in
     * initFragment.
     */
    private static final String CURRENT_TAG = "current_tab";
    /**
     * Identifies the friend-picker result in onActivityResult.
     */
    private static final int REQUEST_CODE_CHOICE_MEMBER = 10000;
    private static final String TAG = "MainActivity";
    /**
     * Index into mFragments, so it must stay between TAB_CONVERSATION and TAB_PROFILE.
     */
    private int mCurrentTab = 0;
    private Actionbar mActionbar;
    private BottomNavigation mNavigationView;
    private Fragment[] mFragments;
    /**
     * These values are positions in mFragments and must match the order the fragments are put into
     * that array.
     */
    private static final int TAB_CONVERSATION = 0;
    private static final int TAB_FRIEND = 1;
    private static final int TAB_TIMELINE = 2;
    private static final int TAB_PROFILE = 3;
    /**
     * Created in onResume and disposed in onPause, so group events are handled only while this
     * activity is in the foreground.
     */
    protected CompositeDisposable mDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ecg_chatui_activity_main);
        // initFragment must run first because it fills mFragments and restores mCurrentTab, and
        // initView must run next because setActionbar needs mActionbar; only then can the current
        // tab be shown.
        initFragment(savedInstanceState);
        initView();
        // set default tab
        onNavigationSelect(mCurrentTab);
        MaskWordManager.showDialog(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets initFragment reopen the same tab after recreation.
        outState.putInt(CURRENT_TAG, mCurrentTab);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new subscription is made on each resume and released again in onPause.
        initDisposable();
    }

    @Override
    protected void onPause() {
        super.onPause();
        clearDisposable();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and RESULT_OK must match; the chosen ids are read from the
        // "extra_result" string-list extra.
        if (requestCode == REQUEST_CODE_CHOICE_MEMBER && resultCode == Activity.RESULT_OK) {
            onMemberChoiceResult(data.getStringArrayListExtra("extra_result"));
        }
    }

    private void initDisposable() {
        // The old container is disposed first, so repeated resumes never leave two live
        // subscriptions.
        clearDisposable();
        mDisposable = new CompositeDisposable();
        // The subject is subscribed on the io scheduler and observed on the main thread, so
        // onHandleGroupAction can start an activity.
        mDisposable.add(GroupManager.getInstance().getGroupSubject()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Map<String, String>>() {
                    @Override
                    public void accept(Map<String, String> group) {
                        onHandleGroupAction(group);
                    }
                }));
    }

    /**
     * 打开当前用户创建的群聊
     *
     * @param groupArg
     */
    private void onHandleGroupAction(Map<String, String> groupArg) {
        // 只在消息页面处理创建群事件
        try {
            if (mCurrentTab != TAB_CONVERSATION) {
                return;
            }

            if (groupArg == null || groupArg.isEmpty()) {
                return;
            }

            // The event map carries the group id, action name, creator id and group type under
            // these string keys.
            String groupId = groupArg.get("group_arg_id");
            String action = groupArg.get("action_name");
            // For example, an event with action "group_create" and a non-empty id continues, while
            // any other action, or a null or empty id, is dropped.
            if (TextUtils.isEmpty(groupId) || !"group_create".equals(action)) {
                return;
            }
            // 群所有人创建群消息会发送到所有人，这儿需要过滤掉非创建人的消息
            String creatorId = groupArg.get("group_arg_creator");
            if (!GroupManager.getInstance().isCurrentCreator(creatorId)) {
                return;
            }
            Log.d(TAG, "onHandleGroupAction groupId:" + groupId + ", action:" + action);
            // A missing or non-numeric type makes parseInt throw; the catch below logs it and no
            // chat is opened.
            int type = Integer.parseInt(groupArg.get("group_arg_type"));
            ChatActivity.showActivity(this, groupId, type);
        } catch (Exception e) {
            Log.e(TAG, "onHandleGroupAction", e);
        }
    }

    private void clearDisposable() {
        // Guards against calling dispose before the first onResume, or twice.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    private void initFragment(Bundle savedInstanceState) {
        // On a fresh start all fragments are created; after recreation the FragmentManager has
        // already restored them, so they are only looked up.
        if (savedInstanceState == null) {
            Fragment conversationFragment = ConversationFragment.newInstance();
            Fragment friendFragment = FriendFragment.newInstance();
            Fragment timeLineFragment = TimeLineFragment.newInstance();
            Fragment profileFragment = ProfileFragment.newInstance();
            // All four fragments are added and hidden in one commit; onNavigationSelect then shows
            // the current one.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.ecg_chatui_fragment_container, conversationFragment, ConversationFragment.class.getName())
                    .add(R.id.ecg_chatui_fragment_container, friendFragment, FriendFragment.class.getName())
                    .add(R.id.ecg_chatui_fragment_container, timeLineFragment, TimeLineFragment.class.getName())
                    .add(R.id.ecg_chatui_fragment_container, profileFragment, ProfileFragment.class.getName())
                    .hide(conversationFragment)
                    .hide(friendFragment)
                    .hide(timeLineFragment)
                    .hide(profileFragment)
                    .commit();
            mFragments = new Fragment[]{conversationFragment, friendFragment, timeLineFragment, profileFragment};
            mCurrentTab = TAB_CONVERSATION;
        } else {
            // Lookup uses the same class-name tags given when the fragments were added.
            mFragments = new Fragment[]{
                    getSupportFragmentManager().findFragmentByTag(ConversationFragment.class.getName()),
                    getSupportFragmentManager().findFragmentByTag(FriendFragment.class.getName()),
                    getSupportFragmentManager().findFragmentByTag(TimeLineFragment.class.getName()),
                    getSupportFragmentManager().findFragmentByTag(ProfileFragment.class.getName())
            };
            // Falls back to the conversation tab if no index was saved.
            mCurrentTab = savedInstanceState.getInt(CURRENT_TAG, 0);
        }
    }

    private void initView() {
        mActionbar = findViewById(R.id.ecg_chatui_actionbar);
        mActionbar.setOnClickListener(this);
        mNavigationView = findViewById(R.id.ecg_chatui_bottombar);
        // The four flags are passed in tab order: message, friend, timeline, profile.
        mNavigationView.setEnable(
                ChatUIManager.isMessageEnable(),
                ChatUIManager.isFriendEnable(),
                ChatUIManager.isTimeLineEnable(),
                ChatUIManager.isProfileEnable()
        );
        mNavigationView.setNavigationListener(new BottomNavigation.NavigationListener() {
            @Override
            public void onNavigationSelect(int navigation) {
                MainActivity.this.onNavigationSelect(navigation);
            }
        });
    }

    /**
     * Shows only the fragment at the selected index and hides every other one in one transaction,
     * then updates the action bar for that tab.
     */
    private void onNavigationSelect(int navigation) {
        Log.d(TAG, "onNavigationSelect navigation: " + navigation);
        mCurrentTab = navigation;

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mFragments.length; i++) {
            if (i == mCurrentTab) {
                fragmentTransaction.show(mFragments[i]);
            } else {
                fragmentTransaction.hide(mFragments[i]);
            }
        }
        fragmentTransaction.commit();
        setActionbar();
    }

    private void setActionbar() {
        // Only the conversation tab picks its title from ChatUIManager, shows the add button when
        // groups are enabled, and installs the developer click handler; the other tabs set a fixed
        // title and hide the add button.
        if (mCurrentTab == TAB_CONVERSATION) {
            if (ChatUIManager.enableChatTitleDialog()) {
                mActionbar.setTitle(LanguageManager.getLangKey("164322"));
            } else {
                mActionbar.setTitle(LanguageManager.getLangKey("115791"));
            }
            mActionbar.setAddEnable(ChatUIManager.isGroupEnable());
            mActionbar.setOnDeveloperClick(new DeveloperClick());
        } else if (mCurrentTab == TAB_FRIEND) {
            mActionbar.setTitle(LanguageManager.getLangKey("132512"));
            mActionbar.setAddEnable(false);
        } else if (mCurrentTab == TAB_TIMELINE) {
            mActionbar.setTitle(LanguageManager.getLangKey("132513"));
            mActionbar.setAddEnable(false);
        } else if (mCurrentTab == TAB_PROFILE) {
            mActionbar.setTitle(LanguageManager.getLangKey("个人信息"));
            mActionbar.setAddEnable(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Compares the clicked view's id with the action bar's add, back and close ids; any other
        // id does nothing.
        if (v.getId() == R.id.ecg_chatui_actionbar_add) {
            onAddClick();
        } else if (v.getId() == R.id.ecg_chatui_actionbar_back) {
            onBack();
        } else if (v.getId() == R.id.ecg_chatui_actionbar_close) {
            onClose();
        }
    }

    private void onAddClick() {
        // The add button acts only on the conversation tab.
        if (mCurrentTab == TAB_CONVERSATION) {
            startGroupMemberChoice();
        }
    }

    /**
     * Passes the count straight to the bottom navigation badge.
     */
    public void updateUnreadCount(int count) {
        mNavigationView.setUnreadCount(count);
    }

    public void startGroupMemberChoice() {
        // The result comes back to onActivityResult under REQUEST_CODE_CHOICE_MEMBER.
        FriedChoiceActivity.showActivityForResult(MainActivity.this, REQUEST_CODE_CHOICE_MEMBER);
    }

    private void onMemberChoiceResult(List<String> choiceList) {
        Log.d(TAG, "onMemberChoiceResult members:" + choiceList.size());
        // Hands the chosen member ids to GroupManager along with a fixed type value of 1.
        GroupManager.getInstance().createGroup(choiceList, 1);
    }

    public static void showActivity(Activity activity) {
        try {
            if (activity != null && !activity.isFinishing()) {
                Intent intent = new Intent(activity, MainActivity.class);
                // CLEAR_TOP removes activities above an existing MainActivity, and SINGLE_TOP lets
                // that existing instance be reused instead of being recreated.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                activity.overridePendingTransition(com.dalrolio.chatservice.R.anim.in_from_right,
                        com.dalrolio.chatservice.R.anim.out_to_left);
            }
        } catch (Exception e) {
            Log.e(TAG, "showActivity", e);
        }

    }
}
