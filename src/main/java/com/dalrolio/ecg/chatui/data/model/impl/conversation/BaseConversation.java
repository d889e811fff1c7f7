/*
 * Implements the conversation contract over one chat service channel, fixed at construction
 * together with two flags, for more data and for unread at-mentions. Reads go straight to the
 * channel or through MessageHelper and WrapUtils. Most sends go to the MessageManager singleton,
 * but presets and voice go to MessageSenderManager. The static wrap picks a subclass from the
 * channel type. Draft text lives on the channel itself, while draft at-lists sit in one static map
 * that all instances share, keyed by channel id.
 */
package com.dalrolio.ecg.chatui.data.model.impl.conversation;

import com.dalrolio.chatservice.chatui.helper.BlockHelper;
import com.dalrolio.chatservice.emoj.model.Emoji;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.InputAtContent;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.PresetStatement;
import com.dalrolio.chatservice.model.TimeManager;
import com.dalrolio.ecg.chatui.chat.MessageSenderManager;
import com.dalrolio.ecg.chatui.data.model.ConversationType;
import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.data.model.IRecipient;
import com.dalrolio.ecg.chatui.data.model.impl.message.MessageHelper;
import com.dalrolio.ecg.chatui.data.utils.WrapUtils;
import com.dalrolio.ecg.chatui.manager.MessageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A conversation over a chat service channel: its messages, draft and unread state, and sending
 * through MessageManager and MessageSenderManager.
 */
public abstract class BaseConversation implements IConversation<ChatChannel> {
    /**
     * Entries stay until saveDraft is called for that channel with a null or empty at-list.
     * Because the map is static, any new wrapper over the same channel id finds them.
     */
    private static final Map<String, List<InputAtContent>> DRAFT_AT_LISTS = new ConcurrentHashMap<>();

    protected final ChatChannel channel;
    protected final boolean hasMore;
    /**
     * Fixed at construction and returned as is by hasUnreadAtMessage, so it does not change when
     * messages are marked read.
     */
    protected final boolean hasAt;

    protected BaseConversation(ChatChannel channel, boolean hasMore, boolean hasAt) {
        this.channel = channel;
        this.hasMore = hasMore;
        this.hasAt = hasAt;
    }

    /** The conversation of a channel, by its type. */
    public static IConversation wrap(ChatChannel channel, boolean hasMore, boolean hasAt) {
        if (channel == null) {
            return null;
        }
        // Channel types 0, 1, 7, 8 and 10 get their own subclasses; every other type, such as
        // single or group chats (2, 3), becomes a plain Conversation. The two system constructors
        // drop hasAt and pass false.
        switch (channel.channelType) {
            case 0:
                return new CountryConversion(channel, hasMore, hasAt);
            case 1:
                return new AllianceConversation(channel, hasMore, hasAt);
            case 7:
                return new BattleConversion(channel, hasMore, hasAt);
            case 8:
                return new AllianceSystemConversation(channel, hasMore);
            case 10:
                return new CountrySystemConversation(channel, hasMore);
            default:
                return new Conversation(channel, hasMore, hasAt);
        }
    }

    @Override
    public String getId() {
        return WrapUtils.wrapConversationId(channel);
    }

    @Override
    public int getType() {
        return ConversationType.wrapConversationType(channel);
    }

    @Override
    public ChatChannel getConversation() {
        return channel;
    }

    @Override
    public List<IMessage> getMessages() {
        return channel == null ? new ArrayList<>() : MessageHelper.getMessages(channel);
    }

    @Override
    public IMessage getLastMessage() {
        return MessageHelper.getLastMessage(channel);
    }

    @Override
    public boolean hasMoreData() {
        return hasMore;
    }

    @Override
    public int getUnreadCount() {
        // Counts messages with readStatus 0 that the user did not send. For example, three items
        // with readStatus 0, one of them the user's own, give 2; a null channel gives 0.
        int count = 0;
        if (channel != null) {
            for (MsgItem item : channel.msgList) {
                if (item.readStatus == 0 && !item.isSelfMsg()) {
                    count++;
                }
            }
        }
        return count;
    }

    @Override
    public boolean hasUnread() {
        return getUnreadCount() > 0;
    }

    @Override
    public IMessage getUnreadMessage() {
        return null;
    }

    @Override
    public boolean markAsRead() {
        // With no channel nothing is marked and false is returned. Otherwise every message, own
        // ones included, gets readStatus 1, which brings getUnreadCount to 0.
        if (channel == null) {
            return false;
        }
        for (MsgItem item : channel.msgList) {
            item.readStatus = 1;
        }
        return true;
    }

