/*
 * Sends the current user's chat messages on one channel and shows the confirmation dialogs used by
 * the chat UI. A public send method builds a MsgItem in the six-argument sendMessage. That method
 * validates the channel, the send interval and the name restriction through check, then queues the
 * item on the channel. The five-argument overload shows it as a dummy entry, records tracking and
 * routes it by channel type: WebSocket room and user sends go through sendMsgToStandaloneServer,
 * and JNI calls go through sendMsg2Server. mPreviousSendTime is the singleton's only mutable
 * state; it is written after a dispatch and read by isSendIntervalValid to throttle sends. The
 * static dialog helpers show a dialog before replacing its content and wiring its buttons.
 */
package com.dalrolio.ecg.chatui.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.dalrolio.chatservice.R;
import com.dalrolio.chatservice.chatui.listener.MessageWrapper;
import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.controller.JniController;
import com.dalrolio.chatservice.emoj.model.Emoji;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.model.ChannelManager;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.ConfigManager;
import com.dalrolio.chatservice.model.DriftingBottleContent;
import com.dalrolio.chatservice.model.InputAtContent;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.TimeManager;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.chatservice.ndk.ECGUtils;
import com.dalrolio.chatservice.net.WebSocketManager;
import com.dalrolio.chatservice.util.ChannelUtils;
import com.dalrolio.chatservice.util.LogUtil;
import com.dalrolio.chatservice.util.MessageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Singleton whose constructor is private, so getInstance is the only way to obtain it.
 */
public class MessageManager {
    private static final String TAG = "MessageManager";
    /**
     * Wall-clock milliseconds of the last dispatch that finished without an exception. It starts
     * at 0, so the first send passes the interval check. The field is public, so other code can
     * read or overwrite it.
     */
    public long mPreviousSendTime;

    public static MessageManager getInstance() {
        return Instance.instance;
    }

    /**
     * Holder class: the JVM initializes it on the first getInstance call, and class initialization
     * runs only once, so exactly one instance is ever created.
     */
    private static class Instance {
        public static final MessageManager instance = new MessageManager();
    }

    private MessageManager() {
    }

    /**
     * Sending is allowed only when the "ecg_chat_send_enable" switch is on and the controller
     * reports no level restriction.
     */
    public boolean isSendEnable() {
        return SwitchManager.isEnable("ecg_chat_send_enable") && !ChatServiceController.isChatRestrictForLevel();
    }

    /**
     * Returns an empty hint when sending is allowed. Otherwise the switch-off text wins over the
     * level-restriction text, and the restriction level is inserted into the latter as a
     * parameter.
     */
    public String getSendHint() {
        if (isSendEnable()) {
            return "";
        }
        if (SwitchManager.isDisable("ecg_chat_send_enable")) {
            return LanguageManager.getLangByKey("9711104");
        }
        return LanguageManager.getLangByKey("132135", ChatServiceController.getChatRestrictLevel() + "");
    }

    /**
     * The emoji goes out as its unicode text with post 303. Downstream, that value selects
     * postType 45 for user mail and sets the animatedEmoji flag on the JNI group send.
     */
    public void sendEmoji(ChatChannel channel, Emoji emoji) {
        sendMessage(channel, emoji.getUnicode(), 303, false, false);
    }

    public void sendMessage(ChatChannel channel, String messageText) {
        sendMessage(channel, messageText, 0, false, false);
    }

    public void sendMessageWithAt(ChatChannel channel, String messageText, List<InputAtContent> atContents) {
        sendMessageWithAt(channel, messageText, 0, false, false, atContents);
    }

    /**
     * Horn sends use post 6 with isHornMessage set. isFree reaches the horn JNI call and decides
     * which ConfigManager first-use flag gets cleared.
     */
    public void sendHornMessage(ChatChannel channel, String messageText, boolean isFree) {
        sendMessage(channel, messageText, 6, true, isFree);
    }

    public void sendHornMessageWithAt(ChatChannel channel, String messageText, List<InputAtContent> atContents, boolean isFree) {
        sendMessageWithAt(channel, messageText, 6, true, isFree, atContents);
    }

    private void sendMessage(final ChatChannel channel, String messageText, int post, boolean isHornMessage, boolean isFree) {
        sendMessage(channel, messageText, post, isHornMessage, isFree, null);
    }

    /**
     * Both private overloads feed the same six-argument sendMessage; a null atList means the
     * message has no mentions.
     */
    private void sendMessageWithAt(final ChatChannel channel, String messageText, int post, boolean isHornMessage, boolean isFree, List<InputAtContent> atList) {
        sendMessage(channel, messageText, post, isHornMessage, isFree, atList);
    }

