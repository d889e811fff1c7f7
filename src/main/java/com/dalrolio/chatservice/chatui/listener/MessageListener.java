package com.dalrolio.chatservice.chatui.listener;

import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.MsgItem;

/** Told of message events: sent, scrolling notices, received, older loaded, deleted. */
public interface MessageListener {
    void onMessageSend(ChatChannel channel, MsgItem item);

    void onScrollText(MsgItem item);

    void onReceive(ChatChannel channel);

    void onLoadMore(ChatChannel channel);

    void onMessageDelete(String channelId, int channelType);
}
