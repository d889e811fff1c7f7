/*
 * Starts the game and chat with chosen server switches, then checks the rules the chat takes from
 * the server's config: length and send-interval limits, per-channel limits, the language white
 * list, the daily etiquette dialog, rally expiry, the lord-showdown click and the last-message
 * pick. startChat sets each switch on the server before initSwitch, so the config fetched for the
 * chat login carries it.
 */
package com.dalrolio.chatservice.chatui.helper;

import static com.dalrolio.chatservice.ChatTestSupport.initSwitch;
import static com.dalrolio.chatservice.ChatTestSupport.received;
import static com.dalrolio.chatservice.ChatTestSupport.startGame;
import static com.dalrolio.chatservice.ChatTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.dalrolio.chatserver.ChatServer;
import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.maskword.MaskWordManager;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.TimeManager;

import java.util.Calendar;

import org.cocos2dx.lib.Cocos2dxEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The rules chat screens render and send by, as the chat server's config sets them. */
@RunWith(RobolectricTestRunner.class)
public class MessageRulesTest {
    private static void startChat(String... switches) {
        ChatServer server = startGame();
        for (String name : switches) {
            server.switches.put(name, true);
        }
        initSwitch();
        waitFor("the chat login", () -> received(server, "\"cmd\":\"login\""));
    }

    private static MsgItem message(String uid, int channelType, int post, String lang) {
        MsgItem item = new MsgItem();
        item.uid = uid;
        item.channelType = channelType;
        item.post = post;
        item.msg = "text";
        item.originalLang = lang;
        return item;
    }

    private static String repeat(int n) {
        // A fresh char array is all '\0', so the replace yields n copies of 'a'; repeat(3) is
        // "aaa".
        return new String(new char[n]).replace('\0', 'a');
    }

    @Test
    public void lengthAndIntervalLimitsFollowTheConfig() {
        startChat();
        // The padded text is 303 characters long but passes, so surrounding spaces are not counted
        // against the 300 limit, while 301 letters are over it.
        assertFalse(MessageLimitHelper.isLimit("  " + repeat(300) + " "));
        assertTrue(MessageLimitHelper.isLimit(repeat(301)));
        // Channel type "0" gets an interval of 2 between sends, type "1" an interval of 0.
        assertEquals(2, MessageLimitHelper.getLimitInterval("0"));
        assertEquals(0, MessageLimitHelper.getLimitInterval("1"));

        MessageLimitHelper.showLimitTip(ChatServiceController.hostActivity);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void perChannelLengthLimitsWithTheNewBaseConfig() {
        startChat("ecg_chat_new_base_config");
        assertFalse(MessageLimitHelper.isLimit(repeat(300), "0"));
        // With the new base config, channel "1" has its own limit: 200 letters pass and 201 do
        // not, while channel "0" still takes 300.
        assertTrue(MessageLimitHelper.isLimit(repeat(201), "1"));
        assertFalse(MessageLimitHelper.isLimit(repeat(200), "1"));
    }

    @Test
    public void languagesOutsideTheWhiteListAreMaskedInFilteredChannels() {
        startChat("ecg_chat_language_white_list");
        // Masked: another player's message in channel type 0 whose language, fr here, is outside
        // the list, or a horn post with no language; de passes, channel type 1 is not filtered,
        // and uid 1001, the signed-in player, is not masked.
        assertTrue(MaskWordManager.isMaskWord(message("2002", 0, 0, "fr")));
        assertTrue(MaskWordManager.isMaskWord(message("2002", 0, MsgItem.POST_HORN, "")));
        assertFalse(MaskWordManager.isMaskWord(message("2002", 0, 0, "de")));
        assertFalse(MaskWordManager.isMaskWord(message("2002", 1, 0, "fr")));
        assertFalse(MaskWordManager.isMaskWord(message("1001", 0, 0, "fr")));
    }

    @Test
    public void etiquetteNoticeShowsOncePerDay() {
        startChat();
        MaskWordManager.showDialog(ChatServiceController.hostActivity);
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        assertTrue(Cocos2dxEngine.calls().contains("getLangByKey(9711402)"));
        MaskWordManager.showDialog(ChatServiceController.hostActivity);
        // A second call the same day leaves the first dialog as the latest, so no new dialog was
        // made.
        assertSame(first, ShadowDialog.getLatestDialog());

        Calendar nextMonth = Calendar.getInstance();
        nextMonth.add(Calendar.MONTH, 1);
        // Server time a month ahead puts the next call on another day, so a new dialog appears;
        // finally puts the clock back because TimeManager is shared with every later test.
        TimeManager.getInstance().setServerTimeMS(nextMonth.getTimeInMillis());
        try {
            MaskWordManager.showDialog(ChatServiceController.hostActivity);
            assertNotSame(first, ShadowDialog.getLatestDialog());
        } finally {
            TimeManager.getInstance().setServerTimeMS(System.currentTimeMillis());
        }
    }

    @Test
    public void rallyLordShowdownAndLastMessage() {
        startChat("ecg_gray_expired_convocation_message");
        int now = TimeManager.getInstance().getCurrentTime();
        MsgItem rally = message("2002", 1, MsgItem.POST_RALLY, "en");
        // endTime is in the same units as getCurrentTime: 10 before now is expired, 600 after is
        // not.
        rally.attachmentId = "{\"teamUuid\":\"t5\",\"endTime\":" + (now - 10) + "}";
        assertTrue(RallyMessageHelper.isExpire(rally));
        assertEquals("t5", RallyMessageHelper.getTeamUuid(rally));
        rally.attachmentId = "{\"teamUuid\":\"t5\",\"endTime\":" + (now + 600) + "}";
        assertFalse(RallyMessageHelper.isExpire(rally));

        MsgItem showdown = message("2002", 1, MsgItem.POST_LORD_SHOWDOWN, "en");
        showdown.attachmentId = "{\"clickParam\":\"showdown:9\",\"isCanClick\":1,\"type\":1}";
        LordShowdownHelper.gotoGame(showdown);
        assertTrue(Cocos2dxEngine.calls().contains("doHostAction(commonMessageClick, , , showdown:9, true)"));

        ChatChannel channel = new ChatChannel(ChatChannel.CHANNEL_TYPE_ALLIANCE, "a7");
        MsgItem older = message("2002", 1, 0, "en");
        older.createTime = now - 50;
        MsgItem newer = message("2003", 1, 0, "en");
        newer.createTime = now - 5;
        // The newer message is added before the older one, and the result is the one with the
        // later createTime.
        channel.msgList.add(newer);
        channel.msgList.add(older);
        assertSame(newer, LastMessageHelper.getLastMessage(channel, false));
        assertNull(LastMessageHelper.getLastMessage(null));
    }
}
