/*
 * Builds the recent private-contact list from the last message of each channel returned for the
 * "message" id, and tells which channel types are random chat rooms.
 */
package com.dalrolio.chatservice.util;

import com.dalrolio.chatservice.model.ChannelManager;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.UserManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChannelUtils {
    /**
     * The players last talked to in private, newest first, at most size of them, as a JSON array
     * of {uid, name, msg, time}.
     */
    public static String getRecentContactListData(int size) {
        List<MsgItem> last = new ArrayList<>();
        for (ChatChannel channel : ChannelManager.getInstance().getAllMsgChannelById("message")) {
            if (!channel.msgList.isEmpty()) {
                last.add(channel.msgList.get(channel.msgList.size() - 1));
            }
        }
        // Newest first by createTime, and Integer.compare avoids the overflow a subtraction could
        // hit.
        Collections.sort(last, (a, b) -> Integer.compare(b.createTime, a.createTime));
        JSONArray result = new JSONArray();
        // A JSON error ends the loop but keeps the entries already added.
        try {
            // Clamps size to 0..last.size(), so a negative size gives an empty array, and size 5
            // with 3 channels gives 3 entries.
            for (MsgItem item : last.subList(0, Math.min(Math.max(size, 0), last.size()))) {
                String uid = item.chatChannel.channelID;
                result.put(new JSONObject().put("uid", uid).put("name", UserManager.getInstance().getNameStr(uid))
                        .put("msg", item.msg).put("time", item.createTime));
            }
        } catch (Exception ignored) {
        }
        return result.toString();
    }

    /** The global (12) and local (13) random chat rooms. */
    public static boolean isRandomChat(int channelType) {
        return channelType == 12 || channelType == 13;
    }
}
