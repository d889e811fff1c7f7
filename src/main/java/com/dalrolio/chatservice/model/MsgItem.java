/*
 * Holds one chat message's fields and answers questions about it, mostly by comparing post with
 * the kind constants. A few answers draw on other singletons: the current user for ownership and
 * the sender uid, the game language for whether a translation shows, the language table for tip
 * texts, and a native check for whether formatted kinds are supported. The common-message extra is
 * parsed lazily from msg and attachmentId and cached until invalidMessageExtra is called, so a
 * change to either field needs that call before the extra is read again.
 */
package com.dalrolio.chatservice.model;

import java.util.List;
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
        // True when the flag was set or the sender uid equals the current user's id; an empty uid
        // never matches, so a message without a sender counts as the player's own only through the
        // flag.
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
        // Only the common, common-system and game-share kinds (the waiting one included) consult
        // an extra, so every other kind is never expired; an extra counts as expired when it
        // supports expiry and reports zero or less time left.
        MessageExtra extra = (isCommonMsg() || isCommonSysMsg() || isGameShareMessage()) ? getMessageExtra() : null;
        return extra != null && extra.isSupportExpire() && extra.getExpireDuration() <= 0;
    }

    /**
     * All the isSupport checks here ask the same native flag, so the formatted kinds are switched
     * on or off together.
     */
    public static boolean isSupportCommonMsg() {
        return ECGUtils.formatMessageEnable();
    }

    public static boolean isSupportGameShare() {
        return ECGUtils.formatMessageEnable();
    }

    public static boolean isSupportLordShowndown() {
        return ECGUtils.formatMessageEnable();
    }

    public static final int POST_RED_PACKAGE = 12;
    public static final int POST_TIP = 100;
    public static final int POST_STEAL_FAILED = 7;
    public static final int POST_NEW_BATTLE_REPORT = 23;
    public static final int POST_GOLD_COIN = 44;
    public static final int POST_SINGLE_CHAT_COMMON = 45;
    public static final int POST_EMOJ = 303;
    /** Sending: 0 on the way, 1 failed, 2 sent. */
    public int sendState = 2;
    public String sendErrorCode = "";
    public long sendErrorBanTime;
    /** Red package state: 1 not opened, 2 opened, 3 gone; below 0 unknown. */
    public int messageState;
    public boolean isClicked;
    public String media = "";
    public int mediaDuration;
    public String actionArgs = "";
    public String translatedLang = "";
    public boolean hasTranslated;
    public boolean isTranslatedByForce;
    public boolean hasTranslatedByForce;
    public boolean isOriginalLangByForce;
    public boolean isTranslating;
    public List<InputAtContent> inputAtList;
    public boolean isNewMsg;

    public MsgItem() {
    }

    /**
     * createTime stays 0 here; callers that need it set it themselves, as createVoiceItem does.
     */
    public MsgItem(String uid, boolean isNewMsg, boolean isSelfMsg, int channelType, int post, String msg, int sendLocalTime) {
        this.uid = uid;
        this.isNewMsg = isNewMsg;
        this.isSelfMsg = isSelfMsg;
        this.channelType = channelType;
        this.post = post;
        this.msg = msg;
        this.sendLocalTime = sendLocalTime;
    }

    /** A voice message of the current player, its file at localPath. */
    public static MsgItem createVoiceItem(int channelType, String uid, String msg, String localPath, String md5, int duration) {
        // The send time comes from the server-corrected clock, and ChatChannel.addMsg matches the
        // echo by this time and the uid.
        MsgItem item = new MsgItem(uid, true, true, channelType, POST_VOICE, msg, TimeManager.getInstance().getCurrentTime());
        // Until the server gives its own time, the local send time stands in as createTime.
        item.createTime = item.sendLocalTime;
        item.localFilePath = localPath;
        item.mediaMd5 = md5;
        item.mediaDuration = duration;
        // Starts as on the way (0) instead of the field's default, sent (2).
        item.sendState = 0;
        return item;
    }

    public boolean isRedPackageMessage() {
        return post == POST_RED_PACKAGE;
    }

    /** A red package whose state is known to be final is marked clicked. */
    public void handleRedPackageFinishState() {
        // Only states 2 and 3 are final; state 1 and unknown states below 0 leave isClicked as it
        // was, so this never clears a click.
        if (isRedPackageMessage() && (messageState == 2 || messageState == 3)) {
            isClicked = true;
        }
    }

    public void maskAsClick() {
        isClicked = true;
    }

    public boolean isAudioMessage() {
        return isVoiceMessage();
    }

    public boolean isTipMsg() {
        return post == POST_TIP;
    }

    public boolean isNeedParseDialog() {
        // Only a tip with an attachment carries parameters to fill into its text.
        return isTipMsg() && !TextUtils.isEmpty(attachmentId);
    }

    /** A tip whose text is a language key with its parameters in the attachment ("a|b"). */
    public String parseExtraDialogMsg() {
        // Splits on a literal pipe: msg "k" with attachment "Ann|5" looks up key k and puts Ann
        // for {0} and 5 for {1}; split drops trailing empty parts, so "Ann|" gives one parameter.
        return LanguageManager.getLangByKey(msg, TextUtils.isEmpty(attachmentId) ? new String[0] : attachmentId.split("\\|"));
    }

    public boolean isStealFailedMessage() {
        return post == POST_STEAL_FAILED;
    }

    public boolean isNewBattleReport() {
        return post == POST_NEW_BATTLE_REPORT;
    }

    public boolean isNewEmojMsg() {
        return post == POST_EMOJ;
    }

    public boolean isCommonSys() {
        return isCommonSysMsg();
    }

    public boolean isGoldCoinFountain() {
        return isGoldCoinFountain(post);
    }

    /**
     * The static forms let a caller test a post value without having an item.
     */
    public static boolean isGoldCoinFountain(int post) {
        return post == POST_GOLD_COIN;
    }

    public boolean isSingleChatCommon() {
        return isSingleChatCommon(post);
    }

    public static boolean isSingleChatCommon(int post) {
        return post == POST_SINGLE_CHAT_COMMON;
    }

    public static boolean isSupportGoldCoin() {
        return ECGUtils.formatMessageEnable();
    }

    public static boolean isSupportSingleChatCommon() {
        return ECGUtils.formatMessageEnable();
    }

    public static boolean isSupportCommon() {
        return isSupportCommonMsg();
    }

    /** A message made by a newer game version than this one can show. */
    public boolean isVersionInvalid() {
        return false;
    }

    /** The knight banner icon of the sender. */
    public String getBannerIcon() {
        UserInfo user = UserManager.getInstance().getUser(uid);
        // No banner for an unknown sender or a knight level of zero or below; level 3 gives
        // "knight_banner_3".
        return user == null || user.knightLevel <= 0 ? null : "knight_banner_" + user.knightLevel;
    }

    public boolean isTranslateMsgValid() {
        return !TextUtils.isEmpty(translateMsg);
    }

    public boolean isOriginalSameAsTargetLang() {
        // An exact string match with the game language, so "zh_CN" and "zh" count as different; an
        // empty source language never matches.
        return !TextUtils.isEmpty(originalLang) && originalLang.equals(ConfigManager.getInstance().gameLang);
    }

    public boolean canShowTranslateMsg() {
        // A translation shows only when one exists, the source differs from the game language, and
        // the player has not forced the original.
        return isTranslateMsgValid() && !isOriginalSameAsTargetLang() && !isOriginalLangByForce;
    }

    public boolean canNotShowTranslateQuickActionMenu() {
        // The player's own messages and those already in the game language get no translate menu.
        return isSelfMsg() || isOriginalSameAsTargetLang();
    }

    /** A message the current player sends carries the current player's name. */
    public void initUserForSendedMsg() {
        // Only uid is set; with no current user the message keeps the uid it had.
        UserInfo user = UserManager.getInstance().getCurrentUser();
        if (user != null) {
            uid = user.uid;
        }
    }
}