    /**
     * Builds and sends one outgoing MsgItem. Every exception is caught and logged here, including
     * the IllegalArgumentException thrown when check fails. Callers therefore get no failure
     * signal beyond the toast or dialog that check may show.
     */
    private void sendMessage(final ChatChannel channel, String messageText, int post, boolean isHornMessage, boolean isFree, List<InputAtContent> atList) {
        try {
            if (!check(channel)) {
                throw new IllegalArgumentException("Check send message failed!!!");
            }
            // getAtList shifts mention positions in place and drops null entries. A null
            // messageText throws in there, and the catch below logs it.
            List<InputAtContent> inputAtContentList = getAtList(messageText, atList);
            // The same local time goes to the constructor and to createTime. The item's
            // sendLocalTime is what the transport calls later receive.
            int curLocalTime = TimeManager.getInstance().getCurrentTime();
            final int channelType = channel.channelType;
            final String messageUid = UserManager.getInstance().getCurrentUserId();
            MsgItem msgItem = new MsgItem(messageUid, true, true, channelType,
                    post, messageText, curLocalTime);
            msgItem.sendState = 0;
            msgItem.createTime = curLocalTime;

            // The cleaned mention list is attached to the item only for channel types that support
            // @ messages.
            if (MessageUtils.isSupportAtMessage(channelType)) {
                msgItem.inputAtList = inputAtContentList;
            }

            // For a private channel (type 2), a plain message (post 0) gets post 999999 when the
            // channel ID resolves to the current user's own uid. For example, the channel resolves
            // to "u1" and the sender is "u1". sendMsgToStandaloneServer maps 999999 back to 0
            // before sending.
            if (channelType == 2) {
                if (msgItem.post == 0) {
                    if (ChannelManager.getInstance().getActualUidFromChannelId(channel.channelID).equals(messageUid)) {
                        msgItem.post = 999999;
                    }
                }
            }
            msgItem.initUserForSendedMsg();
            // For a non-private channel with a message list, the new item takes the last item's
            // sequenceId plus one: a last sequenceId of 41 gives 42. Private channels, an empty
            // list and a null last entry all leave the default value.
            if (!(channel.msgList == null || channel.msgList.size() <= 0 || channelType == 2)) {
                MsgItem tmpItem = channel.msgList.get(channel.msgList.size() - 1);
                if (tmpItem != null) {
                    msgItem.sequenceId = tmpItem.sequenceId + 1;
                }
            }
            channel.sendingMsgList.add(msgItem);
            // atUids is the JSON of atList as passed in, so its entries already carry the
            // positions getAtList adjusted. It stays empty when there are no mentions, and an
            // empty atUids selects the plain room-send paths downstream.
            String atUids = "";
            if (atList != null && !atList.isEmpty()) {
                atUids = JSON.toJSONString(atList);
            }
            final MsgItem finalMsgItem = msgItem;
            sendMessage(channel, msgItem, isHornMessage, isFree, atUids);
            MessageWrapper.notifyMessageSend(channel, finalMsgItem);
        } catch (Exception e) {
            LogUtil.printException(e);
        }
    }

