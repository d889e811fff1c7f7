/*
 * Represents local chat with no channel: a fixed id, no members and TYPE_LOCAL_CHAT, so quitting
 * is allowed while adding, renaming and kicking are disabled.
 */
package com.dalrolio.ecg.chatui.data.model.impl.group;

import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.ConfigManager;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.ecg.chatui.data.model.IFriend;

import java.util.List;

public class LocalGroup extends BaseGroup {

    public LocalGroup() {
        this(null);
    }

    public LocalGroup(ChatChannel channel) {
        super(channel);
    }

    @Override
    public String getGroupId() {
        return "local_conversation_id";
    }

    @Override
    public String getName() {
        // Uses the chatservice LanguageManager rather than the chatui one that GlobalGroup uses,
        // passing key "132280" together with the result of getOriginalLangByKey for the configured
        // game language.
        return LanguageManager.getLangByKey("132280", LanguageManager.getOriginalLangByKey(ConfigManager.getInstance().gameLang));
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
        return BaseGroup.TYPE_LOCAL_CHAT;
    }
}
