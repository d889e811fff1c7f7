/*
 * Wraps a chat-service MsgItem as the UI's IMessage and reads most values straight from the item.
 * A null item gives empty content, null media fields and zero duration. The static wrap factory
 * picks the subclass by post number. Equality defers to MessageHelper.isEqualMessage, so two
 * wrappers of one logical message match. Subclasses replace defaults such as isValid and prepare,
 * as VoiceMessage does.
 */
package com.dalrolio.ecg.chatui.data.model.impl.message;

import android.text.TextUtils;

import com.dalrolio.chatservice.config.ChatSetting;
import com.dalrolio.chatservice.config.ConfigManager;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.UserInfo;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.chatservice.translate.TranslateHelper;
import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.data.model.IRecipient;
import com.dalrolio.ecg.chatui.data.model.MessageType;
import com.dalrolio.ecg.chatui.data.model.impl.conversation.Conversation;
import com.dalrolio.ecg.chatui.data.model.impl.friend.BaseFriend;

import java.util.Collections;
import java.util.List;

public abstract class BaseMessage implements IMessage<MsgItem> {
    /**
     * Codes for the send state; getState returns message.sendState unchanged.
     */
    public static final int STATE_SENDING = 0;
    public static final int STATE_FAILED = 1;
    public static final int STATE_SUCCESS = 2;

    /**
     * Codes for the read state. They reuse 0 and 1, so a bare value only has meaning once you know
     * which of the two groups it belongs to.
     */
    public static final int STATE_UNREAD = 0;
    public static final int STATE_READ = 1;

    protected MsgItem message;

    public BaseMessage(MsgItem message) {
        this.message = message;
    }

    @Override
    public int getType() {
        return MessageType.wrapMessageType(message);
    }

    @Override
    public String getMessageId() {
        // Own messages are keyed by sendLocalTime and received ones by createTime, each as a
        // decimal string; for example, a value of 1500 gives "1500".
        if (message != null) {
            if (message.isSelfMsg()) {
                return message.sendLocalTime + "";
            } else {
                return message.createTime + "";
            }

        }
        // With no item, the wrapper's own toString result serves as the id, so the id is not tied
        // to any message data.
        return toString();
    }

    @Override
    public MsgItem getMessage() {
        return message;
    }

    @Override
    public String getContent() {
        if (message == null) {
            return "";
        }
        // red envelope message type
        if (this.getType() == 3) {
            // The red-package finish state on the item is refreshed before its text is read. After
            // that, translated text wins when present, while every other type shows only the raw
            // msg.
            message.handleRedPackageFinishState();

            if (TextUtils.isEmpty(message.translateMsg)) {
                return message.msg;
            } else {
                return message.translateMsg;
            }
        } else {
            return message.msg;
        }
    }

    @Override
    public IFriend getSender() {
        // Looks the sender up by uid in UserManager on every call and wraps whatever is found
        // through BaseFriend.wrap.
        UserInfo user = UserManager.getInstance().getUser(message.uid);
        return BaseFriend.wrap(user);
    }

    @Override
    public IRecipient getRecipient() {
        return null;
    }

    @Override
    public IConversation getReceiver() {
        // Builds a new Conversation from the item's chatChannel on each call.
        return new Conversation(message.chatChannel);
    }

    @Override
    public int getState() {
        return message.sendState;
    }

    @Override
    public boolean isReceive() {
        return !this.message.isSelfMsg();
    }

    @Override
    public String getNationalFlag() {
        return message == null ? null : message.getBannerIcon();
    }

    @Override
    public String getKnightIcon() {
        if (message == null) {
            return null;
        }

        // The icon shows only when two things hold: the chat setting for this channel type, looked
        // up by its decimal string, equals 1, and the sender's knight level is not -1. For
        // example, level 3 yields "knight_lit_3".
        ChatSetting chatSetting = ConfigManager.getInstance().getChatSetting();
        String channelType = Integer.toString(message.channelType);
        int showKnight = chatSetting.getKnightShowIconMap(channelType);
        int needShowKnight = 1;
        if (showKnight != needShowKnight) {
            return null;
        }

        IFriend friend = this.getSender();

        int level = friend.getKnightLevel();
        if (level == -1) {
            return null;
        }

        return "knight_lit_" + level;
    }