    /**
     * Routing is checked in this order: random chat, then battle chat on a type 0 channel, then
     * WebSocket-capable or nearby channels, and finally JNI. In the two middle branches a horn
     * message goes to sendMsg2Server and other messages go over WebSocket. The last branch forces
     * the horn and free flags to false. Example: a type 0 channel with battle chat off and no
     * WebSocket support reaches the JNI sendChatMessage call even for a horn message.
     */
    private void sendMessage(ChatChannel channel, MsgItem msgItem, boolean isHornMessage, boolean isFree, String atUids) {
        try {
            printNearBy(channel);
            // The dummy entry is added before any network call so it shows at once.
            // getTimeNeedShowMsgIndex runs after it so the new entry is taken into account.
            channel.addDummyMsg(msgItem);
            channel.getTimeNeedShowMsgIndex();

            MessageWrapper.notifyMessageSend(channel, msgItem);
            trackSendAction(channel.channelType, isHornMessage, isFree, msgItem);
            String messageText = getMessage(channel, msgItem);

            // When randomChatEnable is false, nothing is transmitted for random chat. The dummy
            // entry stays and mPreviousSendTime is still updated.
            if (ChannelUtils.isRandomChat(channel.channelType)) {
                if (ChatServiceController.randomChatEnable) {
                    sendMsgToStandaloneServer(channel, messageText, isHornMessage, isFree, msgItem.sendLocalTime, msgItem.post, msgItem.media, atUids);
                }
            } else if (ChatServiceController.isBattleChatEnable && channel.channelType == 0) {
                if (isHornMessage) {
                    sendMsg2Server(channel, messageText, isHornMessage, isFree, msgItem.sendLocalTime, msgItem.post, msgItem.media, atUids);
                } else {
                    sendMsgToStandaloneServer(channel, messageText, isHornMessage, isFree, msgItem.sendLocalTime, msgItem.post, msgItem.media, atUids);
                }
            } else if (WebSocketManager.isSendFromWebSocket(channel.channelType) || channel.isNearbyChannel()) {
                if (isHornMessage) {
                    sendMsg2Server(channel, messageText, isHornMessage, isFree, msgItem.sendLocalTime, msgItem.post, msgItem.media, atUids);
                } else {
                    sendMsgToStandaloneServer(channel, messageText, false, false, msgItem.sendLocalTime, msgItem.post, msgItem.media, atUids);
                }
            } else {
                sendMsg2Server(channel, messageText, false, false, msgItem.sendLocalTime, msgItem.post, msgItem.media, atUids);
            }
            pintMessageSend(channel);
            // The throttle timestamp is set only when the whole dispatch finished without
            // throwing.
            mPreviousSendTime = System.currentTimeMillis();
        } catch (Exception e) {
            LogUtil.printException(e);
        }
    }

    /**
     * WebSocket transport. Type 0 and the group of types 1, random chat, 11, 14, 15 and 1000 to
     * 1003 use the mention variant only when atUids is non-empty. Type 7 always sends a plain room
     * message. Type 2 sends a user message. Any other type sends nothing.
     */
    private void sendMsgToStandaloneServer(ChatChannel channel, String messageText, boolean isHornMessage, boolean isFree, int sendLocalTime, int post, String media, String atUids) {
        if (channel.channelType == 0) {
            if (TextUtils.isEmpty(atUids)) {
                WebSocketManager.getInstance().sendRoomMsg(messageText, sendLocalTime, channel, post, media);
            } else {
                WebSocketManager.getInstance().sendRoomMsgWithAt(messageText, sendLocalTime, channel, post, media, atUids);
            }
        } else if (channel.channelType == 7) {
            WebSocketManager.getInstance().sendRoomMsg(messageText, sendLocalTime, channel, post, media);
        } else if (channel.channelType == 1 || ChannelUtils.isRandomChat(channel.channelType) ||
                channel.channelType == 11 ||
                channel.channelType == 14 ||
                channel.channelType == 15 ||
                channel.channelType == 1000 ||
                channel.channelType == 1001 ||
                channel.channelType == 1002 ||
                channel.channelType == 1003) {
            if (TextUtils.isEmpty(atUids)) {
                WebSocketManager.getInstance().sendRoomMsg(messageText, sendLocalTime, channel, post, media);
            } else {
                WebSocketManager.getInstance().sendRoomMsgWithAt(messageText, sendLocalTime, channel, post, media, atUids);
            }
        } else if (channel.channelType == 2) {
            final String dstUid = ChannelManager.getInstance().getActualUidFromChannelId(channel.channelID);
            int postType;
            // Post 999999, the self-send marker set in sendMessage, goes out as 0; every other
            // post is sent unchanged.
            if (post == 999999) {
                postType = 0;
            } else {
                postType = post;
            }
            // msgOpType is 1 for mod, 2 for drifting bottle, 3 for nearby and 0 otherwise. With
            // the switch on, it comes from the channel's own predicates. With the switch off, it
            // comes from the current mail's opponentUid suffix, and from the contact mode only
            // when there is no current mail or its opponentUid is empty.
            int msgOpType = 0;
            if (SwitchManager.isEnable("ecg_chat_mod_msg_op_android")) {
                if (channel.isModChannel()) {
                    msgOpType = 1;
                } else if (channel.isDriftingBottleChannel()) {
                    msgOpType = 2;
                } else if (channel.isNearbyChannel()) {
                    msgOpType = 3;
                } else {
                    msgOpType = 0;
                }
            } else {
                LogUtil.printVariablesWithFuctionName(Log.DEBUG, "chatservice.debug", "UserManager.getInstance().getCurrentMail().opponentUid", UserManager.getInstance().getCurrentMail() != null ? UserManager.getInstance().getCurrentMail().opponentUid : null, "UserManager.getInstance().getCurrentMail() != null", (UserManager.getInstance().getCurrentMail() != null));
                // Example: opponentUid "abc@nearby" gives 3. A non-empty opponentUid without any
                // of the three suffixes leaves 0, and the contact mode is not consulted.
                if (UserManager.getInstance().getCurrentMail() != null && StringUtils.isNotEmpty(UserManager.getInstance().getCurrentMail().opponentUid)) {
                    Log.d("ChatServiceController", "onCreate: 0");
                    LogUtil.printVariablesWithFuctionName(Log.DEBUG, "chatservice.debug", "opponentUid", UserManager.getInstance().getCurrentMail().opponentUid);
                    if (UserManager.getInstance().getCurrentMail().opponentUid.endsWith("@mod")) {
                        Log.d("ChatServiceController", "onCreate: +CHANNEL_ID_POSTFIX_MOD1");
                        msgOpType = 1;
                    } else if (UserManager.getInstance().getCurrentMail().opponentUid.endsWith("@driftingbottle")) {
                        msgOpType = 2;
                    } else if (UserManager.getInstance().getCurrentMail().opponentUid.endsWith("@nearby")) {
                        msgOpType = 3;
                    }
                } else {
                    Log.d("ChatServiceController", "onCreate: ++else+++++CHANNEL_ID_POSTFIX_MOD0");
                    if (ChatServiceController.isModContactMode()) {
                        Log.d("ChatServiceController", "onCreate: ++else+++++CHANNEL_ID_POSTFIX_MOD1");
                        msgOpType = 1;
                    } else if (ChatServiceController.isDriftingBottleContactMode()) {
                        msgOpType = 2;
                    } else if (ChatServiceController.isNearbyContactMode()) {
                        msgOpType = 3;
                    }
                }
            }
            LogUtil.printVariablesWithFuctionName(Log.DEBUG, "chatservice.debug", "sendmsg", msgOpType);
            WebSocketManager.getInstance().sendUserMsg(dstUid, sendLocalTime, messageText, msgOpType, postType);
        }
    }

