/*
 * Builds the texts of cross-server group screens from the chat service and opens the game's
 * cross-server settings dialog. The texts are the title and body of a member's attribute message
 * and the group's name. Null inputs become a null sender, empty text or an empty alliance id
 * instead of a thrown exception.
 */
package com.dalrolio.ecg.chatui.helper;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

import com.dalrolio.chatservice.controller.CrossServiceChatManager;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.UserInfo;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.chatservice.util.CrossServiceChatHelper;
import com.dalrolio.chatservice.view.dialog.DialogHelper;
import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.viewmodel.IConversationView;

/** Cross-server groups: a member's attribute message, and the group's name and settings. */
public class MemberAttributeHelper {
    /** "Server N: name" of the member the attribute message is about. */
    public static Spannable getAttributeTitle(IMessage message) {
        // The sender is looked up again in UserManager by friend id, so the title uses the record
        // held there. A missing message or sender passes null on.
        UserInfo sender = message == null || message.getSender() == null ? null
                : UserManager.getInstance().getUser(message.getSender().getFriendId());
        return new SpannableString(CrossServiceChatHelper.getCrossServiceAttributeTitle(sender));
    }

    public static Spannable getAttributeContent(IMessage message, boolean addSpace) {
        String content = message == null || message.getContent() == null ? "" : message.getContent();
        // With addSpace, a single space is prefixed, so "ok" becomes " ok".
        return new SpannableString(addSpace ? " " + content : content);
    }

    public static String getCrossGroupName(Context context, IConversationView conversation) {
        // The chat service's channel sits two levels down inside the conversation. Anything other
        // than a ChatChannel, including a null anywhere in that chain, gives an empty name.
        Object channel = conversation == null || conversation.getConversation() == null ? null : conversation.getConversation().getConversation();
        return channel instanceof ChatChannel ? CrossServiceChatHelper.getCrossServiceGroupName((ChatChannel) channel) : "";
    }

    /** The game's settings of the current player's cross-server alliance group. */
    public static void showCrossServiceSetting(Context context, IConversationView conversation) {
        // The alliance id comes from the current player, not from the conversation. With no
        // current user, an empty id is passed.
        UserInfo user = UserManager.getInstance().getCurrentUser();
        CrossServiceChatManager.showCrossServiceSetting(DialogHelper.getActivity(context), user == null ? "" : user.allianceId);
    }
}
