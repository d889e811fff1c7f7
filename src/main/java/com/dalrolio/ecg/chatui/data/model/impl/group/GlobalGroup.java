/*
 * Represents global chat with no channel: a fixed group id, a name from language key "132281", no
 * members, and TYPE_GLOBAL_CHAT, so quiteEnable is true while adding, renaming and kicking are
 * disabled.
 */
package com.dalrolio.ecg.chatui.data.model.impl.group;

import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.language.LanguageManager;

import java.util.List;

public class GlobalGroup extends BaseGroup {

    public GlobalGroup() {
        this(null);
    }

    public GlobalGroup(ChatChannel channel) {
        super(channel);
    }

    @Override
    public String getGroupId() {
        return "global_conversation_id";
    }

    @Override
    public String getName() {
        return LanguageManager.getLangKey("132281");
    }

    @Override
    public boolean hasMember() {
        return false;
    }

    @Override
    public List<IFriend> getMembers() {
        return null;
    }

    @Override
    public int getType() {
        return BaseGroup.TYPE_GLOBAL_CHAT;
    }
}