    /**
     * JNI routing by type: 6 goes to the custom path, 3, 11 and 14 to group, 2 to user mail, 0 and
     * 7 to country, and 1 to alliance. Any other type sends nothing. The log line records isFree
     * under the label "usePoint".
     */
    private void sendMsg2Server(ChatChannel channel, String messageText, boolean isHornMessage, boolean isFree, int sendLocalTime, int post, String media, String atUids) {
        LogUtil.printVariablesWithFuctionName(Log.INFO, "chatservice.msg", "channelType", channel.channelType, "messageText", messageText, "isHornMessage", isHornMessage, "usePoint", isFree, "sendLocalTime", sendLocalTime, "post", post, "media", media, "atUids", atUids);
        if (channel.channelType == 6) {
            sendCustomChatMsg2Server(channel, messageText, isHornMessage, isFree, sendLocalTime, post, media, atUids);
        } else if (channel.channelType == 3 || channel.channelType == 11 || channel.channelType == 14) {
            sendGroupMessageToServer(channel, messageText, isHornMessage, isFree, sendLocalTime, post, media, atUids);
        } else if (channel.channelType == 2) {
            sendUserMessageToServer(channel, messageText, isHornMessage, isFree, sendLocalTime, post, media);
        } else if (channel.channelType == 0 || channel.channelType == 7) {
            sendCountryMessageToServer(channel, messageText, isHornMessage, isFree, sendLocalTime, post, media);
        } else if (channel.channelType == 1) {
            sendAllianceMessageToServer(channel, messageText, isHornMessage, isFree, sendLocalTime, post, media);
        }
    }

    private void sendCustomChatMsg2Server(ChatChannel channel, String messageText, boolean isHornMessage, boolean isFree, int sendLocalTime, int post, String media, String atUids) {
        if (channel != null && !TextUtils.isEmpty(channel.channelID)) {
            if (channel.channelType == 2) {
                sendUserMessageToServer(channel, messageText, isHornMessage, isFree, sendLocalTime, post, media);
            } else if (channel.channelType == 3 || channel.channelType == 11) {
                sendGroupMessageToServer(channel, messageText, isHornMessage, isFree, sendLocalTime, post, media, atUids);
            }
        }
    }

