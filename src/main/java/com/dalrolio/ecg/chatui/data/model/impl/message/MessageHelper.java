/*
 * Builds the lists a chat screen shows from chat-service channels, wrapping each item through
 * BaseMessage.wrap. getMessages is the centre: it gathers a channel's pending send items and walks
 * the stored list, dropping any pending item that matches a stored one. The remaining pending
 * items are then appended after the sorted stored ones. getLastMessage builds on this but lets a
 * draft take priority, and the private MsgItem comparison drives both equality and that
 * de-duplication. The rest reads switches and chat settings to decide features, collects unhandled
 * red packages and @ candidates, and deletes conversations locally, on the server and in the UI.
 */
package com.dalrolio.ecg.chatui.data.model.impl.message;

import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.database.ChatDBManager;
import com.dalrolio.chatservice.chatui.listener.MessageWrapper;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.mamager.RedPackageManager;
import com.dalrolio.chatservice.config.ChatSetting;
import com.dalrolio.chatservice.config.ConfigManager;
import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.dot.RedPackageDot;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.model.ChannelManager;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.UserInfo;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.chatservice.net.WebSocketManager;
import com.dalrolio.chatservice.util.MessageUtils;
import com.dalrolio.ecg.chatui.data.model.ConversationType;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.data.model.impl.friend.BaseFriend;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MessageHelper {
    private static final String TAG = "MessageHelper";

    /**
     * 获得最后一条消息
     */
    public static <E> E getLastMessage(List<E> messages) {
        // Returns null for a null or empty list; an exception from get is logged and also yields
        // null.
        E message = null;
        try {
            if (messages == null || messages.isEmpty()) {
                return null;
            }

            message = messages.get(messages.size() - 1);
        } catch (Exception e) {
            SDKLog.e(TAG, "getLastMessage err:", e);
        }
        return message;
    }

    /**
     * 获得@的好友列表
     */
    public static List<IFriend> getAtList(ChatChannel channel) {
        List<IFriend> result = new ArrayList<>();
        try {
            // Candidates come from getAtListForChannel. Null users, users with an empty uid and
            // the current user are skipped, and each remaining user is wrapped with the flag set
            // to true.
            List<UserInfo> users = getAtListForChannel(channel);
            if (users == null || users.isEmpty()) {
                return result;
            }
            for (UserInfo user : users) {
                if (user != null && !TextUtils.isEmpty(user.uid)) {
                    if (user.uid.equals(UserManager.getInstance().getCurrentUserId())) {
                        continue;
                    }
                    IFriend friend = BaseFriend.wrap(user, true);
                    result.add(friend);
                }

            }
        } catch (Exception e) {
            SDKLog.e(TAG, "getAtList err:", e);
        }
        return result;
    }

    private static List<UserInfo> getAtListForChannel(ChatChannel channel) {
        List<UserInfo> result = new ArrayList<>();
        // 当前频道不为空且频道支持@功能
        if (channel != null && MessageUtils.isSupportAtMessage(channel.channelType)) {
            //国家直接返回当前国家加载的用户
            if (channel.channelType == 0) {
                List<UserInfo> users = UserManager.getInstance().getCurrentCountryLoadUser();
                result.addAll(users);
            } else if (1 == channel.channelType) {// 联盟直接返回联盟成员
                List<UserInfo> users = UserManager.getInstance().getAllianceAtMemberList();
                result.addAll(users);
            } else {
                // Other supported types resolve each member uid one by one. A uid with no user
                // adds null, which getAtList later drops.
                List<String> uidList = channel.memberUidArray;
                for (String uid : uidList) {
                    UserInfo user = UserManager.getInstance().getUser(uid);
                    result.add(user);
                }
            }
        }
        return result;
    }

    /**
     * 获得聊天消息
     */
    public static List<IMessage> getMessages(ChatChannel channel) {
        List<IMessage> messages = new ArrayList<>();

        if (channel == null) {
            return messages;
        }

        try {
            // Pending items are collected first so each displayed stored item can remove its
            // duplicates from them during the loop.
            List<MsgItem> sendMessages = getSendMessage(channel);

            //最终展示的消息
            if (channel.msgList != null) {
                for (MsgItem message : channel.msgList) {
                    if (message == null || TextUtils.isEmpty(message.msg)) {
                        continue;
                    }

                    //过滤不正常的消息
                    if (isMessageFiler(channel, message)) {
                        continue;
                    }

                    // Expired items stay out unless the ecg_show_expired_messages switch is on;
                    // the same rule applies to pending items below.
                    if (SwitchManager.isEnable("ecg_show_expired_messages") || !message.isExpire()) {
                        IMessage msg = BaseMessage.wrap(message);
                        messages.add(msg);
                        // Every pending item equal to this stored one is removed, so a message
                        // that is both stored and still pending appears once, in its stored
                        // position.
                        removeHasSendMessage(sendMessages, message);
                    }
                }
            }

            // Stored and pending items are sorted separately and the pending block is appended
            // after, so pending items always sit below stored ones whatever their times.
            BaseMessage.sort(messages);

            //除去DB消息，判断发送消息
            List<IMessage> sendMsgs = new ArrayList<>(sendMessages.size());
            for (MsgItem sendMessage : sendMessages) {
                if (sendMessage != null && !TextUtils.isEmpty(sendMessage.msg)) {
                    if (SwitchManager.isEnable("ecg_show_expired_messages") || !sendMessage.isExpire()) {
                        sendMsgs.add(BaseMessage.wrap(sendMessage));
                    }
                }
            }

            //处理完发送消息排序，将发送消息排在最下面
            BaseMessage.sort(sendMsgs);

            messages.addAll(sendMsgs);
        } catch (Exception e) {
            // On an exception, the messages gathered so far are returned rather than an empty
            // list.
            SDKLog.e(TAG, "getMessages err:" + e);
        }

        return messages;
    }

    /**
     * 获取未处理红包的消息
     */
    public static List<IMessage> getUnhandledRPMessage(int conversationType) {
        // Only conversation types 1 and 2 are served; any other type returns an empty list.
        if (conversationType != 1 && conversationType != 2) {
            return new ArrayList<>();
        }

        int channelType = ConversationType.toChannelType(conversationType);
        Map<String, MsgItem> redPackages = ChannelManager.getInstance().getUnHandleRedPackageMap();
        List<IMessage> redPacketMessages = new ArrayList<>();
        if (redPackages == null) {
            return redPacketMessages;
        }

        try {

            Iterator<Map.Entry<String, MsgItem> > iterator = redPackages.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, MsgItem> entry = iterator.next();

                if (entry == null) {
                    continue;
                }

                MsgItem message = entry.getValue();

                if (message == null) {
                    continue;
                }

                if (message.channelType == channelType && !message.isSelfMsg()) {
                    // The state is refreshed before the test, so the check reads it after
                    // handleRedPackageFinishState has run; only received items of the matching
                    // channel type with state 1 or negative are kept.
                    message.handleRedPackageFinishState();

                    if ((message.messageState == 1
                            || message.messageState < 0)) {
                        IMessage wrapedMessage = BaseMessage.wrap(message);
                        redPacketMessages.add(wrapedMessage);
                    }
                }
            }

        } catch (Exception e) {
            SDKLog.e(TAG, "getUnhandledRPMessage err:", e);
        }

        return redPacketMessages;
    }

    private static void removeHasSendMessage(List<MsgItem> sendMessages, MsgItem message) {
        // Removing through the iterator lets the list shrink during the walk, and every match is
        // removed, not only the first.
        Iterator<MsgItem> sendIterator = sendMessages.iterator();

        while (sendIterator.hasNext()) {
            MsgItem sendMessage = sendIterator.next();
            //去掉重复的消息
            if (isEqualMessage(sendMessage, message)) {
                sendIterator.remove();
            }
        }
    }

    /**
     * 获得当前频道的需要处理的发送消息
     */
    private static List<MsgItem> getSendMessage(ChatChannel channel) {
        List<MsgItem> messages = new ArrayList<>();
        try {
            //发送中消息
            if (channel.sendingMsgList != null) {
                for (MsgItem message : channel.sendingMsgList) {
                    // Applies the same empty-text and filter checks as the stored list; expiry is
                    // checked later, in getMessages.
                    if (message == null || TextUtils.isEmpty(message.msg)) {
                        continue;
                    }

                    //过滤不正常的消息
                    if (isMessageFiler(channel, message)) {
                        continue;
                    }

                    messages.add(message);
                }
            }

        } catch (Exception e) {
            SDKLog.e(TAG, "getSendMessage err:" + e);
        }
        return messages;
    }

    private static boolean isMessageFiler(ChatChannel channel, MsgItem message) {
        boolean isMsgFilter;

        // With ecg_chat_new_base_config on, a null channel and channel types 1, 0, 10 and 8 never
        // filter. Any other type drops an item unless ChatDBManager.isMessageNormalFiler returns
        // true for its post and that type. With the switch off, only type 14 filters, keeping
        // items for which isKnightTeam is true. For example, switch off, type 14 and isKnightTeam
        // false gives true, so the item is dropped. A null item is never filtered.
        if (SwitchManager.isEnable("ecg_chat_new_base_config")) {
            if (channel == null || channel.channelType == 1
                    || channel.channelType == 0
                    || channel.channelType == 10
                    || channel.channelType == 8) {

                isMsgFilter = false;
            } else {
                if (message == null || ChatDBManager.isMessageNormalFiler(message.post, channel.channelType)) {
                    isMsgFilter = false;
                } else {
                    isMsgFilter = true;
                }
            }

        } else {
            if (channel != null && 14 == channel.channelType) {

                if (message == null || ChatDBManager.isKnightTeam(message.post, channel.channelType)) {
                    isMsgFilter = false;
                } else {
                    isMsgFilter = true;
                }
            } else {
                isMsgFilter = false;
            }
        }

        return isMsgFilter;
    }

    /**
     * 获得最后一条消息
     */
    public static IMessage getLastMessage(ChatChannel channel) {
        if (channel == null) {
            return null;
        }

        IMessage lastMessage = null;
        try {
            // A non-empty draft wins over all messages. Otherwise the whole list is built and its
            // last entry taken, which is the last pending item whenever any remain.
            if (!TextUtils.isEmpty(channel.draft)) {
                return BaseMessage.wrapDraftMessage(channel);
            }

            List<IMessage> messages = getMessages(channel);
            if (messages != null && !messages.isEmpty()) {
                lastMessage = messages.get(messages.size() - 1);
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "getLastMessage err:" + e);
        }
        return lastMessage;
    }

    public static boolean isHornEnable(int channelType) {
        // Needs the ecg_chat_horn switch. Type 1 then always qualifies, and type 8 only while
        // ChatServiceController.isEatChickenBattle is false.
        if (SwitchManager.isEnable("ecg_chat_horn")) {
            if (channelType == 1
                    || (channelType == 8 && !ChatServiceController.isEatChickenBattle())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isVoiceEnable(ChatChannel channel) {
        // A null channel, or a disabled ecg_support_audio_message switch, turns voice off before
        // any per-channel check.
        if (channel == null || SwitchManager.isDisable("ecg_support_audio_message")) {
            return false;
        }
        ChatSetting chatSetting = ConfigManager.getInstance().getChatSetting();

        // With the new config switch, the chat setting for the channel type string must be exactly
        // 1. Otherwise a per-kind switch decides, tried in order, with type 11 sharing the country
        // switch. A channel matching no kind returns false.
        if (SwitchManager.isEnable("ecg_chat_new_base_config")) {
            String channelType = String.valueOf(channel.channelType);
            int enableSendAudio = chatSetting.getEnableSendAudio(channelType);
            return enableSendAudio == 1;
        } else {
            if (channel.isCountryChannel() || 11 == channel.channelType) {
                return SwitchManager.isEnable("ecg_support_audio_message_country");
            } else if (channel.isAllianceChannel()) {
                return SwitchManager.isEnable("ecg_support_audio_message_alliance");
            } else if (channel.isModChannel()) {
                return SwitchManager.isEnable("ecg_support_audio_message_single_mod");
            } else if (channel.isUserChatChannel()) {
                return SwitchManager.isEnable("ecg_support_audio_message_single");
            } else if (3 == channel.channelType) {
                return SwitchManager.isEnable("ecg_support_audio_message_group");
            }
        }

        return false;
    }

    public static boolean isRedPackageEnable(ChatChannel channel)  {
        boolean flag = false;
        try {
            // The computed flag is reported through RedPackageDot on each call; if either call
            // throws, false is returned.
            flag = RedPackageManager.getInstance().isRedPackageEnable(channel);
            RedPackageDot.sendRedEnvelopeSwitch(flag);
            return flag;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean deleteConversation(ChatChannel conversation) {
        try {
            // The null check throws inside the try, so a null conversation is logged and returns
            // false instead of reaching the caller.
            if (conversation == null) {
                throw new IllegalArgumentException("Conversation is null!");
            }

            // Type 2 goes to single deletion, and types 3 and 11 go to group deletion; every other
            // type returns false.
            if (conversation.channelType == 2) {
                return deleteSingleConversation(conversation);
            } else if (conversation.channelType == 3
                       || conversation.channelType == 11) {
                return deleteGroupConversation(conversation);
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "deleteConversation err:", e);
        }
        return false;
    }

    private static boolean deleteSingleConversation(ChatChannel conversation) {
        if (conversation == null || conversation.channelType != 2) {
            return false;
        }

        // The uid is resolved from the channel id before the channel is deleted locally.
        String uid = ChannelManager.getInstance().getActualUidFromChannelId(conversation.channelID);

        // chat type: 1 private, 2 mod, 3 drifting bottle, 4 nearby
        int chatType = 1;
        if (conversation.isModChannel()) {
            chatType = 2;
        } else if (conversation.isDriftingBottleChannel()) {
            chatType = 3;
        } else if (conversation.isNearbyChannel()) {
            chatType = 4;
        }

        // The order is local delete, then the server request, then the UI callback; true is
        // returned once all three calls return.
        ChannelManager.getInstance().deleteChannel(conversation);

        //删除本地数据，发送消息通知服务器删除
        WebSocketManager.getInstance().deleteUserMessage(uid, chatType);

        //删除回调，更新界面
        MessageWrapper.getInstance().onMessageDelete(conversation.channelID, conversation.channelType);

        return true;
    }

    private static boolean deleteGroupConversation(ChatChannel conversation) {
        if (conversation == null
                || (conversation.channelType != 3 && conversation.channelType != 11)) {
            return false;
        }

        // The room id is read before deleteChannel runs, as with the uid in single deletion.
        String roomId = MessageUtils.getMessageRoomId(conversation);

        ChannelManager.getInstance().deleteChannel(conversation);

        //删除本地数据，发送消息通知服务器删除
        WebSocketManager.getInstance().deleteRoomMessage(roomId);

        //删除回调，更新界面
        MessageWrapper.getInstance().onMessageDelete(conversation.channelID, conversation.channelType);

        return true;
    }

    public static boolean isEqualMessage(IMessage message1, IMessage message2) {
        // The non-short-circuit | and & evaluate both sides. Both null counts as equal and one
        // null as unequal, and the same rule then applies to the wrapped payloads.
        if (isNull(message1) | isNull(message2)) {
            return isNull(message1) & isNull(message2);
        }

        Object object1 = message1.getMessage();
        Object object2 = message2.getMessage();

        if (isNull(object1) | isNull(object2)) {
            return isNull(object1) & isNull(object2);
        }

        // Two MsgItem payloads go to the field comparison. Any other pair, such as the
        // ChatChannels of two drafts, falls back to the payload's own equals.
        if (isMsgItem(object1) & isMsgItem(object2)) {
            MsgItem msg1 = (MsgItem)object1;
            MsgItem msg2 = (MsgItem)object2;
            return isEqualMessage(msg1, msg2);
        } else {
            return object1.equals(object2);
        }

    }

    private static boolean isEqualMessage(MsgItem msg1, MsgItem msg2) {
        if (isNull(msg1) | isNull(msg2)) {
            return isNull(msg1) & isNull(msg2);
        }

        // Ownership must match; then equal sendLocalTime plus equal text decides, with null and
        // empty text counted as equal. For example, two own items with sendLocalTime 100 and text
        // "hi" match even if their createTime differs.
        if (msg1.isSelfMsg() ^ msg2.isSelfMsg()) {
            return false;
        }

        if (msg1.sendLocalTime == msg2.sendLocalTime) {

            if (TextUtils.isEmpty(msg1.msg)) {
                return TextUtils.isEmpty(msg2.msg);
            } else {
                return msg1.msg.equals(msg2.msg);
            }

        } else {
            return false;
        }
    }

    private static boolean isMsgItem(Object object) {
        return object != null && object instanceof MsgItem;
    }

    private static boolean isNull(Object object) {
        return object == null;
    }
}
