/*
 * Handles a tap on a chat message bubble by sorting the wrapped MsgItem by kind. onClick hands the
 * bound message to onMessageClick, which checks it through ChatArgHelper and then sends
 * red-package, battle-report, gold-coin, single-chat-common, common-system and game-share messages
 * to their handlers. Any other message gets a QuickAction menu whose item taps go to
 * MessageActionClick. The adapter and holder are kept so refreshItem can redraw this row after a
 * game jump, and any exception during dispatch is logged rather than rethrown.
 */
package com.dalrolio.ecg.chatui.helper;

import android.app.Activity;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrolio.chatservice.chatui.handler.HandlerManager;
import com.dalrolio.chatservice.chatui.helper.CommonMessageHelper;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.message.MessageExtra;
import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.controller.ServiceInterface;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.view.ChatQuickActionFactory;
import com.dalrolio.ecg.chatui.activity.ChatActivity;
import com.dalrolio.ecg.chatui.activity.ChatMainActivity;
import com.dalrolio.ecg.chatui.data.model.IMessage;

import net.londatiga.android.QuickAction;

public class MessageClick implements View.OnClickListener {
    private static final String TAG = "MessageClick";
    private IMessage message;
    private View itemView;
    private BaseViewHolder holder;
    private BaseQuickAdapter adapter;
    /**
     * Menu from the previous tap; its item listener is detached before a new menu replaces it.
     */
    private QuickAction quickAction;
    /**
     * One listener is bound to one row and its message; a holder that is rebound to another
     * message needs a new instance.
     */
    public MessageClick(BaseQuickAdapter adapter, BaseViewHolder holder, View itemView, IMessage message) {
        this.adapter = adapter;
        this.holder = holder;
        this.itemView = itemView;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        SDKLog.d(TAG, "onClick");
        onMessageClick(v, message);
    }

    private void onMessageClick(View v, IMessage message) {
        try {
            // An unsupported message is turned into an exception so the shared catch logs it and
            // the tap does nothing.
            if(!ChatArgHelper.checkMessage(message)) {
                throw new IllegalArgumentException("UnSupport message arg!!!");
            }
            MsgItem msgItem = (MsgItem) message.getMessage();
            // The branches are tried in order, so a message that matches several kinds takes the
            // first one, and only a message that matches none gets the menu.
            if (msgItem.isRedPackageMessage()) {
                HandlerManager.getInstance().getRedPackageHandler().handleOnClick(v.getContext(), msgItem);
            } else if(msgItem.isAudioMessage()) {
                // audio messages are not handled here
            } else if(msgItem.isNewBattleReport()) {
                ServiceInterface.showForumActivity(2, ChatServiceController.hostActivity, msgItem.media);
            } else if(msgItem.isGoldCoinFountain()){
                // The gold-coin, single-chat and common-system branches do nothing while their
                // MsgItem support flag is off; otherwise they send "showGameLink|" + actionArgs
                // together with the message's post value.
                if(MsgItem.isSupportGoldCoin()) {
                    GameAction.onGoldCoinFountain("showGameLink|" + msgItem.actionArgs,msgItem.post);
                }
            } else if(msgItem.isSingleChatCommon()){
                if(MsgItem.isSupportSingleChatCommon()){
                    GameAction.onSingleChatCommon("showGameLink|" + msgItem.actionArgs,msgItem.post);
                }
            } else if(msgItem.isCommonSys()) {
                if(MsgItem.isSupportCommon()) {
                    // Common-system messages reuse the gold-coin fountain action rather than a
                    // handler of their own.
                    GameAction.onGoldCoinFountain("showGameLink|" + msgItem.actionArgs,msgItem.post);
                }
            } else if(CommonMessageHelper.isCommonMessage(msgItem) || CommonMessageHelper.isGameShare(msgItem)) {
                MessageExtra.gotoGame(v.getContext(), msgItem);
                // Redraws this row at the holder's current layout position after the jump.
                refreshItem();
            } else {
                Activity activity = ChatServiceController.getCurrentActivity();
                // With no live activity to anchor it, no menu is shown.
                if (activity == null || activity.isFinishing()) return;

                // A tap while the soft keyboard is up is ignored instead of opening the menu.
                if(isSoftKeyBoardShow(activity)) return;

                if (quickAction != null) {
                    quickAction.setOnActionItemClickListener(null);
                }
                // The menu items depend on the message, so a fresh menu is built on each tap.
                quickAction = ChatQuickActionFactory.createQuickAction(activity, msgItem);
                //增加消息的点击事件
                quickAction.setOnActionItemClickListener(new MessageActionClick(itemView, msgItem));
                quickAction.currentTextView = v;
                quickAction.show(v);
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "onMessageClick", e);
        }
    }

    /**
     * Only ChatActivity and ChatMainActivity can report the keyboard; any other activity is
     * treated as having it hidden.
     */
    private boolean isSoftKeyBoardShow(Activity activity) {
        if(activity instanceof ChatActivity) {
            return ((ChatActivity)activity).isSoftKeyBoardShow();
        } else if(activity instanceof ChatMainActivity) {
            return ((ChatMainActivity)activity).isSoftKeyBoardShow();
        }
        return false;
    }

    /**
     * Skipped when the listener was built without an adapter or holder.
     */
    private void refreshItem() {
        if (adapter != null && holder != null) {
            int index = holder.getLayoutPosition();
            adapter.refreshNotifyItemChanged(index);
        }
    }
}
