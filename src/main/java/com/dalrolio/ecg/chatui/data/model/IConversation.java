/*
 * Models one conversation for the UI, generic over the backing object that getConversation
 * returns. It covers reading (messages, last, unread and at-mention messages, unread count,
 * unhandled red packages) and capability checks that pair with the sends (isSendEnable,
 * isVoiceEnable, isRedPackageEnable, isHornEnable, deleteEnable). It also covers sending text,
 * emoji, presets, voice and horn messages, and keeping a draft with its own at-list.
 */
package com.dalrolio.ecg.chatui.data.model;

import com.dalrolio.chatservice.emoj.model.Emoji;
import com.dalrolio.chatservice.model.InputAtContent;
import com.dalrolio.chatservice.model.PresetStatement;
import java.util.List;

/** A conversation of the chat: a channel, a group or a system list, with its messages. */
public interface IConversation<T> {
    String getId();
    boolean hasUnread();
    IMessage getLastMessage();
    List<IMessage> getMessages();
    void sendMessage(String text);
    void sendMessage(String text, List atList);
    boolean isSendEnable();
    void sendPresetStatement(PresetStatement presetStatement);
    void sendEmoji(Emoji emoji);
    boolean markAsRead();
    T getConversation();
    boolean isBlock();
    IRecipient getRecipient();
    boolean deleteEnable();
    boolean delete();
    List<IFriend> getAtList();
    boolean hasMoreData();
    IMessage getUnreadMessage();
    void sendVoice(String path, int duration);
    boolean isVoiceEnable();
    boolean isRedPackageEnable();
    boolean isHornEnable();
    void sendHornMessage(String text, List atList, boolean isFree);
    void sendHornMessage(String text, boolean isFree);
    boolean hasUnreadAtMessage();
    IMessage getUnreadAtMessage();
    boolean hasUnhandledRPMessage();
    List<IMessage> getUnhandledRPMessage();
    boolean isMod();
    boolean isSingle();
    int getType();
    String getDraft();
    boolean hasDraft();
    /**
     * Stores what getDraft and getDraftAtList later read back.
     */
    void saveDraft(String text, List atList);
    List<InputAtContent> getDraftAtList();
    int getUnreadCount();
    String getSendHint();
}
