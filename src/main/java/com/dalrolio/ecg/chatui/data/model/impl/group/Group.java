/*
 * Returns TYPE_GROUP_CHAT from getType and otherwise keeps BaseGroup's behaviour over the given
 * channel.
 */
package com.dalrolio.ecg.chatui.data.model.impl.group;

import com.dalrolio.chatservice.model.ChatChannel;

/** A group chat. */
public class Group extends BaseGroup {
    public Group(ChatChannel channel) {
        super(channel);
    }

    @Override
    public int getType() {
        return BaseGroup.TYPE_GROUP_CHAT;
    }
}
