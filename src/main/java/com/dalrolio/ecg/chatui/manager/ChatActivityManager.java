/*
 * Opens the chat screen and, on leaving it, reopens the list screen it was opened from. The
 * calling context must be an Activity. The entry point records whether that Activity is the game
 * activity held by UIManager and which list screen it is. These go into the flag_game and flg_from
 * extras of the ChatActivity intent. onChatActivityBack takes the same two values and, only when
 * flagGame is true, reopens the screen that matches flagFrom.
 */
package com.dalrolio.ecg.chatui.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dalrolio.chatservice.R;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.mamager.UIManager;
import com.dalrolio.chatservice.view.MsgListActivity;
import com.dalrolio.ecg.chatui.activity.BlockConversationActivity;
import com.dalrolio.ecg.chatui.activity.ChatActivity;
import com.dalrolio.ecg.chatui.activity.ChatFriendActivity;
import com.dalrolio.ecg.chatui.activity.ChatMainActivity;
import com.dalrolio.ecg.chatui.activity.GroupListActivity;
import com.dalrolio.ecg.chatui.activity.ModConversationActivity;

public class ChatActivityManager {

    private static final String TAG = "ChatActivityManager";

    /**主界面*/
    private static final int FLAG_FROM_CHAT_MAIN = 0;

    /**邮件列表*/
    private static final int FLAG_FROM_EMAIL_LIST = 1;

    /**
     * These codes are stored in the flg_from extra: getFlagFrom maps each list activity to one,
     * and onChatActivityBack maps it back to the screen to reopen.
     */
    private static final int FLAG_FROM_MOD_LIST = 2;

    private static final int FLAG_FROM_BLOCK_LIST = 3;

    private static final int FLAG_FROM_FRIEND_LIST = 4;

    private static final int FLAG_FROM_GROUP_LIST = 5;

    /**
     * 打开聊天即时通讯
     */
    public static void showChatActivity(Context from, String conversationId, int conversationType) {
        // Derives both the game flag and the source flag from the calling context.
        showChatActivity(from, conversationId, conversationType, isFromGame(from),
                getFlagFrom(from));
    }

    /**
     * 打开聊天即时通讯
     */
    public static void showChatActivity(Context from, String conversationId, int conversationType, int flgFrom) {
        // The source flag comes from the caller, but the game flag is still derived from the
        // context.
        showChatActivity(from, conversationId, conversationType, isFromGame(from),
                flgFrom);
    }

    private static boolean isFromGame(Context from) {
        boolean flagGame = false;
        try {
            // Compares identity with the game activity; any exception from UIManager is swallowed
            // and counts as not coming from the game.
            if (from == UIManager.getGameActivity()) {
                flagGame = true;
            }
        } catch (Exception e) {}

        return flagGame;
    }

    private static int getFlagFrom(Context context) {
        if (context instanceof ChatMainActivity) {
            return FLAG_FROM_CHAT_MAIN;
        } else if (context instanceof MsgListActivity) {
            return FLAG_FROM_EMAIL_LIST;
        } else if (context instanceof ModConversationActivity) {
            return FLAG_FROM_MOD_LIST;
        } else if (context instanceof BlockConversationActivity) {
            return FLAG_FROM_BLOCK_LIST;
        } else if (context instanceof ChatFriendActivity) {
            return FLAG_FROM_FRIEND_LIST;
        } else if (context instanceof GroupListActivity) {
            return FLAG_FROM_GROUP_LIST;
        } else {
            // Any other context, including null, falls back to the main-screen source.
            return FLAG_FROM_CHAT_MAIN;
        }
    }

    public static void showChatActivity(Context from, String conversationId, int conversationType,
                                         boolean flagGame, int flgFrom) {
        try {
            // Only an Activity can start the screen; any other context is logged and nothing
            // opens.
            if (from instanceof Activity) {
                Activity activity = (Activity) from;
                Intent intent = new Intent(activity, ChatActivity.class);
                // REORDER_TO_FRONT brings an existing ChatActivity in the task to the front
                // instead of creating another one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("conversation_id", conversationId);
                intent.putExtra("conversation_type", conversationType);
                intent.putExtra("flag_game", flagGame);
                intent.putExtra("flg_from", flgFrom);
                activity.startActivity(intent);
                // The transition is set right after startActivity so it applies to this launch.
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            } else {
                SDKLog.d(TAG, "showChatActivity not support.");
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "showChatActivity", e);
        }
    }

    public static void onChatActivityBack(Activity activity, int currentConversationType,
                                          String conversationId, int flagFrom,
                                     boolean flagGame) {
        SDKLog.e(TAG, "onChatActivityBack conversationType:" + currentConversationType
                + ", conversationId:" + conversationId
                + ", flagFrom:" + flagFrom
                + ", flagFame:" + flagGame);

        // Nothing happens unless the activity is still running and the chat was opened from the
        // game activity.
        if (null != activity && !activity.isFinishing() && flagGame) {
            // A main-screen source or conversation type 0 both reopen ChatMainActivity, so type 0
            // takes priority over any other source flag.
            if (flagFrom == FLAG_FROM_CHAT_MAIN || currentConversationType == 0) {
                ChatMainActivity.showActivity(activity, 999);
            } else if (FLAG_FROM_EMAIL_LIST == flagFrom) {
                // 来自邮件列表时不再打开其他页面
            } else if (FLAG_FROM_MOD_LIST == flagFrom) {
                ModConversationActivity.showActivity(activity);
            } else if (FLAG_FROM_BLOCK_LIST == flagFrom) {
                BlockConversationActivity.showActivity(activity);
            } else if (FLAG_FROM_FRIEND_LIST == flagFrom) {
                ChatFriendActivity.showActivity(activity);
            } else if (FLAG_FROM_GROUP_LIST == flagFrom) {
                GroupListActivity.showActivity(activity);
            }
        }
    }

}
