/*
 * Turns on four logging switches on the chat server, then checks that the config sets the SDK log
 * level to 3, that the connect step reaches the engine as a BI event, that reportChat posts a
 * client log to the server, and that sending a message and loading an ad each post an event log to
 * the engine.
 */
package com.dalrolio.chatservice.chatui.log;

import static com.dalrolio.chatservice.ChatTestSupport.initSwitch;
import static com.dalrolio.chatservice.ChatTestSupport.received;
import static com.dalrolio.chatservice.ChatTestSupport.startGame;
import static com.dalrolio.chatservice.ChatTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalrolio.chatserver.ChatServer;
import com.dalrolio.chatservice.ndk.ECGNaviteAdapter;

import org.cocos2dx.lib.Cocos2dxEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Log levels from the config, client-log posts to the chat server and event dots to the engine. */
@RunWith(RobolectricTestRunner.class)
public class LogReportManagerTest {
    /**
     * Matches by prefix, since only the start of each recorded call is checked.
     */
    private static boolean engineGot(String start) {
        return Cocos2dxEngine.calls().stream().anyMatch(c -> c.startsWith(start));
    }

    @Test
    public void logsGoToTheChatServerAndDotsToTheEngine() {
        ChatServer server = startGame();
        for (String name : new String[]{"ecg_use_new_chat_ui_log", "logSendFirstMessageTime", "log_seawar_chat_stuck",
                "ecg_admob_post_event"}) {
            server.switches.put(name, true);
        }
        initSwitch();
        waitFor("the chat login", () -> received(server, "\"cmd\":\"login\""));
        assertEquals(3, SDKLog.getLevel());
        assertTrue(Cocos2dxEngine.calls().stream().anyMatch(c -> c.startsWith("nativeSendBiEvent(ECGChatConnectInvoker, ")
                && c.contains("\"action\":\"init\"")));

        LogReportManager.reportChat(true);
        waitFor("the client log", () -> received(server, "UseNewChatRate"));

        // The first message sent, here post 41 into channel type 1003, is what the
        // logSendFirstMessageTime switch reports.
        ECGNaviteAdapter.sendMessageCommonMethod("{\"channelType\":1003,\"channelId\":\"c\",\"post\":41,\"content\":\"x\",\"extra\":{}}");
        assertTrue(engineGot("postEventlog(ECGLogSendFirstMessageTime, {\"event\":\"ECGLogSendFirstMessageTime\""));
        ECGNaviteAdapter.initAdMob("unit-1");
        assertTrue(engineGot("postEventlog(ECGGoogleAds, {\"googleAdsTag\":\"GoogleAdsRequestCostTime\""));
    }
}
