/*
 * Acts as the chat UI entry point. The constructor runs ChatManager.init, and enable or disable
 * map to initApi or destroyApi. showChatActivity turns a channel type into a conversation type and
 * chooses between the main chat screen and a single-conversation screen. For that choice it reads
 * ChatListUIManager's current-conversation state and uses ChannelManager and UserManager to find a
 * conversation id.
 */
package com.dalrolio.ecg.chatui.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.listener.ChatUI;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.model.ChannelManager;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.chatservice.view.MsgListActivity;
import com.dalrolio.ecg.chatui.activity.ChatActivity;
import com.dalrolio.ecg.chatui.activity.ChatMainActivity;
import com.dalrolio.ecg.chatui.data.model.ConversationType;

public class ChatUIImpl implements ChatUI {
    private static final String TAG = "ChatUIImpl";
    /**
     * A compile-time true, so every debug log below is emitted.
     */
    private static final boolean DEBUG = true;

    private Context mContext;

    public ChatUIImpl(Context context) {
        mContext = context;

        ChatManager.init(context);
    }

    @Override
    public void chatUIEnable() {
        ChatManager.initApi();
    }

    @Override
    public void chatUIDisable() {
        ChatManager.destroyApi();
    }

    @Override
    public void showChatActivity(Activity activity, int channelType) {
        // Any exception while routing is logged and swallowed, so no screen opens and the caller
        // is not told.
        try {
            int conversationType = ConversationType.wrapConversationType(channelType);
            if (DEBUG) {
                SDKLog.d(TAG, "showChatActivity channelType:" + channelType + ", conversationType:" + conversationType);
            }

            // When the switch is on, the type is 999 and a group is being created, the current
            // conversation is reopened directly instead of showing the main screen.
            if (SwitchManager.isEnable("launch_group_chat_from_room") && 999 == conversationType && ChatListUIManager.getInstance().isCreateSenesGroup()) {
                showChatActivity(activity, ChatListUIManager.getInstance().getCurrentConversationId(), ChatListUIManager.getInstance().getCurrentConversationType(), ChatListUIManager.getInstance().getFlagFrom());
                return;
            }
            // A mapped type of -1 is replaced by the current conversation's type before the checks
            // below.
            if (conversationType == -1) {
                conversationType = ChatListUIManager.getInstance().getCurrentConversationType();
            }

            // The reset runs before the isCurrentConversation check, so coming from
            // MsgListActivity never resumes the previous conversation.
            if (activity instanceof MsgListActivity) {
                ChatListUIManager.getInstance().clearAll();
            }

            // The order is: main-screen types first, then resuming the current conversation, then
            // an id lookup by channel. For example, a non-main type that is not current uses
            // getConversationId; an empty id falls back to the main screen, otherwise the chat
            // opens with flagFrom -1.
            if (isChatMainActivity(conversationType)) {
                showChatMainActivity(activity, conversationType);
            } else if (ChatListUIManager.getInstance().isCurrentConversation(conversationType)) {
                showChatActivity(activity, ChatListUIManager.getInstance().getCurrentConversationId(), ChatListUIManager.getInstance().getCurrentConversationType(), ChatListUIManager.getInstance().getFlagFrom());
            } else {
                String conversationId = getConversationId(channelType);
                if (TextUtils.isEmpty(conversationId)) {
                    showChatMainActivity(activity, conversationType);
                } else {
                    showChatActivity(activity, conversationId, conversationType, -1);
                }
            }

        } catch (Exception e) {
            SDKLog.e(TAG, "showChatActivity", e);
        }
    }

    private void showChatMainActivity(Activity activity, int conversationType) {
        if (DEBUG) {
            SDKLog.d(TAG, "showChatMainActivity conversationType:" + conversationType);
        }
        // Does nothing for a null or finishing activity, so no screen is started from one that is
        // going away.
        if (activity != null && !activity.isFinishing()) {
            ChatMainActivity.showActivity(activity, conversationType);
        }
    }

    private void showChatActivity(Activity activity, String conversationId, int conversationType, int flagFrom) {
        if (DEBUG) {
            SDKLog.d(TAG, "showChatActivity conversationId:" + conversationId + ", conversationType:" + conversationType);
        }
        if (activity != null && !activity.isFinishing()) {
            ChatActivity.showActivity(activity, conversationId, conversationType, flagFrom);
        }
    }

    /**
     * Channel types 10 and 8 map to fixed system conversation ids without a lookup; others use the
     * channel's id, or null when no channel is found.
     */
    private String getConversationId(int channelType) {
        if (10 == channelType)
            return "country_system_conversation_id";
        if (8 == channelType) {
            return "alliance_system_conversation_id";
        }
        ChatChannel chatChannel = getChatChannel(channelType);
        if (chatChannel == null) {
            return null;
        } else {
            return chatChannel.channelID;
        }
    }

    private ChatChannel getChatChannel(int channelType) {
        switch (channelType) {
            // these channel types are looked up by the current mail's opponent
            case 2:
            case 3:
            case 11:
                // An empty opponent uid returns null, which makes showChatActivity open the main
                // screen.
                String opponentUid = UserManager.getInstance().getCurrentMail().opponentUid;
                if (TextUtils.isEmpty(opponentUid)) {
                    return null;
                } else {
                    return ChannelManager.getInstance().getChannel(channelType, opponentUid);
                }
            default:
                return ChannelManager.getInstance().getChannel(channelType);
        }
    }

    /**
     * Exactly these five conversation types open the main chat screen.
     */
    private boolean isChatMainActivity(int conversationType) {
        if (conversationType == 1
                || conversationType == 2
                || conversationType == 8
                || conversationType == 999
                || conversationType == 10
        ) {
            return true;
        } else {
            return false;
        }
    }
}
