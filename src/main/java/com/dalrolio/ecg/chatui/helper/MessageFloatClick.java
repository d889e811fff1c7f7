/*
 * Click listener for a floating message view. After the same ChatArgHelper check as MessageClick,
 * it shows a one-item QuickAction menu on the tapped view whenever a live activity is found. The
 * item's label comes from LanguageManager, and choosing it goes to MessageActionClick with the
 * row's itemView and MsgItem. Unlike MessageClick, it takes the activity from the view's context
 * and does not check the message kind or the keyboard.
 */
package com.dalrolio.ecg.chatui.helper;

import android.app.Activity;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.view.dialog.DialogHelper;
import com.dalrolio.ecg.chatui.data.model.IMessage;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

public class MessageFloatClick implements View.OnClickListener {
    private static final String TAG = "MessageClick";
    private IMessage message;
    private View itemView;
    private BaseViewHolder holder;
    private BaseQuickAdapter adapter;
    /**
     * Menu from the previous tap; its listener is detached before the next tap builds a
     * replacement.
     */
    private QuickAction quickAction;
    public MessageFloatClick(BaseQuickAdapter adapter, BaseViewHolder holder, View itemView, IMessage message) {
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
            if(!ChatArgHelper.checkMessage(message)) {
                throw new IllegalArgumentException("UnSupport message arg!!!");
            }
            MsgItem msgItem = (MsgItem) message.getMessage();
            // The activity is resolved from the tapped view's own context, not from
            // ChatServiceController's current activity.
            Activity activity = DialogHelper.getActivity(v.getContext());

            if (activity == null || activity.isFinishing()) return;

            if (quickAction != null) {
                quickAction.setOnActionItemClickListener(null);
            }
            // A new menu is built on each tap; it holds only the single item added below.
            quickAction = new QuickAction(activity, 0);
            ActionItem ai1 =  new ActionItem(2, LanguageManager.getLangByKey("105304"));
            quickAction.addActionItem(ai1);
            //增加消息的点击事件
            quickAction.setOnActionItemClickListener(new MessageActionClick(itemView, msgItem));
            quickAction.currentTextView = v;
            quickAction.show(v);
        } catch (Exception e) {
            SDKLog.e(TAG, "onMessageClick", e);
        }
    }
}
