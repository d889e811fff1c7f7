/*
 * Answers display questions about chat messages that carry a MessageExtra payload (the common,
 * common-system and game-share kinds), and sends outgoing common messages over the websocket. Each
 * read method first checks whether the item is of a given kind and whether MsgItem reports that
 * kind as supported. An unsupported kind falls back to a localized placeholder text or an empty
 * span, and a plain message falls back to its msg field. On the send side, a JSON string is parsed
 * into a CommonMessage and handed to one or two private senders chosen by channel type. Each
 * sender adds the game language to the extra JSON and issues a sendMessageCommand, and
 * sendCommonMessage catches and logs any exception they throw.
 */
package com.dalrolio.chatservice.chatui.helper;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.message.CommonMessage;
import com.dalrolio.chatservice.chatui.message.MessageExtra;
import com.dalrolio.chatservice.model.ChannelManager;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.ConfigManager;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.TimeManager;
import com.dalrolio.chatservice.net.WebSocketManager;
import com.dalrolio.chatservice.util.MessageUtils;

import org.json.JSONObject;

public class CommonMessageHelper {
    private static final String TAG = "CommonMessageHelper";

    /**
     * True for both the plain common kind and the common system kind; a null item is never a
     * common message.
     */
    public static boolean isCommonMessage(MsgItem msgItem) {
        return msgItem != null && (msgItem.isCommonMsg() || msgItem.isCommonSysMsg());
    }

    /**
     * Needs the global common-message support flag as well as the item's kind, so one call covers
     * both conditions before the extra is read.
     */
    public static boolean isSupportCommonMessage(MsgItem msgItem) {
        return MsgItem.isSupportCommonMsg() && isCommonMessage(msgItem);
    }

    public static boolean isGameShare(MsgItem msgItem) {
        return msgItem != null && msgItem.isGameShareMessage();
    }

    public static boolean isSupportGameMessage(MsgItem msgItem) {
        return MsgItem.isSupportGameShare() && isGameShare(msgItem);
    }

    /**
     * Shared gate for the bubble methods: an item passes if it is a supported common message or a
     * supported game share.
     */
    private static boolean isSupport(MsgItem msgItem) {
        return isSupportCommonMessage(msgItem) || isSupportGameMessage(msgItem);
    }

    /**
     * Horn display is tied to common-message support only, so an item that is only a game share
     * returns false here whatever its extra says.
     */
    public static boolean isCommonHorn(MsgItem msgItem) {
        if (!isSupportCommonMessage(msgItem)) {
            return false;
        }

        MessageExtra messageExtra = msgItem.getMessageExtra();
        return messageExtra != null && messageExtra.isShowHorn();
    }

    /**
     * Checks in the same order as getBubbleImage: a clicked message with a clicked-bubble image
     * counts first, and only otherwise does the regular bubble image decide.
     */
    public static boolean hasBubbleImage(MsgItem msgItem) {
        if (!isSupport(msgItem)) {
            return false;
        }

        MessageExtra messageExtra = msgItem.getMessageExtra();
        if (messageExtra != null && messageExtra.hasClicked() && messageExtra.hasClickBubbleImage()) {
            return true;
        }

        return messageExtra != null && messageExtra.hasBubbleImage();
    }

    /**
     * Prefers the clicked-bubble image over the normal one, then fills the {isSelfMessage}
     * placeholder with the side the bubble sits on. For example, a template ending in
     * bubble_{isSelfMessage}.png becomes bubble_right.png for the user's own message and
     * bubble_left.png for anyone else's.
     */
    public static String getBubbleImage(MsgItem msgItem) {
        if (!isSupport(msgItem)) {
            return null;
        }
        MessageExtra messageExtra = msgItem.getMessageExtra();
        if (messageExtra == null) {
            return null;
        }

        // Both checks are needed: a clicked message that has no clicked image of its own falls
        // through to the normal bubble image.
        if (messageExtra.hasClicked() && messageExtra.hasClickBubbleImage()) {
            String clickImage = messageExtra.getClickBubbleImage();
            if (msgItem.isSelfMsg()) {
                return clickImage.replace("{isSelfMessage}", "right");
            } else {
                return clickImage.replace("{isSelfMessage}", "left");
            }
        } else if (messageExtra.hasBubbleImage()) {
            String bubbleImage = messageExtra.getBubbleImage();
            if (msgItem.isSelfMsg()) {
                return bubbleImage.replace("{isSelfMessage}", "right");
            } else {
                return bubbleImage.replace("{isSelfMessage}", "left");
            }
        }

        return null;
    }

