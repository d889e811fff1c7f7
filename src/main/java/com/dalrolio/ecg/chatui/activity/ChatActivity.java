/*
 * Shows one conversation in a single fragment container, with its action bar title and back and
 * close buttons. The static showActivity overloads hand the id, type and origin flag to
 * ChatActivityManager. The started activity reads those values back from the intent extras in
 * readIntent, which also registers them as the current conversation with ChatListUIManager.
 * readIntent must run before initActionbar and showConversation, because both use the fields it
 * fills. A new intent sent to a running instance repeats the same three steps, so one instance can
 * switch conversations.
 */
package com.dalrolio.ecg.chatui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.developer.DeveloperClick;
import com.dalrolio.ecg.chatui.fragment.BaseFragment;
import com.dalrolio.ecg.chatui.fragment.ChatFragment;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.ChatActivityManager;
import com.dalrolio.ecg.chatui.manager.ChatListUIManager;
import com.dalrolio.ecg.chatui.widget.Actionbar;

import skin.support.annotation.Skinable;

/**
 * One conversation on its own screen: a private chat, a group, or the system messages. Back
 * returns to the list the chat was opened from; close returns to the game.
 */
@Skinable
public class ChatActivity extends BaseFragmentActivity {
    /**
     * Intent extra keys; readIntent reads them and the ChatActivityManager launch calls fill them.
     */
    private static final String EXTRA_ID = "conversation_id";
    private static final String EXTRA_TYPE = "conversation_type";
    private static final String EXTRA_FLAG_GAME = "flag_game";
    private static final String EXTRA_FLAG_FROM = "flg_from";

    private String mConversationId;
    private int mConversationType;
    private boolean mFlagGame;
    private int mFlagFrom;

    public static void showActivity(Context context, String conversationId, int conversationType) {
        ChatActivityManager.showChatActivity(context, conversationId, conversationType);
    }

    /**
     * A negative flagFrom means no origin, so the launch uses the overload without it; readIntent
     * also defaults the origin to -1.
     */
    public static void showActivity(Activity activity, String conversationId, int conversationType, int flagFrom) {
        if (flagFrom < 0) {
            ChatActivityManager.showChatActivity(activity, conversationId, conversationType);
        } else {
            ChatActivityManager.showChatActivity(activity, conversationId, conversationType, flagFrom);
        }
    }

    /**
     * A null conversation opens nothing.
     */
    public static void showActivity(Context context, IConversation conversation) {
        if (conversation != null) {
            showActivity(context, conversation.getId(), conversation.getType());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ecg_chatui_activity_chat);
        readIntent(getIntent());
        initActionbar();
        // When the activity is recreated, the fragment manager restores the previous ChatFragment
        // itself, so adding one again here would stack a second copy.
        if (savedInstanceState == null) {
            showConversation();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent rather than the one that first
        // started the activity.
        setIntent(intent);
        readIntent(intent);
        initActionbar();
        // Unlike onCreate, the fragment is always replaced, because the intent may name another
        // conversation.
        showConversation();
    }

    /**
     * Missing extras default to type 0, not from the game (false) and origin -1, so a bare intent
     * still fills every field.
     */
    private void readIntent(Intent intent) {
        mConversationId = intent.getStringExtra(EXTRA_ID);
        mConversationType = intent.getIntExtra(EXTRA_TYPE, 0);
        mFlagGame = intent.getBooleanExtra(EXTRA_FLAG_GAME, false);
        mFlagFrom = intent.getIntExtra(EXTRA_FLAG_FROM, -1);
        ChatListUIManager.getInstance().setCurrentConversation(mConversationType, mConversationId, mFlagFrom);
    }

    private void showConversation() {
        // commitNow attaches the fragment before this returns, so isSoftKeyBoardShow and
        // findFragmentById see it at once.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.ecg_chatui_fragment_container, ChatFragment.newInstance(mConversationId, mConversationType))
                .commitNow();
    }

    private void initActionbar() {
        Actionbar actionbar = findViewById(R.id.ecg_chatui_actionbar);
        actionbar.setTitle(getTitle(mConversationId, mConversationType));
        actionbar.setAddEnable(false);
        actionbar.setDetailEnable(false);
        actionbar.setChoiceEnable(false);
        actionbar.setCountryNoticeEnable(false);
        actionbar.setAllianceNoticeEnable(false);
        actionbar.setOnDeveloperClick(new DeveloperClick());
        // One listener serves the whole bar, so the clicked view's id decides between back and
        // close; other ids do nothing.
        actionbar.setOnClickListener(v -> {
            if (v.getId() == R.id.ecg_chatui_actionbar_back) {
                onBack();
            } else if (v.getId() == R.id.ecg_chatui_actionbar_close) {
                onClose();
            }
        });
    }

    /** A private chat shows the other player's name, a group its name, the system lists their own. */
    private static String getTitle(String conversationId, int conversationType) {
        // Each branch falls through to the last return when it finds no name, for example when a
        // type 4 channel is missing or has an empty nameText.
        if (conversationType == 3 && !TextUtils.isEmpty(conversationId)) {
            return UserManager.getInstance().getNameStr(conversationId);
        }
        if (conversationType == 4 || conversationType == 7) {
            // The channel is always looked up as kind 3 under the conversation id;
            // refreshRenderData runs before nameText is read so that the name is current.
            ChatChannel channel = com.dalrolio.chatservice.model.ChannelManager.getInstance().getChannel(3, conversationId);
            if (channel != null) {
                channel.refreshRenderData();
                if (!TextUtils.isEmpty(channel.nameText)) {
                    return channel.nameText;
                }
            }
        }
        // Otherwise the id itself is used as a language key; an empty or null id gives an empty
        // title.
        return TextUtils.isEmpty(conversationId) ? "" : LanguageManager.getLangKey(conversationId);
    }

    @Override
    protected void onBack() {
        // The manager gets the conversation and its origin flags before clearAll resets the list
        // UI's current conversation, which readIntent set.
        ChatActivityManager.onChatActivityBack(this, mConversationType, mConversationId, mFlagFrom, mFlagGame);
        ChatListUIManager.getInstance().clearAll();
        finish();
    }

    public boolean isSoftKeyBoardShow() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.ecg_chatui_fragment_container);
        // False when the container holds no fragment or one that is not a BaseFragment.
        return fragment instanceof BaseFragment && ((BaseFragment) fragment).isSoftKeyBoardShow();
    }
}
