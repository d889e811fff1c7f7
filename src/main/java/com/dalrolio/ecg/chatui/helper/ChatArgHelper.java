/*
 * Static guards that confirm a UI wrapper is non-null and holds the expected chat-service model
 * before callers cast its payload. Messages must carry a MsgItem, friends a UserInfo, and
 * conversations and groups a ChatChannel.
 */
package com.dalrolio.ecg.chatui.helper;

import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.UserInfo;
import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IGroup;
import com.dalrolio.ecg.chatui.data.model.IMessage;

public class ChatArgHelper {
    public static boolean checkMessage(IMessage message) {
        return message != null && message.getMessage() != null && message.getMessage() instanceof MsgItem;
    }

    public static boolean checkConversation(IConversation conversation) {
        return conversation != null && conversation.getConversation() != null && conversation.getConversation() instanceof ChatChannel;
    }

    public static boolean checkFriend(IFriend friend) {
        return friend != null && friend.getFriend() != null && friend.getFriend() instanceof UserInfo;
    }

    public static boolean checkGroup(IGroup group) {
        return group != null && group.getGroup() != null && group.getGroup() instanceof ChatChannel;
    }


}