    /**
     * Returns the file-name part after the last slash of the resolved bubble image. For example,
     * "img/chat/bubble_left.png" yields "bubble_left.png", while a string with no slash yields
     * null rather than the whole string.
     */
    public static String getBubbleName(MsgItem msgItem) {
        String bubbleImage = getBubbleImage(msgItem);
        if (TextUtils.isEmpty(bubbleImage)) {
            return null;
        }

        int index = bubbleImage.lastIndexOf("/");
        // The upper bound always holds once lastIndexOf finds a slash, and a trailing slash makes
        // substring return an empty string, not null; for "img/" the index is 3, the length is 4,
        // and substring(4) is "".
        if (index >= 0 && index <= bubbleImage.length() - 1) {
            index += 1;
            return bubbleImage.substring(index);
        }

        return null;
    }

    /**
     * Only game shares take their title from the extra; common and plain messages return msg. An
     * unsupported game share returns the localized placeholder, and a supported game share without
     * an extra also falls back to msg.
     */
    public static String getMessageTitle(MsgItem msgItem) {
        if (msgItem == null) {
            return "";
        }
        if (isGameShare(msgItem)) {
            if (!MsgItem.isSupportGameShare()) {
                return LanguageManager.getLangByKey("105110");
            }
            MessageExtra messageExtra = msgItem.getMessageExtra();
            if (messageExtra != null) {
                return messageExtra.getTitle();
            }
        }
        return msgItem.msg;
    }

    /**
     * Span counterpart of getMessageTitle, except that an unsupported game share yields an empty
     * span instead of the placeholder text; hasLabel is passed straight to
     * MessageExtra.getTitleSpan.
     */
    public static Spannable getMessageTitleSpan(MsgItem msgItem, boolean hasLabel) {
        if (msgItem == null) {
            return new SpannableString("");
        }
        if (isGameShare(msgItem)) {
            if (!MsgItem.isSupportGameShare()) {
                return new SpannableString("");
            }
            MessageExtra messageExtra = msgItem.getMessageExtra();
            if (messageExtra != null) {
                return messageExtra.getTitleSpan(hasLabel);
            }
        }
        return new SpannableString(msgItem.msg);
    }

    /**
     * Common kinds are tested before game share, so an item flagged as both is judged by the
     * common-message support flag alone. Each kind returns the placeholder when its flag is off
     * and the extra's content when an extra exists; every other case returns msg.
     */
    public static String getMessageContent(MsgItem msgItem) {
        if (msgItem == null) {
            return "";
        }

        if (isCommonMessage(msgItem)) {
            if (!MsgItem.isSupportCommonMsg()) {
                return LanguageManager.getLangByKey("105110");
            }
            MessageExtra messageExtra = msgItem.getMessageExtra();
            if (messageExtra != null) {
                return messageExtra.getContent();
            }
        } else if (isGameShare(msgItem)) {
            if (!MsgItem.isSupportGameShare()) {
                return LanguageManager.getLangByKey("105110");
            }
            MessageExtra messageExtra = msgItem.getMessageExtra();
            if (messageExtra != null) {
                return messageExtra.getContent();
            }
        }

        return msgItem.msg;
    }

    /**
     * Same branching as getMessageContent but producing spans; the placeholder is wrapped in a
     * SpannableString so every branch returns the same type.
     */
    public static Spannable getMessageSpan(MsgItem msgItem) {
        if (msgItem == null) {
            return new SpannableString("");
        }

        if (isCommonMessage(msgItem)) {
            if (!MsgItem.isSupportCommonMsg()) {
                String info = LanguageManager.getLangByKey("105110");
                return new SpannableString(info);
            }
            MessageExtra messageExtra = msgItem.getMessageExtra();
            if (messageExtra != null) {
                return messageExtra.getContentSpan();
            }
        } else if (isGameShare(msgItem)) {
            if (!MsgItem.isSupportGameShare()) {
                String info = LanguageManager.getLangByKey("105110");
                return new SpannableString(info);
            }
            MessageExtra messageExtra = msgItem.getMessageExtra();
            if (messageExtra != null) {
                return messageExtra.getContentSpan();
            }
        }

        return new SpannableString(msgItem.msg);
    }