    /**
     * With custom WebSocket enabled, a plain message goes through roomGroupSendMsg, with a
     * receiver array only for type 14, and a message with mentions goes through sendRoomMsgWithAt.
     * Otherwise the JNI sendChatRoomMsg call gets a voice flag (post 15) and an animated-emoji
     * flag (post 303). On that path the media and mentions are not passed.
     */
    private void sendGroupMessageToServer(ChatChannel channel, String messageText, boolean isHornMessage, boolean isFree, int sendLocalTime, int post, String media, String atUids) {
        if (channel != null && (channel.channelType == 3 || channel.channelType == 11 || channel.channelType == 14)) {
            boolean isVoice = post == 15;
            boolean animatedEmoji = post == 303;
            if (ECGUtils.customWebSocketEnable()) {
                if (TextUtils.isEmpty(atUids)) {
                    String[] receives = 14 == channel.channelType ? channel.getTeamReceiveUserArray() : null;
                    WebSocketManager.getInstance().roomGroupSendMsg(channel.channelID, messageText, post, media, sendLocalTime, receives);
                } else {
                    WebSocketManager.getInstance().sendRoomMsgWithAt(messageText, sendLocalTime, channel, post, media, atUids);
                }
            } else {
                JniController.getInstance().excuteJNIVoidMethod("sendChatRoomMsg", new Object[]{channel.channelID, messageText, Integer.toString(sendLocalTime),
                        isVoice, animatedEmoji});
            }
        }
    }

    /**
     * The destination comes from the current mail's opponentUid rather than from the channel, so
     * UserManager's current mail must be set for this channel. For a self-send the name is a
     * localized string and the current user's alliance id is passed; otherwise the opponent's name
     * is used with an empty alliance id.
     */
    private void sendUserMessageToServer(ChatChannel channel, String messageText, boolean isHornMessage, boolean isFree, int sendLocalTime, int post, String media) {
        if (channel != null && channel.channelType == 2) {
            final String dstUid = ChannelManager.getInstance().getActualUidFromChannelId(UserManager.getInstance().getCurrentMail().opponentUid);
            String curName = "";
            String allianceId = "";
            boolean isModMail = false;
            boolean isDriftingBottleMail = false;
            if (dstUid.equals(UserManager.getInstance().getCurrentUserId())) {
                curName = LanguageManager.getLangByKey("105564");
                allianceId = UserManager.getInstance().getCurrentUser().allianceId;
            } else {
                curName = UserManager.getInstance().getCurrentMail().opponentName;
            }
            int postType = 0;
            if (UserManager.getInstance().getCurrentMail() != null && StringUtils.isNotEmpty(UserManager.getInstance().getCurrentMail().opponentUid)) {
                if (UserManager.getInstance().getCurrentMail().opponentUid.endsWith("@mod")) {
                    isModMail = true;
                } else if (UserManager.getInstance().getCurrentMail().opponentUid.endsWith("@driftingbottle")) {
                    isDriftingBottleMail = true;
                }
            }

            // Mapping to postType. Mod, by contact mode or an "@mod" suffix, gives 39 for post 15
            // and 23 otherwise. Drifting bottle gives 43. Any other chat gives 37 for post 15, 45
            // for post 303, and 0 for anything else, including the 999999 self-send marker.
            if (ChatServiceController.isModContactMode() || isModMail) {
                if (post == 15) {
                    postType = 39;
                } else {
                    postType = 23;
                }
            } else if (ChatServiceController.isDriftingBottleContactMode() || isDriftingBottleMail) {
                postType = 43;
            } else {
                if (post == 15) {
                    postType = 37;
                } else if (post == 303) {
                    postType = 45;
                }
            }
            JniController.getInstance().
                    excuteJNIVoidMethod("sendMailMsg", new Object[]{curName, "", messageText, allianceId,
                            UserManager.getInstance().getCurrentMail().mailUid,
                            UserManager.getInstance().getCurrentMail().isCurChannelFirstVisit, postType, Integer.toString(sendLocalTime),
                            dstUid});
        }
    }

