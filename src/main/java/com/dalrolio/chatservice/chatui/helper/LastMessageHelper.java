/*
 * Finds the newest displayable message for a single channel and across a fixed set of system and
 * message channels. For one channel, getLastMessage merges the stored messages with the
 * still-sending ones, drops any sending item that matches a stored one, sorts by time and takes
 * the tail. getCustomLastMessage gathers the country system channel, the alliance system channel
 * when the user has an alliance, and the channels listed under "message" and "mod". It asks each
 * channel not yet loaded to load, then repeats the pick across those channels' last messages.
 * Errors are logged and yield null.
 */
package com.dalrolio.chatservice.chatui.helper;

import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.model.ChannelManager;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.UserInfo;
import com.dalrolio.chatservice.model.UserManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class LastMessageHelper {
    private static final String TAG = "LastMessageHelper";

    public static MsgItem getCustomLastMessage() {
        try {
            // 获取自定义频道列表
            List<ChatChannel> customChannelList = getCustomChannelList();

            // 获取各个频道的最后一条消息项
            List<MsgItem> itemList = new ArrayList<>(customChannelList.size());
            for (ChatChannel channel : customChannelList) {
                MsgItem item = getLastMessage(channel);
                if (item != null) {
                    itemList.add(item);
                }
            }

            // 将消息项重新排序
            sortMessage(itemList);

            // 最后获取列表中最后一个
            return LastMessageHelper.getLastMessage(itemList);
        } catch (Exception e) {
            SDKLog.e(TAG, "getCustomLastMessage err:", e);
            return null;
        }
    }

    private static List<ChatChannel> getCustomChannelList() {
        List<ChatChannel> channels = new ArrayList<>();
        // 国家频道
        channels.add(ChannelManager.getInstance().getCountrySysChannel());

        if (hasAllianceConversation()) {
            // 联盟频道
            channels.add(ChannelManager.getInstance().getAllianceSysChannel());
        }

        channels.addAll(ChannelManager.getInstance().getAllMsgChannelById("message"));
        channels.addAll(ChannelManager.getInstance().getAllMsgChannelById("mod"));

        // 加载没有加载的频道
        for (ChatChannel chatChannel : channels) {
            // Null entries are kept in the list; getLastMessage returns null for them, so they
            // never reach the candidate list.
            if (chatChannel != null && !chatChannel.hasInitLoaded()) {
                chatChannel.loadMoreMsg();
            }
        }

        return channels;
    }

    public static MsgItem getLastMessage(ChatChannel channel) {
        return getLastMessage(channel, true);
    }

    /**
     * checkBlock set to false lets a caller read a blocked channel's last message; the
     * one-argument form always checks.
     */
    public static MsgItem getLastMessage(ChatChannel channel, boolean checkBlock) {
        List<MsgItem> msgList = new ArrayList<>();
        if (channel == null) {
            return null;
        }

        try {
            if (checkBlock && BlockHelper.isBlock(channel)) {
                return null;
            }
            // 获取发送中的消息
            List<MsgItem> sendingList = getSendMessage(channel);
            if (channel.msgList != null) {
                for (MsgItem item : channel.msgList) {
                    // Items with empty text never count, and expired items are skipped unless the
                    // ecg_show_expired_messages switch is on.
                    if (item != null && !TextUtils.isEmpty(item.msg)) {
                        if (!SwitchManager.isEnable("ecg_show_expired_messages") && item.isExpire()) {
                            continue;
                        }
                        msgList.add(item);
                        // 从发送中的消息列表去除已显示消息
                        removeHasSendMessage(sendingList, item);
                    }
                }
            }

            // 筛选消息列表中有效的发送中消息
            List<MsgItem> sendValidMessageList = new ArrayList<>(sendingList.size());
            for (MsgItem item : sendingList) {
                if (item != null && !TextUtils.isEmpty(item.msg)) {
                    sendValidMessageList.add(item);
                }
            }

            // 添加发送中的消息列表到消息列表
            msgList.addAll(sendValidMessageList);

            // 将消息列表重新排序
            sortMessage(msgList);

            // 从消息列表中取出最后一条消息
            return getLastMessage(msgList);
        } catch (Exception e) {
            SDKLog.e(TAG, "getMessages err:" + e);
            return null;
        }
    }

    /**
     * Called after sorting, so the tail is the item with the largest time; a null or empty list
     * gives null.
     */
    private static <E> E getLastMessage(List<E> list) {
        try {
            if (list == null || list.isEmpty()) {
                return null;
            }

            return list.get(list.size() - 1);
        } catch (Exception e) {
            SDKLog.e(TAG, "getLastMessage err:", e);
            return null;
        }
    }

    /**
     * Sorts ascending by getTime with nulls first, so the newest item ends up last. For example,
     * times 30, 10, 20 become 10, 20, 30 and the item with 30 is picked. Collections.sort is
     * stable, so items with equal times keep their input order, which puts stored messages before
     * sending ones in getLastMessage.
     */
    private static void sortMessage(List<MsgItem> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // 按照消息时间，升序进行排列
        Collections.sort(list, new Comparator<MsgItem>() {
            @Override
            public int compare(MsgItem lhs, MsgItem rhs) {
                if (lhs == null) {
                    if (rhs == null) {
                        return 0;
                    } else {
                        return -1;
                    }
                } else {
                    if (rhs == null) {
                        return 1;
                    } else {
                        if (getTime(lhs) > getTime(rhs)) {
                            return 1;
                        } else if (getTime(lhs) == getTime(rhs)) {
                            return 0;
                        } else {
                            return -1;
                        }
                    }
                }
            }
        });
    }

    /**
     * Removes every sending item equal to the stored one, not just the first, so duplicates in the
     * sending list are all dropped.
     */
    private static void removeHasSendMessage(List<MsgItem> sendingList, MsgItem msgItem) {
        Iterator<MsgItem> iterator = sendingList.iterator();
        while (iterator.hasNext()) {
            MsgItem item = iterator.next();
            if (isEqualMessage(item, msgItem)) {
                // 移除当前相同的消息
                iterator.remove();
            }
        }
    }

    /**
     * Copies the non-empty sending items into a fresh list, so removals during the merge never
     * touch channel.sendingMsgList; if an exception occurs, the items copied so far are returned.
     */
    private static List<MsgItem> getSendMessage(ChatChannel channel) {
        List<MsgItem> msgList = new ArrayList<>();
        try {
            if (channel.sendingMsgList != null) {
                for (MsgItem item : channel.sendingMsgList) {
                    if (item != null && !TextUtils.isEmpty(item.msg)) {
                        msgList.add(item);
                    }
                }
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "getSendMessage err:" + e);
        }

        return msgList;
    }

    private static boolean hasAllianceConversation() {
        UserInfo currentUser = UserManager.getInstance().getCurrentUser();
        return currentUser != null && !TextUtils.isEmpty(currentUser.allianceId);
    }

    private static boolean isEqualMessage(MsgItem current, MsgItem msgItem) {
        // Non-short-circuit operators give the same result here because isNull has no side
        // effects: two nulls match, and exactly one null does not.
        if (isNull(current) | isNull(msgItem)) {
            return isNull(current) & isNull(msgItem);
        }

        // Two messages match only if they agree on self ownership, have exactly the same
        // sendLocalTime and have equal text, with null and empty text counting as equal.
        if (current.isSelfMsg() ^ msgItem.isSelfMsg()) {
            // 对方与自己的消息不能匹配
            return false;
        }

        if (current.sendLocalTime != msgItem.sendLocalTime) {
            // 发送消息时间不同
            return false;
        }

        if (TextUtils.isEmpty(current.msg)) {
            return TextUtils.isEmpty(msgItem.msg);
        } else {
            return current.msg.equals(msgItem.msg);
        }
    }

    /**
     * A positive createTime wins; a message without one (0 or less) is placed by its local send
     * time, so createTime 0 with sendLocalTime 1500 sorts as 1500.
     */
    private static long getTime(MsgItem msgItem) {
        return msgItem.createTime > 0 ? msgItem.createTime : msgItem.sendLocalTime;
    }

    private static boolean isNull(Object msgItem) {
        return msgItem == null;
    }
}