    /**
     * Expiry is defined only for supported game shares that have an extra; every other case,
     * including common messages, reports no expiry.
     */
    public static boolean isSupportExpire(MsgItem msgItem) {
        if (msgItem == null) {
            return false;
        }

        if (isGameShare(msgItem) && MsgItem.isSupportGameShare()) {
            MessageExtra messageExtra = msgItem.getMessageExtra();
            if (messageExtra != null) {
                return messageExtra.isSupportExpire();
            }
        }
        return false;
    }

    /**
     * Every fallback returns an empty span, never null.
     */
    public static Spannable getExpireTip(MsgItem msgItem) {
        if (msgItem == null) {
            return new SpannableString("");
        }

        if (isGameShare(msgItem) && MsgItem.isSupportGameShare()) {
            MessageExtra messageExtra = msgItem.getMessageExtra();
            if (messageExtra != null) {
                return messageExtra.getExpireSpan();
            }
        }
        return new SpannableString("");
    }

    /**
     * The duration comes straight from the extra. 0 is returned for null items, other kinds and
     * missing extras, so a 0 result cannot be told apart from an extra that itself reports 0.
     */
    public static int getExpireDuration(MsgItem msgItem) {
        if (msgItem == null) {
            return 0;
        }

        if (isGameShare(msgItem) && MsgItem.isSupportGameShare()) {
            MessageExtra messageExtra = msgItem.getMessageExtra();
            if (messageExtra != null) {
                return messageExtra.getExpireDuration();
            }
        }

        return 0;
    }

    /**
     * An empty string, or JSON that CommonMessage.parse turns into null, is rejected by throwing.
     * That exception, like any thrown by a sender, reaches the catch below and is only logged. A
     * channel type that matches no branch is dropped without any log line.
     */
    public static void sendCommonMessage(String msg) {
        try {
            if (TextUtils.isEmpty(msg)) {
                throw new IllegalArgumentException("Json is null");
            }
            SDKLog.d(TAG, "sendCommonMessage json:" + msg);
            CommonMessage message = CommonMessage.parse(msg);
            if (message == null) {
                throw new IllegalArgumentException("Common message parse json failed!");
            }
            // 100 sends to both the country and the alliance channel
            if (message.getChannelType() == CommonMessage.TYPE_ALL) {
                // Country is sent first, so if sendCountryMessage throws (for example when there
                // is no country channel), the alliance half of the send is skipped.
                sendCountryMessage(message);
                sendAllianceMessage(message);
            } else if (message.getChannelType() == CommonMessage.TYPE_COUNTRY) {
                sendCountryMessage(message);
            } else if (message.getChannelType() == CommonMessage.TYPE_ALLIANCE) {
                sendAllianceMessage(message);
            } else if (message.getChannelType() == CommonMessage.TYPE_USER) {
                sendUserMessage(message);
            } else if (message.getChannelType() == CommonMessage.TYPE_GROUP) {
                sendGroupMessage(message);
            } else if (message.getChannelType() == 15) {
                sendWorldChampionShipMessage(message);
            } else if (message.getChannelType() == 1000) {
                sendSaCampMessage(message);
            } else if (message.getChannelType() == 1001) {
                sendSectForceMessage(message);
            } else if (message.getChannelType() == 1002) {
                sendBattleMessage(message);
            } else if (message.getChannelType() == 1003) {
                sendBattleCampMessage(message);
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "sendCommonMessage err:", e);
        }
    }

    /**
     * Each sender re-checks the type it was routed for and throws on a mismatch, so calling it
     * with the wrong message fails before anything is sent.
     */
    private static void sendSaCampMessage(CommonMessage message) throws Exception {
        if (message.getChannelType() != 1000) {
            throw new UnsupportedOperationException("No contain sa camp type!");
        }
        if (TextUtils.isEmpty(message.getChannelId())) {
            throw new IllegalArgumentException("SaCampId is null");
        }
        // The message's own extra fields are sent with userLang added from the game language;
        // putOpt stores nothing when that value is null.
        JSONObject extra = message.getExtra().toJson();
        extra.putOpt("userLang", ConfigManager.getInstance().gameLang);
        SDKLog.d(TAG, "sendCommonMessage extra:" + extra);

        String saCampId = WebSocketManager.getSaCampId();
        // This eight-argument overload receives the type derived by MessageUtils.getMessageType
        // from post rather than post itself, and its final argument is null here.
        WebSocketManager.getInstance().sendMessageCommand("chat.room", saCampId, message.getContent(), MessageUtils.getMessageType(message.getPost()),
                TimeManager.getInstance().getCurrentTime(), extra, null, null);
    }

