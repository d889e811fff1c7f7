/*
 * Returns TYPE_COUNTRY_CHAT from getType and otherwise keeps BaseGroup's behaviour over the given
 * channel.
 */
package com.dalrolio.ecg.chatui.data.model.impl.group;

import com.dalrolio.chatservice.model.ChatChannel;

/** The country chat as a group. */
public class CountryGroup extends BaseGroup {
    public CountryGroup(ChatChannel channel) {
        super(channel);
    }

    @Override
    public int getType() {
        return BaseGroup.TYPE_COUNTRY_CHAT;
    }
}
