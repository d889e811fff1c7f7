package com.dalrolio.chatservice.chatui.database;

import com.dalrolio.chatservice.config.ChatSetting;
import com.dalrolio.chatservice.config.ConfigManager;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.InputAtContent;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.UserManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** What the chat UI asks of the stored messages: unread @-mentions and which posts a list shows. */
public class ChatDBManager {
    /** Whether each channel holds an unread message that @-mentions the current player. */
    public static Map<String, Boolean> queryUnreadAtMessageState(List<ChatChannel> channels) {
        Map<String, Boolean> result = new HashMap<>();
        for (ChatChannel channel : channels) {
            result.put(channel.channelID, hasUnreadAtMessage(channel));
        }
        return result;
    }

    public static boolean hasUnreadAtMessage(ChatChannel channel) {
        if (channel == null) {
            return false;
        }
        String me = UserManager.getInstance().getCurrentUserId();
        for (MsgItem item : channel.msgList) {
            if (item.readStatus == 0 && item.inputAtList != null) {
                for (InputAtContent at : item.inputAtList) {
                    if (me.equals(at.getUid())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Whether a post is one the channel type shows (the config's normal message types). */
    public static boolean isMessageNormalFiler(int post, int channelType) {
        ChatSetting setting = ConfigManager.getInstance().getChatSetting();
        return setting != null && contains(setting.getNormalMessageTypesByChannelType(channelType), post);
    }

    /** Whether a post is one the knight team shows. */
    public static boolean isKnightTeam(int post, int channelType) {
        ChatSetting setting = ConfigManager.getInstance().getChatSetting();
        return setting != null && contains(setting.getKnightTeamMessageTypes(), post);
    }

    private static boolean contains(int[] types, int post) {
        if (types != null) {
            for (int type : types) {
                if (type == post) {
                    return true;
                }
            }
        }
        return false;
    }
}