    private static void sendSectForceMessage(CommonMessage message) throws Exception {
        if (message.getChannelType() != 1001) {
            throw new UnsupportedOperationException("No contain sect force type!");
        }
        if (TextUtils.isEmpty(message.getChannelId())) {
            throw new IllegalArgumentException("sectForceId is null");
        }
        JSONObject extra = message.getExtra().toJson();
        extra.putOpt("userLang", ConfigManager.getInstance().gameLang);
        SDKLog.d(TAG, "sendCommonMessage extra:" + extra);

        String sectForceId = WebSocketManager.getSectForceId();
        WebSocketManager.getInstance().sendMessageCommand("chat.room", sectForceId, message.getContent(), MessageUtils.getMessageType(message.getPost()),
                TimeManager.getInstance().getCurrentTime(), extra, null, null);
    }

    private static void sendBattleMessage(CommonMessage message) throws Exception {
        if (message.getChannelType() != 1002) {
            throw new UnsupportedOperationException("No contain Battle type!");
        }
        if (TextUtils.isEmpty(message.getChannelId())) {
            throw new IllegalArgumentException("BattleId is null");
        }
        JSONObject extra = message.getExtra().toJson();
        extra.putOpt("userLang", ConfigManager.getInstance().gameLang);
        SDKLog.d(TAG, "sendCommonMessage extra:" + extra);

        String battleRoomId = WebSocketManager.getBattleRoomId();
        // Unlike the other room senders, an empty battle room id ends the send with a debug log
        // instead of an exception, so sendCommonMessage records no error for it.
        if (TextUtils.isEmpty(battleRoomId)) {
            Log.d(TAG, "sendBattleMessage error: battleRoom id is empty");
            return;
        }
        WebSocketManager.getInstance().sendMessageCommand("chat.room", battleRoomId, message.getContent(), MessageUtils.getMessageType(message.getPost()),
                TimeManager.getInstance().getCurrentTime(), extra, null, "battle");
    }

    private static void sendBattleCampMessage(CommonMessage message) throws Exception {
        if (message.getChannelType() != 1003) {
            throw new UnsupportedOperationException("No contain Battle Camp type!");
        }
        if (TextUtils.isEmpty(message.getChannelId())) {
            throw new IllegalArgumentException("BattleCampId is null");
        }
        JSONObject extra = message.getExtra().toJson();
        extra.putOpt("userLang", ConfigManager.getInstance().gameLang);
        SDKLog.d(TAG, "sendCommonMessage extra:" + extra);

        String battleCampRoomId = WebSocketManager.getBattleCampRoomId();
        // Passes "battleCamp" as the final argument, where sendBattleMessage passes "battle" and
        // the other room senders pass null.
        WebSocketManager.getInstance().sendMessageCommand("chat.room", battleCampRoomId, message.getContent(), MessageUtils.getMessageType(message.getPost()),
                TimeManager.getInstance().getCurrentTime(), extra, null, "battleCamp");
    }

    private static void sendCountryMessage(CommonMessage message) throws Exception {
        // Also accepts TYPE_ALL, because sendCommonMessage routes the combined type through here.
        if (message.getChannelType() != CommonMessage.TYPE_COUNTRY && message.getChannelType() != CommonMessage.TYPE_ALL) {
            throw new UnsupportedOperationException("No contain country type!");
        }

        ChatChannel countryChannel = ChannelManager.getInstance().getCountryChannel();
        if (countryChannel == null) {
            throw new IllegalArgumentException("Country channel is null");
        }
        JSONObject extra = message.getExtra().toJson();
        extra.putOpt("userLang", ConfigManager.getInstance().gameLang);
        SDKLog.d(TAG, "sendCommonMessage extra:" + extra);

        // The country and alliance senders use the six-argument overload, which passes post
        // directly and addresses the room by the channel's channelType rather than by an id from
        // the message.
        WebSocketManager.getInstance().sendMessageCommand("chat.room", countryChannel.channelType, message.getContent(), message.getPost(),
                TimeManager.getInstance().getCurrentTime(), extra);
    }

