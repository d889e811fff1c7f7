/*
 * Returns TYPE_ALLIANCE_CHAT from getType and otherwise keeps BaseGroup's behaviour over the given
 * channel.
 */
package com.dalrolio.ecg.chatui.data.model.impl.group;

import com.dalrolio.chatservice.model.ChatChannel;

/** The alliance chat as a group. */
public class AllianceGroup extends BaseGroup {
    public AllianceGroup(ChatChannel channel) {
        super(channel);
    }

    @Override
    public int getType() {
        return BaseGroup.TYPE_ALLIANCE_CHAT;
    }
}
