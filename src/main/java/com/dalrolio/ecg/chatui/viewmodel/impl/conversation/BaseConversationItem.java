/*
 * Wraps one IConversation for the chat screen. Every action except getMessages is passed straight
 * to the wrapped conversation. getMessages rebuilds the whole row list on each call: it wraps each
 * message with MessageItem.wrap and sets its time tip from the gap to the message before it.
 * Subclasses reach the conversation through the protected field, and the fixed rows of a list pass
 * none.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl.conversation;

import com.dalrolio.chatservice.emoj.model.Emoji;
import com.dalrolio.chatservice.model.InputAtContent;
import com.dalrolio.chatservice.model.PresetStatement;
import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.viewmodel.IConversationView;
import com.dalrolio.ecg.chatui.viewmodel.IMessageView;
import com.dalrolio.ecg.chatui.viewmodel.impl.message.MessageItem;

import java.util.ArrayList;
import java.util.List;

/** A conversation as its screen shows it: its messages as rows, with a time tip where time jumps. */
public class BaseConversationItem implements IConversationView {
    /** A time tip shows above a message sent this many seconds or more after the one before. */
    private static final long TIME_TIP_GAP = 5 * 60;

    /**
     * Set once by the constructor and read by every delegating method below, so those methods need
     * it non-null.
     */
    protected final IConversation conversation;

    protected BaseConversationItem(IConversation conversation) {
        this.conversation = conversation;
    }

    /**
     * Gives null for a null conversation instead of a view, so callers must check the result.
     */
    public static IConversationView wrap(IConversation conversation) {
        return conversation == null ? null : new BaseConversationItem(conversation);
    }

    @Override
    public IConversation getConversation() {
        return conversation;
    }

    @Override
    public List<IMessageView> getMessages() {
        List<IMessageView> views = new ArrayList<>();
        // Time of the previous message; its start value of 0 is never compared, because the first
        // row gets its tip from the isEmpty test.
        long last = 0;
        for (Object item : conversation.getMessages()) {
            // The conversation's list is read as plain objects, so each must be an IMessage or the
            // cast throws.
            IMessage message = (IMessage) item;
            IMessageView view = MessageItem.wrap(message);
            // Example with times 1000, 1200, 1499 and 1800: the first row always gets a tip, 1200
            // (gap 200) and 1499 (gap 299) get none, and 1800 (gap 301) gets one. The gap is
            // measured from the row just before, not from the last tip, so messages that keep
            // coming under 300 apart never show another tip.
            view.setShowTimeTip(views.isEmpty() || message.getTime() - last >= TIME_TIP_GAP);
            last = message.getTime();
            views.add(view);
        }
        return views;
    }

    @Override
    public boolean hasMoreData() {
        return conversation.hasMoreData();
    }

    @Override
    public boolean isSendEnable() {
        return conversation.isSendEnable();
    }

    @Override
    public boolean hasDraft() {
        return conversation.hasDraft();
    }

    @Override
    public String getDraft() {
        return conversation.getDraft();
    }

    @Override
    public void saveDraft(String text, List<InputAtContent> atList) {
        conversation.saveDraft(text, atList);
    }

    @Override
    public boolean markAsRead() {
        return conversation.markAsRead();
    }

    @Override
    public void sendMessage(String text) {
        conversation.sendMessage(text);
    }

    @Override
    public void sendMessage(String text, List<InputAtContent> atList) {
        conversation.sendMessage(text, atList);
    }

    @Override
    public void sendHornMessage(String text, boolean isFree) {
        conversation.sendHornMessage(text, isFree);
    }

    @Override
    public void sendHornMessage(String text, List<InputAtContent> atList, boolean isFree) {
        conversation.sendHornMessage(text, atList, isFree);
    }

    @Override
    public void sendEmoji(Emoji emoji) {
        conversation.sendEmoji(emoji);
    }

    @Override
    public void sendVoice(String path, int duration) {
        conversation.sendVoice(path, duration);
    }

    @Override
    public void sendPresetStatement(PresetStatement statement) {
        conversation.sendPresetStatement(statement);
    }

    @Override
    public boolean deleteEnable() {
        return conversation.deleteEnable();
    }

    @Override
    public boolean delete() {
        return conversation.delete();
    }
}