    private static void sendAllianceMessage(CommonMessage message) throws Exception {
        if (message.getChannelType() != CommonMessage.TYPE_ALLIANCE && message.getChannelType() != CommonMessage.TYPE_ALL) {
            throw new UnsupportedOperationException("No contain alliance type!");
        }
        ChatChannel allianceChannel = ChannelManager.getInstance().getAllianceChannel();
        // A player without an alliance channel is handled as a normal case: the method logs at
        // debug level and returns, whereas the country sender throws.
        if (allianceChannel == null) {
            SDKLog.d(TAG, "Not has alliance channel!");
            return;
        }

        JSONObject extra = message.getExtra().toJson();
        extra.putOpt("userLang", ConfigManager.getInstance().gameLang);
        SDKLog.d(TAG, "sendCommonMessage extra:" + extra);

        WebSocketManager.getInstance().sendMessageCommand("chat.room", allianceChannel.channelType, message.getContent(), message.getPost(),
                TimeManager.getInstance().getCurrentTime(), extra);
    }

    private static void sendUserMessage(CommonMessage message) throws Exception {
        if (message.getChannelType() != CommonMessage.TYPE_USER) {
            throw new UnsupportedOperationException("No contain user type!");
        }
        if (TextUtils.isEmpty(message.getChannelId())) {
            throw new IllegalArgumentException("User id is null");
        }

        JSONObject extra = message.getExtra().toJson();
        extra.putOpt("userLang", ConfigManager.getInstance().gameLang);
        SDKLog.d(TAG, "sendCommonMessage extra:" + extra);

        String id = message.getChannelId();
        // Direct messages go through "chat.user", addressed by the message's channel id, and this
        // overload receives both post and the type derived from it.
        WebSocketManager.getInstance().sendMessageCommand("chat.user", id, message.getContent(), message.getPost(),
                MessageUtils.getMessageType(message.getPost()), TimeManager.getInstance().getCurrentTime(), extra);
    }

    /**
     * Public, so it can also be called without going through sendCommonMessage; a direct caller
     * must then handle the thrown exceptions itself.
     */
    public static void sendGroupMessage(CommonMessage message) throws Exception {
        if (message.getChannelType() != CommonMessage.TYPE_GROUP) {
            throw new UnsupportedOperationException("No contain group type!");
        }
        if (TextUtils.isEmpty(message.getChannelId())) {
            throw new IllegalArgumentException("Group id is null");
        }

        JSONObject extra = message.getExtra().toJson();
        extra.putOpt("userLang", ConfigManager.getInstance().gameLang);
        SDKLog.d(TAG, "sendCommonMessage extra:" + extra);

        String id = message.getChannelId();
        WebSocketManager.getInstance().sendMessageCommand("chat.room", id, message.getContent(), MessageUtils.getMessageType(message.getPost()),
                TimeManager.getInstance().getCurrentTime(), extra, null, null);
    }

    /**
     * Public like sendGroupMessage, so its exceptions reach a direct caller instead of being
     * logged.
     */
    public static void sendWorldChampionShipMessage(CommonMessage message) throws Exception {
        if (message.getChannelType() != 15) {
            throw new UnsupportedOperationException("No contain world champion ship type!");
        }
        if (TextUtils.isEmpty(message.getChannelId())) {
            throw new IllegalArgumentException("WorldChampionShip id is null");
        }
        JSONObject extra = message.getExtra().toJson();
        extra.putOpt("userLang", ConfigManager.getInstance().gameLang);
        SDKLog.d(TAG, "sendCommonMessage extra:" + extra);

        String gameTeamRoomId = WebSocketManager.getGameTeamRoomId();
        WebSocketManager.getInstance().sendMessageCommand("chat.room", gameTeamRoomId, message.getContent(), MessageUtils.getMessageType(message.getPost()),
                TimeManager.getInstance().getCurrentTime(), extra, null, null);
    }
}
