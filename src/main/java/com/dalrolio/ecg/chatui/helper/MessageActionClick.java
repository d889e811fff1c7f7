/*
 * Handles a choice from a chat message's quick-action menu for one MsgItem and the row view the
 * menu opened from. Copy puts the message text on the clipboard. Translate and original set the
 * item's forced-original flag and then re-deliver its channel through MessageWrapper so the list
 * redraws. Shield and report go to the game with the sender's uid and name, and unknown action ids
 * do nothing.
 */
package com.dalrolio.ecg.chatui.helper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.dalrolio.chatservice.chatui.listener.MessageWrapper;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.chatservice.translate.TranslateHelper;
import com.dalrolio.chatservice.view.ChatQuickActionFactory;

import net.londatiga.android.QuickAction;

/** What an entry of a message's menu does: copy the text, translate it or show the original, shield or report the sender. */
public class MessageActionClick implements QuickAction.OnActionItemClickListener {
    /**
     * Only its Context is used, to reach the clipboard service.
     */
    private final View itemView;
    /**
     * The menu's message, whose flags translate and original change in place.
     */
    private final MsgItem item;

    public MessageActionClick(View itemView, MsgItem item) {
        this.itemView = itemView;
        this.item = item;
    }

    @Override
    public void onItemClick(QuickAction source, int pos, int actionId) {
        switch (actionId) {
            case ChatQuickActionFactory.ID_COPY:
                ClipboardManager clipboard = (ClipboardManager) itemView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // The copied text is the raw msg, not any translation.
                clipboard.setPrimaryClip(ClipData.newPlainText("chat", item.msg));
                break;
            case ChatQuickActionFactory.ID_TRANSLATE:
                // Clearing the flag before translating lets the translation show again after the
                // player forced the original.
                item.isOriginalLangByForce = false;
                TranslateHelper.translate(item, null);
                refresh();
                break;
            case ChatQuickActionFactory.ID_ORIGINAL:
                item.isOriginalLangByForce = true;
                // No request is made here: only the flag changes, and then the list is refreshed.
                refresh();
                break;
            case ChatQuickActionFactory.ID_SHIELD:
                // The name comes from UserManager by uid, not from the item.
                GameAction.shieldUser(item.uid, UserManager.getInstance().getNameStr(item.uid));
                break;
            case ChatQuickActionFactory.ID_REPORT:
                GameAction.reportMessage(item.uid, UserManager.getInstance().getNameStr(item.uid), item);
                break;
            default:
                break;
        }
    }

    /** The message's list shows the change. */
    private void refresh() {
        // An item without a channel is not re-delivered, so its row keeps the old text until the
        // list redraws for some other reason.
        if (item.chatChannel != null) {
            MessageWrapper.getInstance().onReceive(item.chatChannel);
        }
    }
}