    @Override
    public long getTime() {
        // Prefers the creation time and falls back to the local send time while createTime is 0 or
        // negative.
        return message.createTime > 0 ? message.createTime : message.sendLocalTime;
    }

    @Override
    public String getErrorCode() {
        return message.sendErrorCode;
    }

    @Override
    public long getErrorTime() {
        return message.sendErrorBanTime;
    }

    @Override
    public boolean isValid() {
        // Base default; VoiceMessage overrides it to check for a local file.
        return false;
    }

    @Override
    public void maskAsClick() {
        if (message != null) {
            message.maskAsClick();
        }
    }

    @Override
    public boolean isExpire() {
        return false;
    }

    @Override
    public int getDuration() {
        return message == null ? 0 : message.mediaDuration;
    }

    @Override
    public String getLocalPath() {
        return message == null ? null : message.localFilePath;
    }

    @Override
    public String getUrl() {
        return message == null ? null : message.mediaUrl;
    }

    @Override
    public String getMd5() {
        return message == null ? null : message.mediaMd5;
    }

    @Override
    public boolean isUnhandled() {
        // Only received red-package items can be unhandled, and only when their state is 1 or
        // negative. This is the same state rule MessageHelper.getUnhandledRPMessage applies.
        if (message == null || message.isSelfMsg()) {
            return false;
        } else {
            boolean isUnhandle = false;

            if (message.isRedPackageMessage()) {
                isUnhandle = message.messageState == 1
                                 || message.messageState < 0;
            }

            return isUnhandle;
        }
    }

    @Override
    public boolean isClick() {
        return message == null ? false : message.isClicked;
    }

    @Override
    public void prepare() {
    }

    @Override
    public boolean isEqualsMessage(IMessage message) {
        return MessageHelper.isEqualMessage(this, message);
    }

    @Override
    public boolean isTranslateEnable() {
        return TranslateHelper.isTranslateEnable(message);
    }

    @Override
    public boolean isAutoTranslateEnable() {
        return TranslateHelper.isAutoTranslateEnable(message);
    }

    @Override
    public boolean hasTranslated() {
        return TranslateHelper.hasTranslated(message);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        BaseMessage that = (BaseMessage)o;

        // Two wrappers of the same MsgItem instance are equal at once; otherwise the self flag,
        // the local send time and the text decide.
        if (this.message == that.message) {
            return true;
        }

        return MessageHelper.isEqualMessage(this, that);
    }

    @Override
    public int hashCode() {
        // Equal wrappers always share a class, so hashing by class alone stays consistent with
        // equals, though every instance of one subclass lands in the same bucket.
        return getClass().hashCode();
    }

    public static void sort(List<IMessage> messages) {
        // A null or empty list is returned untouched; any other list is reordered in place by
        // MessageComparator.
        if (messages == null || messages.isEmpty()) {
            return;
        }

        Collections.sort(messages, new MessageComparator());
    }

    /**
     * Posts 9, 31, 41 and 43 become BuildUpMessage and the voice post (15) becomes VoiceMessage. Every other post,
     * and a null item, becomes a plain Message.
     */
    public static IMessage wrap(MsgItem message) {
        if (message != null) {
            // The post test runs before the voice test, so an item whose post is in the broadcast
            // set becomes BuildUpMessage even if isVoiceMessage would also hold.
            int post = message.post;

            // broadcast posts
            if (post == 9 || post == 31
                    || post == 41
                    || post == 43) {
                return new BuildUpMessage(message);
            } else if (message.isVoiceMessage()) {
                // voice post
                return new VoiceMessage(message);
            }
        }

        return new Message(message);
    }

    public static IMessage wrapLastMessage(MsgItem message) {
        // Every item, whatever its post, becomes a LastMessage; there is no dispatch on type here.
        return new LastMessage(message);
    }

    public static IMessage wrapDraftMessage(ChatChannel channel) {
        return new DraftMessage(channel);
    }
}