    @Override
    public boolean hasUnreadAtMessage() {
        return hasAt;
    }

    @Override
    public IMessage getUnreadAtMessage() {
        return null;
    }

    @Override
    public boolean isSendEnable() {
        // One shared decision from MessageManager for all conversations; the two system subclasses
        // override it to false.
        return MessageManager.getInstance().isSendEnable();
    }

    @Override
    public String getSendHint() {
        return MessageManager.getInstance().getSendHint();
    }

    @Override
    public void sendMessage(String text) {
        MessageManager.getInstance().sendMessage(channel, text);
    }

    @Override
    public void sendMessage(String text, List atList) {
        MessageManager.getInstance().sendMessageWithAt(channel, text, atList);
    }

    @Override
    public void sendHornMessage(String text, boolean isFree) {
        MessageManager.getInstance().sendHornMessage(channel, text, isFree);
    }

    @Override
    public void sendHornMessage(String text, List atList, boolean isFree) {
        MessageManager.getInstance().sendHornMessageWithAt(channel, text, atList, isFree);
    }

    @Override
    public void sendEmoji(Emoji emoji) {
        MessageManager.getInstance().sendEmoji(channel, emoji);
    }

    @Override
    public void sendPresetStatement(PresetStatement presetStatement) {
        MessageSenderManager.getInstance().sendPresetStatement(channel, presetStatement);
    }

    @Override
    public void sendVoice(String path, int duration) {
        MessageSenderManager.getInstance().sendVoice(channel, path, duration);
    }

    @Override
    public boolean isVoiceEnable() {
        return MessageHelper.isVoiceEnable(channel);
    }

    @Override
    public boolean isRedPackageEnable() {
        return MessageHelper.isRedPackageEnable(channel);
    }

    @Override
    public boolean isHornEnable() {
        // A null channel disables horns; otherwise only the channel type decides.
        return channel != null && MessageHelper.isHornEnable(channel.channelType);
    }

    @Override
    public boolean hasUnhandledRPMessage() {
        return !getUnhandledRPMessage().isEmpty();
    }

    @Override
    public List<IMessage> getUnhandledRPMessage() {
        // Looked up by conversation type rather than by this channel, so conversations of the same
        // type share the result. A null list becomes empty so that hasUnhandledRPMessage can call
        // isEmpty safely.
        List<IMessage> list = MessageHelper.getUnhandledRPMessage(getType());
        return list == null ? new ArrayList<>() : list;
    }

    @Override
    public List<IFriend> getAtList() {
        return MessageHelper.getAtList(channel);
    }

    @Override
    public boolean isBlock() {
        return channel != null && BlockHelper.isBlock(channel);
    }

    @Override
    public IRecipient getRecipient() {
        return null;
    }

    @Override
    public boolean deleteEnable() {
        // Needs both the switch flag and a single or group chat; either one false disables
        // deletion.
        return SwitchManager.isEnable("ecg_chat_message_delete_android") && (WrapUtils.isSingleChat(channel) || WrapUtils.isGroupChat(channel));
    }

    @Override
    public boolean delete() {
        return MessageHelper.deleteConversation(channel);
    }

    @Override
    public boolean isMod() {
        return channel != null && channel.isModChannel();
    }

    @Override
    public boolean isSingle() {
        return WrapUtils.isSingleChat(channel);
    }

    @Override
    public String getDraft() {
        return channel == null ? null : channel.draft;
    }

    @Override
    public boolean hasDraft() {
        // An empty string counts as no draft, the same as null.
        return channel != null && channel.draft != null && !channel.draft.isEmpty();
    }

    @Override
    public void saveDraft(String text, List atList) {
        if (channel == null) {
            return;
        }
        // Written onto the channel object itself, so any other wrapper over that same channel sees
        // the draft and its time.
        channel.draft = text;
        channel.draftTime = TimeManager.getInstance().getCurrentTimeMS();
        // A null or empty at-list removes the stored one, so an old at-list never outlives a draft
        // saved without mentions.
        if (atList == null || atList.isEmpty()) {
            DRAFT_AT_LISTS.remove(channel.channelID);
        } else {
            // Copied into a new list, so later changes to the caller's list do not alter the
            // stored draft.
            DRAFT_AT_LISTS.put(channel.channelID, new ArrayList<InputAtContent>(atList));
        }
    }

    @Override
    public List<InputAtContent> getDraftAtList() {
        // Returns null both for a null channel and when no at-list was saved, so callers must
        // handle null.
        return channel == null ? null : DRAFT_AT_LISTS.get(channel.channelID);
    }
}
