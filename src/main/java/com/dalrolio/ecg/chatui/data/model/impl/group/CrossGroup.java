/*
 * Returns TYPE_CROSS_CHAT from getType and otherwise keeps BaseGroup's behaviour over the given
 * channel.
 */
package com.dalrolio.ecg.chatui.data.model.impl.group;

import com.dalrolio.chatservice.model.ChatChannel;

/** A cross-server group chat. */
public class CrossGroup extends BaseGroup {
    public CrossGroup(ChatChannel channel) {
        super(channel);
    }

    @Override
    public int getType() {
        return BaseGroup.TYPE_CROSS_CHAT;
    }
}
