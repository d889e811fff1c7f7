/*
 * Collects the chat UI's actions that reach the game. Most click handlers build an action name and
 * up to three string arguments and pass them to doHostAction. doHostAction hands them to native
 * code through JniController's setActionAfterResume, then brings the game's host activity to the
 * front through showGameActivity. Other methods call a named JNI method directly, for shielding,
 * banning, reports, chat rooms and horn or corn checks, and often mirror the change in UserManager
 * under a numeric restriction or report code. A few check feature switches and open in-process
 * screens instead. Every method is static, and the class keeps no state beyond constants.
 */
package com.dalrolio.ecg.chatui.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.mamager.RedPackageManager;
import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.controller.JniController;
import com.dalrolio.chatservice.controller.ServiceInterface;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.chatservice.ndk.ECGNativeJniWrapper;
import com.dalrolio.chatservice.util.GameSurfaceHost;
import com.dalrolio.chatservice.util.GameSurfaceHostHelper;
import com.dalrolio.chatservice.util.LogUtil;
import com.dalrolio.ecg.chatui.activity.ChatActivity;
import com.dalrolio.ecg.chatui.activity.ChatMainActivity;
import com.dalrolio.ecg.chatui.data.model.ConversationType;
import com.dalrolio.ecg.chatui.manager.ChatListUIManager;
import com.dalrolio.ecg.chatui.manager.MessageManager;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class GameAction {

    /**
     * Required first '|'-separated segment of the link strings parsed by onSingleChatCommon and
     * onGoldCoinFountain; any other first segment is rejected.
     */
    public static final String SHOW_GAME_LINK = "showGameLink";

    public static final String SHOW_EQUIP_URL = "ShowEquip";

    private static final String TAG = "GameAction";

    public static void setCurrentConversationToGame(String conversationId, int conversationType) {
        setCurrentConversationToGame(conversationId, conversationType, -1);
    }

    /**
     * The channel type is posted to native code first, then mirrored into ChatServiceController
     * and ChatListUIManager so all three hold the same conversation. An exception at any step
     * stops the remaining updates in the block and is only logged.
     */
    public static void setCurrentConversationToGame(String conversationId, int conversationType, int chatLabel) {
        try {
            int channelType = ConversationType.toChannelType(conversationId, conversationType);
            SDKLog.d(TAG, "setCurrentConversationToGame conversationId: " + conversationId + ", channelType:" + channelType);
            // When the launch_group_chat_from_room switch is on and
            // ChatListUIManager.isCreateSenesGroup accepts the conversation, the computed type is
            // replaced by 6 before anything is posted, so native code and the controller both
            // receive 6.
            if (SwitchManager.isEnable("launch_group_chat_from_room") && ChatListUIManager.isCreateSenesGroup(conversationType, conversationId)) {
                channelType = 6;
            }
            JniController.getInstance().excuteJNIVoidMethod("postCurChannel", new Object[]{channelType});
            ChatServiceController.setCurrentChannelType(channelType);
            ChatServiceController.setCurrentChannelId(conversationId);
            ChatListUIManager.getInstance().setCurrentConversation(conversationType, conversationId, chatLabel);
        } catch (Exception e) {
            Log.e(TAG, "setCurrentConversationToGame err:" + e);
        }
    }

    public static void inviteJoinAlliance(String dialog, String playerId) {
        doHostAction("inviteJoinAlliance", dialog, playerId, "", true);
    }

    public static void joinAlliance(String dialog, String playerId) {
        doHostAction("joinAlliance", dialog, playerId, "", true);
    }

    public static void joinAllianceClick() {
        doHostAction("joinAllianceBtnClick", "", "", "", true);
    }

    /**
     * With the new mail list enabled, mail stays in-process and ChatActivity opens for the uid
     * with type 3; otherwise the game handles sendMail and the app switches to it.
     */
    public static void sendMail(String uid, String playerName) {
        if (ChatServiceController.isNewMailListEnable) {
            ChatActivity.showActivity(ChatServiceController.getCurrentActivity(), uid, 3);
        } else {
            doHostAction("sendMail", uid, playerName, "", true);
        }
    }

    /**
     * The native call and the local restriction record with code 1 are made together, and
     * unShieldUser reverses both with the same code; name is not used here.
     */
    public static void shieldUser(String uid, String name) {
        JniController.getInstance().excuteJNIVoidMethod("shieldPlayer", new Object[]{uid});
        UserManager.getInstance().addRestrictUser(uid, 1);
    }

    //解除屏蔽
    public static void unShieldUser(String uid, String name) {
        // Unlike shieldUser, this passes both uid and name to native code, then removes
        // restriction code 1 locally.
        JniController.getInstance().excuteJNIVoidMethod("unShieldPlayer", new Object[]{uid, name});
        UserManager.getInstance().removeRestrictUser(uid, 1);
    }

    //取消禁言
    public static void unBanMessage(String uid, boolean unBanNotice) {
        // unBanNotice picks which pair is undone: notice bans use unBanPlayerNotice and code 6,
        // plain bans use unBanPlayer and code 2, matching the two branches of banPlayer.
        if (unBanNotice) {//取消隐性禁言
            JniController.getInstance().excuteJNIVoidMethod("unBanPlayerNotice", new Object[]{uid});
            UserManager.getInstance().removeRestrictUser(uid, 6);
        } else {
            JniController.getInstance().excuteJNIVoidMethod("unBanPlayer", new Object[]{uid});
            UserManager.getInstance().removeRestrictUser(uid, 2);
        }
    }

    public static void showPlayer(String playerId, String name) {
        // Contact modes are checked in the order mod, drifting bottle, nearby; the first active
        // one sets the suffix, so if several were active only the earliest counts.
        String action = "showPlayerInfo";
        if (ChatServiceController.isModContactMode()) {
            action = "showPlayerInfo@mod";
        } else if (ChatServiceController.isDriftingBottleContactMode()) {
            action = "showPlayerInfo@driftingbottle";
        } else if (ChatServiceController.isNearbyContactMode()) {
            action = "showPlayerInfo@nearby";
        }
        // playerId and name travel in the two extra slots, and the game is shown afterwards.
        doHostAction(action, playerId, name, "", true);
    }

    public static void viewBattleReport(String url, String attachmentId) {
        doHostAction("viewBattleReport", url, "", attachmentId, true);
    }

    public static void viewDetectReport(String url, String attachmentId) {
        doHostAction("viewDetectReport", url, "", attachmentId, true);
    }

    public static void showEquipment(String attachmentId) {
        doHostAction("showEquipment", "", "", attachmentId, true);
    }

    /**
     * The dialog string travels in the attachmentId slot, and false goes into the return2chat
     * slot.
     */
    public static void showAllianceHelp(String dialog) {
        doHostAction("showAllianceHelp", "", "", dialog, false);
    }

    public static void buyChatBubble() {
        doHostAction("buyChatBg", "", "", "", false);
    }

    /**
     * Expects a JSON object such as {"dialog":"D","msgarr":["a","b"]}. Three fixed dialog ids open
     * showKnightFarm. Any other id with a msgarr of two or three entries sends the second entry,
     * here "b", as attachmentId to showMonsterFirstKill. All other shapes do nothing.
     */
    public static void viewFirstKill(String dialog) {
        try {
            // Empty input throws so the catch below logs it together with any JSON parse error; no
            // host action is posted in either case.
            if (TextUtils.isEmpty(dialog)) {
                throw new IllegalArgumentException("attachmentId is null!!!");
            }
            JSONObject jsonObject = JSON.parseObject(dialog);
            if (jsonObject != null) {
                if (jsonObject.containsKey("dialog")) {
                    String dialogIdStr = jsonObject.getString("dialog");
                    if (TextUtils.isEmpty(dialogIdStr)) {
                        return;
                    }
                    if(dialogIdStr.equals("170169") || dialogIdStr.equals("170170") || dialogIdStr.equals("170171")){
                        doHostAction("showKnightFarm", "", "", "", false);
                    } else if (jsonObject.containsKey("msgarr")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("msgarr");
                        // A msgarr that is missing or has any other length is ignored without a
                        // log.
                        if (jsonArray != null && (jsonArray.size() == 2 || jsonArray.size() == 3)) {
                            doHostAction("showMonsterFirstKill", "", "", jsonArray.getString(1), false);
                        }
                    }
                }
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "viewFirstKill", e);
        }
    }

    /**
     * attachmentId is a JSON array whose first element is the prize id, so ["p1","p2"] gives "p1".
     * An empty string, an empty array or a JSONException leaves prizeId as "", and the host action
     * is still posted.
     */
    public static void viewVipLottery(String attachmentId) {
        String prizeId = "";
        if (!TextUtils.isEmpty(attachmentId)) {
            try {
                JSONArray jsonArray = JSON.parseArray(attachmentId);
                if (jsonArray != null && jsonArray.size() > 0) {
                    prizeId = jsonArray.getString(0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        doHostAction("viewVipGiftBox", "", "", prizeId, false);
    }

    public static void showGamePopupView(int activityType, String attachId) {
        // activityType is turned into a decimal string and carried in the second extra slot;
        // attachId is passed unchanged.
        doHostAction("showGamePopupView", "", activityType + "", attachId, true);
    }

    public static void showRealNameAuthView() {
        doHostAction("showRealNameAuthView", "", "", "", false);
    }

    /**
     * Reports to native code, shows the localized confirmation toast near the top at the
     * controller's Y offset, then records the message locally under report code 4. The toast uses
     * ChatServiceController's current activity as its context.
     */
    public static void reportMessage(String uid, String name, MsgItem item) {
        JniController.getInstance().excuteJNIVoidMethod("reportPlayerChatContent", new Object[]{uid, name});
        Toast toast = Toast.makeText(ChatServiceController.getCurrentActivity(),
                LanguageManager.getLangByKey("105394"),
                Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, ChatServiceController.getInstance().getToastPosY());
        toast.show();
        UserManager.getInstance().addReportContent(item, 4);
    }


    public static void h5CallGame(String param) {
        ECGNativeJniWrapper.h5CallGame(param);
    }

    public static void doHostAction(String action, String extra, String extra1, String attachmentId, boolean showGame) {
        doHostAction(action, extra, extra1, attachmentId, showGame, false);
    }

    /**
     * The action and its three string arguments are registered with native code through
     * setActionAfterResume before showGameActivity brings the host activity forward. showGame
     * fills the slot labelled return2chat. Exceptions from either step are caught and logged, so a
     * failed JNI call also skips the switch to the game.
     */
    public static void doHostAction(String action, String extra, String extra1, String attachmentId, boolean showGame, boolean newActivity) {
        LogUtil.printVariablesWithFuctionName(Log.INFO, TAG, "action", action, "attachmentId", attachmentId, "returnToChat", showGame);
        try {
            JniController.getInstance().excuteJNIVoidMethod("setActionAfterResume", new Object[]{
                    action,//action
                    extra,
                    extra1,
                    attachmentId,//attachmentId
                    showGame//return2chat
            });
            showGameActivity(ChatServiceController.getCurrentActivity(), newActivity);
        } catch (Exception e) {
            LogUtil.printException(e);
        }
    }

    /**
     * Sets isReturningToGame, clears ServiceInterface's activity stack and, if there is a current
     * GameSurfaceHost, marks it to resync its surface on its next resume, all before the host
     * class is started. CLEAR_TOP with SINGLE_TOP reuses an existing host activity instance and
     * finishes the activities above it. overridePendingTransition(0, 0) removes the switch
     * animation.
     */
    public static void showGameActivity(Activity activity, boolean newActivity) {
        LogUtil.printVariablesWithFuctionName(Log.INFO, "chatservice.view");
        ChatServiceController.isReturningToGame = true;
        ServiceInterface.clearActivityStack();
        GameSurfaceHost host = GameSurfaceHostHelper.currentHost();
        if (host != null) {
            host.markForceSurfaceResyncOnNextResume();
        }
        Intent intent = new Intent(activity, ChatServiceController.hostClass);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * 多用途文本超链接点击接口: showGameLink|actionArgs*/
    public static void onSingleChatCommon(String msg, int index) {
        // Example: msg "showGameLink|abc" with index 2 splits into ["showGameLink","abc"] and
        // posts showGamePopupView with extra1 "2" and attachmentId "abc". Every rejection throws
        // inside the try and ends in the log, with no host action posted.
        try {
            if (StringUtils.isEmpty(msg)) {
                throw new IllegalArgumentException(("ActionArgs is null!!!"));
            }
            SDKLog.d(TAG, "onSingleChatCommon args:" + msg + "post:" + index);
            // The pipe is escaped because split takes a regular expression. "showGameLink" or
            // "showGameLink|" yields one element, so reading args[1] throws an index exception
            // that the same catch logs. "|" alone yields none, which the length check catches.
            String[] args = msg.split("\\|");
            if (args.length < 1) {
                throw new IllegalArgumentException("Parse args failed!");
            }

            //第一段参数是: showGameLink
            if (StringUtils.isEmpty(args[0]) || !SHOW_GAME_LINK.equals(args[0])) {
                throw new IllegalArgumentException("First Args not game link!");
            }

            //第二段参数是:actionArgs
            if (StringUtils.isEmpty(args[1])) {
                throw new IllegalArgumentException("ActionArgs is null!");
            }
            SDKLog.d(TAG, "onSingleChatCommon actionArgs:" + args[1]);
            doHostAction("showGamePopupView", "", String.valueOf(index), args[1], false);
        } catch (Exception e) {
            SDKLog.e(TAG, "onSingleChatCommon click failed!", e);
        }
    }

    /**
     * Same parsing and host action as onSingleChatCommon. The only differences are the log text
     * and a NullPointerException for an empty second segment; the catch treats every case alike.
     */
    public static void onGoldCoinFountain(String msg, int index) {
        try {
            if (TextUtils.isEmpty(msg)) {
                throw new IllegalArgumentException(("ActionArgs is null!!!"));
            }
            SDKLog.d(TAG, "onGoldCoinFountain args:" + msg + "post:" + index);
            String[] args = msg.split("\\|");
            if (args.length < 1) {
                throw new IllegalArgumentException("Parse args failed!");
            }

            //第一段参数是: showGameLink
            if (StringUtils.isEmpty(args[0]) || !SHOW_GAME_LINK.equals(args[0])) {
                throw new IllegalArgumentException("First Args not game link!");
            }

            //第二段参数是:actionArgs
            if (StringUtils.isEmpty(args[1])) {
                throw new NullPointerException("ActionArgs is null!");
            }
            SDKLog.d(TAG, "onGoldCoinFountain actionArgs:" + args[1]);
            doHostAction("showGamePopupView", "", String.valueOf(index), args[1], false);
        } catch (Exception e) {
            SDKLog.e(TAG, "onGoldCoinFountain click failed!", e);
        }
    }

    /**
     * Reports the custom head image to native code, shows the localized toast and records
     * restriction code 3 for the user locally.
     */
    public static void reportUserPhoto(String userId) {
        JniController.getInstance().excuteJNIVoidMethod("reportCustomHeadImg", new Object[]{userId});
        Toast toast = Toast.makeText(ChatServiceController.getCurrentActivity(),
                LanguageManager.getLangByKey("105781"),
                Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, ChatServiceController.getInstance().getToastPosY());
        toast.show();
        UserManager.getInstance().addRestrictUser(userId, 3);
    }

    /**
     * Sends the "notunderstand" flag with the message's original and translated language and text,
     * then shows a toast and records report content code 5. item must not be null, because its
     * fields are read before anything else.
     */
    public static void reportTranslateOptiminze(MsgItem item) {
        JniController.getInstance().excuteJNIVoidMethod("translateOptimize", new Object[]{
                "notunderstand",
                item.originalLang,
                item.translatedLang,
                item.msg,
                item.translateMsg
        });
        Toast toast = Toast.makeText(ChatServiceController.getCurrentActivity(),
                LanguageManager.getLangByKey("105398"),
                Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, ChatServiceController.getInstance().getToastPosY());
        toast.show();
        UserManager.getInstance().addReportContent(item, 5);
    }

    //封号
    public static void banPlayer(String uid, int banTime, String banReason, boolean notice) {
        // notice selects a notice ban, banPlayerNoticeByIndex with code 6, over a plain ban,
        // banPlayerByIndex with code 2. unBanMessage undoes each one with the same code.
        if (notice) {//隐性禁言
            JniController.getInstance().excuteJNIVoidMethod("banPlayerNoticeByIndex", new Object[]{
                    uid,
                    banTime,
                    banReason,
            });
            UserManager.getInstance().addRestrictUser(uid, 6);
        } else {
            JniController.getInstance().excuteJNIVoidMethod("banPlayerByIndex", new Object[]{
                    uid,
                    banTime,
                    banReason,
            });
            UserManager.getInstance().addRestrictUser(uid, 2);
        }
    }

    public static void viewRallyInfo(String dialog) {
        doHostAction("viewRallyInfo", "", "", dialog, true);
    }

    /**
     * Posts the same host action as viewAllianceTaskShare, with no arguments.
     */
    public static void viewLotteryShare() {
        doHostAction("viewAllianceTaskShare", "", "", "", true);
    }

    public static void viewAllianceTaskShare() {
        doHostAction("viewAllianceTaskShare", "", "", "", true);
    }

    /**
     * Only queries native code; unlike the host actions, it does not switch to the game.
     */
    public static void getRedPackageStatus(String dialog) {
        SDKLog.d(TAG, "REDPACKAGE getRedPackageStatus attachmentId:" + dialog);
        JniController.getInstance().excuteJNIVoidMethod("getRedPackageStatus", new Object[]{dialog});
    }

    public static void pickRedPackage(MsgItem item) {
        SDKLog.d(TAG, "REDPACKAGE pickRedPackage attachmentId:" + item.attachmentId);
        // With the new red-package UI, the detail screen opens inside chat with the action name as
        // its mode; otherwise the game handles the action and is brought forward.
        if (RedPackageManager.isNewUIEnable()) {
            RedPackageManager.showRedPackageDetail(ChatServiceController.getCurrentActivity(), item, "pickRedPackage");
        } else {
            doHostAction("pickRedPackage", "", "", item.attachmentId, true);
        }
    }

    public static void viewRedPackage(MsgItem item) {
        SDKLog.d(TAG, "REDPACKAGE viewRedPackage" + item.attachmentId);
        if (RedPackageManager.isNewUIEnable()) {
            RedPackageManager.showRedPackageDetail(ChatServiceController.getCurrentActivity(), item, "viewRedPackage");
        } else {
            doHostAction("viewRedPackage", "", "", item.attachmentId, true);
        }
    }

    public static void viewAllianceTreasure(String dialog) {
        doHostAction("viewAllianceTreasure", "", "", dialog, true);
    }

    public static void gotoCoordinate(String xText, String yText) {
        // Inside PVE the jump is refused. A localized notice is posted to the main looper so the
        // dialog is built on the UI thread, and the method returns.
        if (ChatMainActivity.isInPve()) {
            new Handler(Looper.getMainLooper()).post(() -> {
                String desNotice = LanguageManager.getLangByKey("52630031");
                MessageManager.showChatNotice(ChatServiceController.getCurrentActivity(), desNotice, new MessageManager.OnMessageDialogClickListener() {
                    @Override
                    public void onOkClick(Dialog dialog) {
                        // OK only cancels the dialog; the other callbacks do nothing.
                        dialog.cancel();
                    }

                    @Override
                    public void onCancelClick(Dialog dialog) {

                    }

                    @Override
                    public void onDialogDismiss(DialogInterface dialog) {

                    }

                    @Override
                    public void onDialogShowed(DialogInterface dialog) {

                    }
                });
            });
            return;
        }
        // When isInHolyLandBattleRoom is true, the request is dropped with only a debug log and no
        // notice.
        if (ChatServiceController.getInstance().isInHolyLandBattleRoom()) {
            SDKLog.d(TAG, "在寒霜战场，不跳转");
            return;
        }
        // Coordinates travel as text in the two extra slots, and false goes into the return2chat
        // slot.
        doHostAction("gotoCoordinate", xText, yText, "", false);
    }

    /**
     * roomName is sent as both the first and third argument, and members become one uid string
     * through UserManager.createUidStr; the last two fixed arguments are "" and 0.
     */
    public static void createGroup(String roomName, ArrayList<String> members) {
        JniController.getInstance().excuteJNIVoidMethod("createChatRoom", new Object[]{
                roomName,
                UserManager.getInstance().createUidStr(members),
                roomName,
                "",
                0
        });
    }

    public static void renameGroup(String roomKey, String roomName) {
        JniController.getInstance().excuteJNIVoidMethod("modifyChatRoomName", new Object[]{
                roomKey,
                roomName
        });
    }

    /**
     * Both the names and the uids of the members are sent, each joined into one string by
     * UserManager.
     */
    public static void addMembers(String roomKey, ArrayList<String> newMembers) {
        JniController.getInstance().excuteJNIVoidMethod("inviteChatRoomMember", new Object[]{
                roomKey,
                UserManager.getInstance().createNameStr(newMembers),
                UserManager.getInstance().createUidStr(newMembers)
        });
    }

    /**
     * Same argument layout as addMembers, sent under kickChatRoomMember.
     */
    public static void kickMembers(String roomKey, ArrayList<String> newMembers) {
        JniController.getInstance().excuteJNIVoidMethod("kickChatRoomMember", new Object[]{
                roomKey,
                UserManager.getInstance().createNameStr(newMembers),
                UserManager.getInstance().createUidStr(newMembers)
        });
    }

    public static void quitGroup(String roomKey) {
        JniController.getInstance().excuteJNIVoidMethod("quitChatRoom", new Object[]{
                roomKey,
        });
    }

    public static void banMessage() {
    }

    /**
     * The cast unboxes the JNI result, so a null or non-Integer return throws.
     * HornMessageHelper.checkHorn treats any nonzero value as a ban and catches such exceptions.
     */
    public static int getHornBanedTime() {
        return (int) JniController.getInstance().excuteJNIMethod("getHornBanedTime", null);
    }

    /**
     * HornMessageHelper reads 0 as a free horn and a positive value as the corn price. The result
     * is unboxed in the same way as in getHornBanedTime.
     */
    public static int isHornEnough() {
        return (int) JniController.getInstance().excuteJNIMethod("isHornEnough", null);
    }

    /**
     * number is the amount checked; the Boolean result is unboxed from the JNI return, so a null
     * return throws.
     */
    public static boolean isCornEnough(int number) {
        return (boolean) JniController.getInstance().excuteJNIMethod("isCornEnough", new Object[]{number});
    }


    public static void showEmojSubscribActivity() {
        try {
            // Reads the currentActivity field directly. Any exception is logged and not rethrown.
            ServiceInterface.showEmojSubscribActivity(ChatServiceController.currentActivity);
        } catch (Exception e) {
            SDKLog.e(TAG, "showEmojSubscribActivity", e);
        }

    }

    /**
     * The game receives attachmentId and is shown afterwards.
     */
    public static void commonMessageClick(String attachmentId) {
        doHostAction("commonMessageClick", "", "", attachmentId, true);
    }
}