    /**
     * A non-horn message uses sendChatMessage with channel flag 0 plus the room ids. A horn
     * message uses sendOriginalServerHornMessage, which also carries the room ids, when battle
     * chat is on, and the plain sendHornMessage otherwise. After a horn send, isFirstUserHorn is
     * cleared when the send is not free, and isFirstUserCornForHorn when it is.
     */
    private void sendCountryMessageToServer(ChatChannel channel, String messageText, boolean isHornMessage, boolean isFree, int sendLocalTime, int post, String media) {
        if (channel != null && (channel.channelType == 0 || channel.channelType == 7)) {
            if (!isHornMessage) {
                JniController.getInstance().excuteJNIVoidMethod("sendChatMessage", new Object[]{messageText, 0, Integer.toString(sendLocalTime), post, media,
                        WebSocketManager.getInstance().getRoomId(channel.channelType),
                        WebSocketManager.getInstance().getExtraRoomId(channel.channelType)});
            } else {
                if (ChatServiceController.isBattleChatEnable) {
                    JniController.getInstance().excuteJNIVoidMethod("sendOriginalServerHornMessage", new Object[]{messageText, isFree,
                            WebSocketManager.getInstance().getRoomId(channel.channelType),
                            WebSocketManager.getInstance().getExtraRoomId(channel.channelType),
                            Integer.toString(sendLocalTime)});
                }else {
                    JniController.getInstance().excuteJNIVoidMethod("sendHornMessage", new Object[]{messageText, isFree, Integer.toString(sendLocalTime)});
                }
                if (!isFree) {
                    ConfigManager.isFirstUserHorn = false;
                } else {
                    ConfigManager.isFirstUserCornForHorn = false;
                }
            }
        }
    }

    /**
     * Same JNI method as a country message, but with channel flag 1 in place of 0.
     */
    private void sendAllianceMessageToServer(ChatChannel channel, String messageText, boolean isHornMessage, boolean isFree, int sendLocalTime, int post, String media) {
        if (channel != null && channel.channelType == 1) {
            JniController.getInstance().excuteJNIVoidMethod("sendChatMessage", new Object[]{messageText, 1, Integer.toString(sendLocalTime), post, media,
                    WebSocketManager.getInstance().getRoomId(channel.channelType),
                    WebSocketManager.getInstance().getExtraRoomId(channel.channelType)});
        }
    }

    private List<InputAtContent> getAtList(String msg, List<InputAtContent> inputAtList) {
        String regEx = "(\\n){2,}";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(msg);
        while (matcher.find()) {
            String matchStr = matcher.group();
            int strLength = matchStr.length();
            int curIndex = msg.indexOf(matchStr);
            if (inputAtList != null) {
                for (InputAtContent content : inputAtList) {
                    if (content != null && content.getStartPos() > curIndex) {
                        content.setStartPos(content.getStartPos() - strLength + 1);
                    }
                }
            }
            matchStr.replaceAll(regEx, "\\\n");
        }
        // Returns a new list that keeps the non-null mentions in order; it is empty when
        // inputAtList is null.
        List<InputAtContent> tempList = new ArrayList<>();
        if (inputAtList != null) {
            for (int i = 0; i < inputAtList.size(); i++) {
                InputAtContent content = inputAtList.get(i);
                if (content != null) {
                    tempList.add(content);
                }
            }
        }
        return tempList;
    }

