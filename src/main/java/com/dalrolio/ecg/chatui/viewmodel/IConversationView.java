/*
 * Defines what conversation screens and list rows ask of a conversation. This covers its messages
 * and paging, its draft, and sending text, horn, emoji, voice and preset messages. It also covers
 * marking the conversation read and deleting it.
 */
package com.dalrolio.ecg.chatui.viewmodel;

import com.dalrolio.chatservice.emoj.model.Emoji;
import com.dalrolio.chatservice.model.InputAtContent;
import com.dalrolio.chatservice.model.PresetStatement;
import com.dalrolio.ecg.chatui.data.model.IConversation;

import java.util.List;

/** A conversation as its screen or list row shows it; null conversation for the fixed rows. */
public interface IConversationView {
    IConversation getConversation();

    List<IMessageView> getMessages();

    boolean hasMoreData();

    boolean isSendEnable();

    boolean hasDraft();

    String getDraft();

    /**
     * The draft keeps its @ entries alongside the text.
     */
    void saveDraft(String text, List<InputAtContent> atList);

    boolean markAsRead();

    void sendMessage(String text);

    void sendMessage(String text, List<InputAtContent> atList);

    void sendHornMessage(String text, boolean isFree);

    void sendHornMessage(String text, List<InputAtContent> atList, boolean isFree);

    void sendEmoji(Emoji emoji);

    void sendVoice(String path, int duration);

    void sendPresetStatement(PresetStatement statement);

    /**
     * deleteEnable answers whether delete should be offered for this conversation.
     */
    boolean deleteEnable();

    boolean delete();
}
