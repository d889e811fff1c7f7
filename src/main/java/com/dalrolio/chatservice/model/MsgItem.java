package com.dalrolio.chatservice.model;

import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.message.MessageExtra;
import com.dalrolio.chatservice.ndk.ECGUtils;

/** One chat message, as received, sent or stored. post tells its kind. */
public class MsgItem {
    public static final int POST_TEXT = 0;
    public static final int POST_HORN = 6;
    public static final int POST_VOICE = 15;
    public static final int POST_RALLY = 9;
    public static final int POST_NEW_RALLY = 31;
    public static final int POST_GAME_SHARE = 39;
    public static final int POST_GAME_SHARE_WAIT = 40;
    public static final int POST_COMMON = 41;
    public static final int POST_COMMON_SYS = 43;
    public static final int POST_LORD_SHOWDOWN = 501;
    public static final int POST_MEMBER_ATTRIBUTE = 106;

    public int sequenceId;
    public String uid = "";
    public String msg = "";
    public String translateMsg = "";
    public String originalLang = "";
    public int post;
    public int channelType;
    /** Server time of the message, in seconds. */
    public int createTime;
    /** Local send time, in seconds: ties a sent message to its echo. */
    public int sendLocalTime;
    public String attachmentId = "";
    public String mediaUrl = "";
    public String mediaMd5 = "";
    public String localFilePath = "";
    public String localUuid = "";
    public int readStatus;
    public boolean isSelfMsg;
    public ChatChannel chatChannel;
    private MessageExtra messageExtra;

    public boolean isSelfMsg() {
        return isSelfMsg || (!TextUtils.isEmpty(uid) && uid.equals(UserManager.getInstance().getCurrentUserId()));
    }

    /** The attachment parsed as a common-message extra, kept until invalidated. */
    public MessageExtra getMessageExtra() {
        if (messageExtra == null) {
            messageExtra = new MessageExtra(this, msg, attachmentId);
        }
        return messageExtra;
    }

    public void invalidMessageExtra() {
        messageExtra = null;
    }

    public boolean isCommonMsg() {
        return post == POST_COMMON;
    }

    public boolean isCommonSysMsg() {
        return post == POST_COMMON_SYS;
    }

    public boolean isGameShareMessage() {
        return post == POST_GAME_SHARE || post == POST_GAME_SHARE_WAIT;
    }

    public boolean isGameShareWaitMessage() {
        return post == POST_GAME_SHARE_WAIT;
    }

    public boolean isHornMessage() {
        return post == POST_HORN;
    }

    public boolean isLordShowdownMessage() {
        return post == POST_LORD_SHOWDOWN;
    }

    public boolean isMemberAttributeMsg() {
        return post == POST_MEMBER_ATTRIBUTE;
    }

    public boolean isRallyMessage() {
        return post == POST_RALLY;
    }

    public boolean isNewRallyMsg() {
        return post == POST_NEW_RALLY;
    }

    public boolean isVoiceMessage() {
        return post == POST_VOICE;
    }

    /** Whether the message's end time (its common extra's) has passed. */
    public boolean isExpire() {
        MessageExtra extra = (isCommonMsg() || isCommonSysMsg() || isGameShareMessage()) ? getMessageExtra() : null;
        return extra != null && extra.isSupportExpire() && extra.getExpireDuration() <= 0;
    }

    public static boolean isSupportCommonMsg() {
        return ECGUtils.formatMessageEnable();
    }

    public static boolean isSupportGameShare() {
        return ECGUtils.formatMessageEnable();
    }

    public static boolean isSupportLordShowndown() {
        return ECGUtils.formatMessageEnable();
    }
}