    /**
     * For a drifting-bottle private channel, the text is wrapped in a DriftingBottleContent of
     * type 0 and serialized with fastjson. Every other channel sends the raw text, and the raw
     * text is also kept if serialization throws JSONException.
     */
    public String getMessage(ChatChannel channel, MsgItem msgItem) {
        String messageText = msgItem.msg;
        if (channel.channelType == 2 && channel.isDriftingBottleChannel()) {
            try {
                DriftingBottleContent content = new DriftingBottleContent();
                content.setText(msgItem.msg);
                content.setType(0);
                messageText = JSON.toJSONString(content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return messageText;
    }

    /**
     * Checks run in order and the first failure returns false. A bad channel (null, a negative
     * type or an empty ID) only logs. A too-early send shows a toast. A name restriction shows a
     * dialog that offers a nickname change.
     */
    public boolean check(ChatChannel channel) {
        if (channel == null || channel.channelType < 0 || TextUtils.isEmpty(channel.channelID)) {
            Log.d(TAG, "sendMessage channel is null!!!");
            return false;
        }
        if (!isSendIntervalValid()) {
            Log.d(TAG, "sendMessage channel is null!!!");
            return false;
        }
        if (isChatRestrict(channel.channelType)) {
            showChatRestrictConfirm(LanguageManager.getLangByKey("132130"));
            return false;
        }
        return true;
    }

    /**
     * A message with mentions records a single "at_send" event. Any other message records a page
     * view built from suffixes. Example: type 1, post 0, not horn, WebSocket-capable, not free,
     * not audio gives "SendMessage-1-by_user-ws". Note that isFree appears as "-resend".
     */
    public void trackSendAction(int channelType, boolean isHornMessage, boolean isFree, MsgItem msgItem) {
        if (msgItem.inputAtList != null && msgItem.inputAtList.size() > 0) {
            LogUtil.trackATplayers("at_send");
        } else {
            boolean isUserSend = msgItem.post == 0 || msgItem.post == 15 || msgItem.post == 6;
            boolean isFromWebSocket = WebSocketManager.isSendFromWebSocket(channelType);
            LogUtil.trackPageView("SendMessage-" + channelType + (isUserSend ? "-by_user" : "") + (isHornMessage ? "-horn" : "") + (isFromWebSocket ? "-ws" : "") + (isFree ? "-resend" : "") + (msgItem.isAudioMessage() ? "-audio" : ""));
        }
    }

    /**
     * Only types 0 and 7 can be restricted, and only while name_check_enable is on; they stay
     * restricted while nameNicked is false.
     */
    private boolean isChatRestrict(int channelType) {
        if (ChatServiceController.name_check_enable && (channelType == 0 || channelType == 7)) {
            return ChatServiceController.nameNicked == false;
        }
        return false;
    }

    /**
     * The comparison is strict and in milliseconds. With sendInterval 1000, a send 800 ms after
     * the previous one shows the toast and is refused, while one 1001 ms after passes.
     */
    private boolean isSendIntervalValid() {
        if (System.currentTimeMillis() - mPreviousSendTime > ConfigManager.sendInterval) {
            return true;
        }
        showToast(LanguageManager.getLangByKey("105307"));
        return false;
    }

    private void showToast(String content) {
        Toast.makeText(ChatManager.getContext(), content, Toast.LENGTH_SHORT).show();
    }

    /**
     * Records nearby_send for a nearby channel or contact mode 3. It also records nearby_group
     * when the list is empty, and because this runs before addDummyMsg, that means the channel had
     * no messages before this send.
     */
    public void printNearBy(ChatChannel channel) {
        if (channel.isNearbyChannel() || ChatServiceController.contactMode == 3) {
            LogUtil.trackNearby("nearby_send");
            if (channel.msgList == null || channel.msgList.size() == 0) {
                LogUtil.trackNearby("nearby_group");
            }
        }
    }

    /**
     * Records one action for private (2), group (3 and 11) or random-chat channels; other types
     * record nothing.
     */
    public void pintMessageSend(ChatChannel channel) {
        if (channel.channelType == 2) {
            LogUtil.trackAction("send_user_mail_text");
        } else if (channel.channelType == 3 || channel.channelType == 11) {
            LogUtil.trackAction("send_chatroom_text");
        } else if (ChannelUtils.isRandomChat(channel.channelType)) {
            LogUtil.trackAction("send_random_text");
        }
    }

    /**
     * Callbacks that showChatNotice forwards for the OK click, show and dismiss; onCancelClick is
     * never called in this class.
     */
    public interface OnMessageDialogClickListener {
        void onOkClick(Dialog dialog);

        void onDialogDismiss(DialogInterface dialo);

        void onCancelClick(Dialog dialog);

        void onDialogShowed(DialogInterface dialo);
    }

    /**
     * Uses the given activity or, when it is null, the host activity. The show and dismiss
     * listeners must be set before setDialogView, because that call shows the dialog and a
     * listener set later would miss onDialogShowed.
     */
    public static void showChatNotice(Activity activity, String languageKey, final OnMessageDialogClickListener okListener) {
        final AlertDialog dlg = createAlertDialog(activity);
        if (dlg == null) {
            return;
        }
        dlg.setCanceledOnTouchOutside(false);
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (okListener != null) {
                    okListener.onDialogDismiss(dialog);
                }
            }
        });
        dlg.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (okListener != null) {
                    okListener.onDialogShowed(dialog);
                }
            }
        });

        // useAct is true, so the background gets no touch handler, and the cancel button is
        // hidden. OK only calls the listener and does not close the dialog, so closing it is up to
        // the listener.
        Button okButton = setDialogView(dlg, languageKey, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dlg != null && okListener != null) {
                    okListener.onOkClick(dlg);
                }
            }
        }, "", false, null, "", false, false, true, false, 0, 0);

        if (okButton != null) {
            okButton.setText(LanguageManager.getLangByKey("101189"));
        }
    }

    /**
     * Confirm cancels the dialog and asks the host to run "changeNickName". Touching the
     * background just dismisses, because the short setDialogView form passes useAct and isDismiss
     * as false.
     */
    public static void showChatRestrictConfirm(String languageKey) {
        final AlertDialog dlg = createAlertDialog();
        if (dlg == null) {
            return;
        }
        Button confirmButton = setDialogView(dlg, languageKey, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
                ChatServiceController.doHostAction("changeNickName", "", "", "", false);
            }
        }, 0, false);
        // The returned button is null when setDialogView catches an exception.
        confirmButton.setText(LanguageManager.getLangByKey("101263"));
    }

    /**
     * Short form: default button labels, a cancelable dialog, and a background tap that dismisses
     * without running okListener.
     */
    private static Button setDialogView(final AlertDialog dialog, String message, View.OnClickListener okListener, int reserved, boolean showCancel) {
        return setDialogView(dialog, message, reserved, okListener, "", showCancel, null, "", false, false, false, false, 0, 0);
    }

    /**
     * Shows the dialog and installs the confirm layout, then wires a background touch handler
     * unless useAct is set. That handler dismisses when isDismiss is false, or runs the confirm
     * listener and then dismisses when it is true. Note that passing cancelable true makes the
     * dialog non-cancelable. Returns the confirm button so callers can relabel it, or null if any
     * step throws.
     */
    private static Button setDialogView(final AlertDialog dlg, String message, int reserved, final View.OnClickListener confirmListener, String confirmWord,
                                        boolean showCancel, final View.OnClickListener onCancelClickListener, String cancelWord, boolean isDismiss, boolean cancelable,
                                        boolean useAct, boolean showTitle, long seconds, long messageId) {
        try {
            Window window = initAlertDialog(dlg, R.layout.cs__confirm_dialog);

            if (!useAct) {
                if (!isDismiss) {
                    FrameLayout confirmFrameLayout = (FrameLayout) window.findViewById(R.id.confirmFrameLayout);
                    setDismissListener(confirmFrameLayout, dlg);
                } else {
                    FrameLayout confirmFrameLayout = (FrameLayout) window.findViewById(R.id.confirmFrameLayout);
                    setDismissListener(confirmFrameLayout, dlg, confirmListener);
                }
            }

            if (cancelable) {
                dlg.setCancelable(false);
            }
            TextView alertTextView = (TextView) window.findViewById(R.id.alertTextView);
            Button confirmButton = (Button) window.findViewById(R.id.exitBtn0);
            Button cancelButton = (Button) window.findViewById(R.id.exitBtn1);
            cancelButton.setVisibility(showCancel ? View.VISIBLE : View.GONE);
            alertTextView.setText(message);

            // An empty confirmWord or cancelWord falls back to a localized default label.
            confirmButton.setText((StringUtils.isEmpty(confirmWord) ? LanguageManager.getLangByKey("confirm") : confirmWord));
            confirmButton.setOnClickListener(confirmListener);
            cancelButton.setText((StringUtils.isEmpty(cancelWord) ? LanguageManager.getLangByKey("cancel_btn_label") : cancelWord));
            // The optional cancel listener runs before the dialog is cancelled, so it still sees
            // the dialog open.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onCancelClickListener != null) {
                        onCancelClickListener.onClick(v);
                    }
                    dlg.cancel();
                }
            });
            return confirmButton;
        } catch (Exception e) {
            LogUtil.printException(e);
        }
        return null;
    }

    /**
     * Consumes every touch event and dismisses on the first one it receives, such as ACTION_DOWN.
     */
    private static void setDismissListener(View backgroundView, final Dialog dlg) {
        backgroundView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dlg.dismiss();
                return true;
            }
        });
    }

    /**
     * The confirm listener gets the background view as its argument, not the confirm button.
     */
    private static void setDismissListener(View backgroundView, final Dialog dlg, final View.OnClickListener onOKClickListener) {
        backgroundView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onOKClickListener.onClick(v);
                dlg.dismiss();
                return true;
            }
        });
    }

    /**
     * Showing first lets AlertDialog build its default content, which setContentView then
     * replaces. The default ColorDrawable is transparent, and the full-screen size lets the
     * layout's background frame catch touches outside the visible box.
     */
    private static Window initAlertDialog(AlertDialog dialog, int layoutId) {
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(layoutId);
        window.setBackgroundDrawable(new ColorDrawable());
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return window;
    }

    /**
     * Builds on the host activity. Returns null if building throws, and callers check for that.
     */
    private static AlertDialog createAlertDialog() {
        try {
            return new AlertDialog.Builder(ChatServiceController.hostActivity).create();
        } catch (Exception e) {
            LogUtil.printException(e);
        }
        return null;
    }

    /**
     * A null activity falls back to the host-activity builder.
     */
    private static AlertDialog createAlertDialog(Activity activity) {
        try {
            if (activity == null) {
                return createAlertDialog();
            }
            return new AlertDialog.Builder(activity).create();
        } catch (Exception e) {
            LogUtil.printException(e);
        }
        return null;
    }

}
