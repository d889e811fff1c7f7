package com.dalrolio.chatservice.net;

import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.RoomGroupCmd;

/** Told of chat commands that arrive on the websocket. */
public interface IChatListener {
    void onReceiveChatCmd(RoomGroupCmd cmd, ChatChannel channel, MsgItem item);
}
