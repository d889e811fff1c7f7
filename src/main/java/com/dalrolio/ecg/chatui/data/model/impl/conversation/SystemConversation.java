/*
 * Presents two other conversations, held as countrySys and allianceSys, as one read-only system
 * conversation. Read-side queries combine both sources: the unread and more-data flags are ORed,
 * the last message is the newer of the two, and the message list is both lists merged and sorted.
 * Every send path does nothing and isSendEnable reports false, while most feature checks return
 * false, null or 0. markAsRead and delete forward to both sources, country first and then
 * alliance.
 */
package com.dalrolio.ecg.chatui.data.model.impl.conversation;

import com.dalrolio.chatservice.emoj.model.Emoji;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.InputAtContent;
import com.dalrolio.chatservice.model.PresetStatement;
import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.data.model.IRecipient;
import com.dalrolio.ecg.chatui.data.model.impl.message.BaseMessage;

import java.util.ArrayList;
import java.util.List;

public class SystemConversation implements IConversation {

    private IConversation<ChatChannel> countrySys;

    private IConversation<ChatChannel> allianceSys;

    /**
     * Takes raw IConversation arguments, and both must be non-null because every combining method
     * dereferences them without a check.
     */
    public SystemConversation(IConversation countrySys, IConversation allianceSys) {
        this.countrySys = countrySys;
        this.allianceSys = allianceSys;
    }

    @Override
    public String getId() {
        // Fixed id, so every instance reports the same id whatever its two sources are.
        return "system_conversation_id";
    }

    @Override
    public boolean hasUnread() {
        return this.countrySys.hasUnread() || this.allianceSys.hasUnread();
    }

    @Override
    public IMessage getLastMessage() {
        IMessage countryLast = this.countrySys.getLastMessage();
        IMessage allianceLast = this.allianceSys.getLastMessage();
        // A null last message means that side contributes nothing, so the other side's message is
        // returned, which may itself be null.
        if (countryLast == null) {
            return allianceLast;
        }
        if (allianceLast == null) {
            return countryLast;
        }
        // Ties go to the alliance message because the comparison is strict: with both times at
        // 100, allianceLast is returned, and with 120 against 100, countryLast is returned.
        return countryLast.getTime() > allianceLast.getTime() ? countryLast : allianceLast;
    }

    @Override
    public List<IMessage> getMessages() {
        // The new list is presized to the combined size of both sources, filled from both, and
        // then reordered by BaseMessage.sort, so only this new list is passed to the sort and not
        // the sources' own lists.
        List<IMessage> messages = new ArrayList<>(countrySys.getMessages().size() + allianceSys.getMessages().size());
        messages.addAll(this.countrySys.getMessages());
        messages.addAll(this.allianceSys.getMessages());
        BaseMessage.sort(messages);
        return messages;
    }

    @Override
    public void sendMessage(String text) {
        //system conversation disable send
    }

    @Override
    public void sendMessage(String text, List atList) {
        //system conversation disable send
    }

    @Override
    public boolean isSendEnable() {
        return false;
    }

    @Override
    public void sendPresetStatement(PresetStatement presetStatement) {
        //system conversation disable send
    }

    @Override
    public void sendEmoji(Emoji emoji) {
        //system conversation disable send
    }

    @Override
    public boolean markAsRead() {
        // Because && short-circuits, the alliance source is marked only when the country source
        // returns true, and the result is true only if both succeed.
        return this.countrySys.markAsRead() && this.allianceSys.markAsRead();
    }


    @Override
    public Object getConversation() {
        return null;
    }

    @Override
    public boolean isBlock() {
        return false;
    }

    @Override
    public IRecipient getRecipient() {
        return null;
    }


    @Override
    public boolean deleteEnable() {
        return false;
    }


    @Override
    public boolean delete() {
        // deleteEnable reports false, yet delete still forwards to both sources with the same
        // short-circuit order as markAsRead.
        return countrySys.delete() && allianceSys.delete();
    }

    @Override
    public List<IFriend> getAtList() {
        return null;
    }


    @Override
    public boolean hasMoreData() {
        // Stays true while either source can still load more.
        return countrySys.hasMoreData() || allianceSys.hasMoreData();
    }

    @Override
    public IMessage getUnreadMessage() {
        return null;
    }

    @Override
    public void sendVoice(String path, int duration) {

    }

    @Override
    public boolean isVoiceEnable() {
        return false;
    }

    @Override
    public boolean isRedPackageEnable() {
        return false;
    }


    @Override
    public boolean isHornEnable() {
        return false;
    }

    @Override
    public void sendHornMessage(String text, List atList, boolean isFree) {

    }

    @Override
    public void sendHornMessage(String text, boolean isFree) {

    }

    @Override
    public boolean hasUnreadAtMessage() {
        return false;
    }

    @Override
    public IMessage getUnreadAtMessage() {
        return null;
    }

    @Override
    public boolean hasUnhandledRPMessage() {
        return false;
    }

    @Override
    public List<IMessage> getUnhandledRPMessage() {
        return null;
    }

    @Override
    public boolean isMod() {
        return false;
    }

    @Override
    public boolean isSingle() {
        return false;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public String getDraft() {
        return null;
    }

    @Override
    public boolean hasDraft() {
        return false;
    }

    @Override
    public void saveDraft(String text, List atList) {

    }

    @Override
    public List<InputAtContent> getDraftAtList() {
        return null;
    }

    @Override
    public int getUnreadCount() {
        return 0;
    }

    @Override
    public String getSendHint() {
        return null;
    }
}
