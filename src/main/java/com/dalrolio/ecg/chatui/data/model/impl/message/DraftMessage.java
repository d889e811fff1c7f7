/*
 * Presents a channel's unsent draft text as a message so it can stand in as a conversation's last
 * entry. MessageHelper.getLastMessage returns it ahead of any real message whenever the draft is
 * non-empty. Most accessors return fixed empty values; only content, sender, receiver and time
 * read live data.
 */
package com.dalrolio.ecg.chatui.data.model.impl.message;

import android.text.TextUtils;

import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.chatservice.model.UserInfo;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.data.model.IRecipient;
import com.dalrolio.ecg.chatui.data.model.impl.conversation.Conversation;
import com.dalrolio.ecg.chatui.data.model.impl.friend.BaseFriend;

public class DraftMessage implements IMessage<ChatChannel> {

    protected ChatChannel message;

    public DraftMessage(ChatChannel message) {
        this.message = message;
    }

    @Override
    public int getType() {
        // A fixed type of 0, regardless of the draft's content.
        return 0;
    }

    @Override
    public ChatChannel getMessage() {
        return message;
    }

    @Override
    public String getMessageId() {
        return null;
    }

    @Override
    public String getContent() {
        String draftDesc = null;
        // Returns null when the channel is missing or has no draft. Otherwise it returns the
        // localized string for key 132205, a space, then the draft.
        if (message != null && !TextUtils.isEmpty(message.draft)) {
            draftDesc = LanguageManager.getLangByKey("132205") + " " + message.draft;
        }
        return draftDesc;
    }

    @Override
    public IFriend getSender() {
        // The draft is always credited to the current user, not to any channel member.
        UserInfo user = UserManager.getInstance().getCurrentUser();
        return BaseFriend.wrap(user);
    }

    @Override
    public IRecipient getRecipient() {
        return null;
    }

    @Override
    public IConversation getReceiver() {
        // The receiver wraps the draft's own channel, so it points at the conversation the draft
        // belongs to.
        return new Conversation(message);
    }

    @Override
    public int getState() {
        // Returns 0, the same value as BaseMessage.STATE_SENDING.
        return 0;
    }

    @Override
    public boolean isReceive() {
        return false;
    }

    @Override
    public long getTime() {
        // Integer division by 1000, so a draftTime of 12,345 gives 12.
        return message.draftTime / 1000;
    }

    @Override
    public String getNationalFlag() {
        return null;
    }

    @Override
    public String getKnightIcon() {
        return null;
    }

    @Override
    public String getErrorCode() {
        return null;
    }

    @Override
    public long getErrorTime() {
        return 0;
    }

    @Override
    public boolean isUnhandled() {
        return false;
    }

    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public boolean isClick() {
        return false;
    }

    @Override
    public void prepare() {

    }

    @Override
    public void maskAsClick() {

    }

    @Override
    public boolean isExpire() {
        return false;
    }

    @Override
    public int getDuration() {
        return 0;
    }

    @Override
    public String getLocalPath() {
        return null;
    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public String getMd5() {
        return null;
    }

    @Override
    public boolean isEqualsMessage(IMessage message) {
        // This method never reports a match, even against another draft of the same channel;
        // MessageHelper.isEqualMessage instead compares two drafts by their ChatChannel.
        return false;
    }

    @Override
    public boolean isTranslateEnable() {
        return false;
    }

    @Override
    public boolean isAutoTranslateEnable() {
        return false;
    }

    @Override
    public boolean hasTranslated() {
        return false;
    }
}
