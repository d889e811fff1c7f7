/*
 * Runs the whole startup once against the local chat server, which sends ecg_chat_horn as on.
 * After initSwitch, the test waits for the websocket login frame. It then checks that the chat
 * service is initialised, the switch is loaded, success is reported to the engine, the chat config
 * is parsed, the socket is open on the server's own URL, and the host window keeps the screen on.
 */
package com.dalrolio.chatservice.ndk;

import static com.dalrolio.chatservice.ChatTestSupport.initSwitch;
import static com.dalrolio.chatservice.ChatTestSupport.received;
import static com.dalrolio.chatservice.ChatTestSupport.startGame;
import static com.dalrolio.chatservice.ChatTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.WindowManager;

import com.dalrolio.chatserver.ChatServer;
import com.dalrolio.chatservice.chatui.mamager.ChatServiceManager;
import com.dalrolio.chatservice.config.ConfigManager;
import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.net.WebSocketManager;

import org.cocos2dx.lib.Cocos2dxEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ECGNaviteAdapterTest {
    @Test
    public void initSwitchLoadsSwitchesAndConfigThenConnects() {
        ChatServer server = startGame();
        server.switches.put("ecg_chat_horn", true);

        initSwitch();
        waitFor("the websocket login", () -> received(server, "\"cmd\":\"login\""));

        assertTrue(ChatServiceManager.hasInitChatService());
        assertTrue(SwitchManager.isEnable("ecg_chat_horn"));
        // Cocos2dxEngine keeps each call into the engine as a text line, so the switch-done
        // callback is matched by its string.
        assertTrue(Cocos2dxEngine.calls().contains("onChatSwitchInitFinished(true)"));
        assertTrue(ConfigManager.getInstance().isInitResult());
        // 2000 is the trigger count carried by the config the local server serves, which shows the
        // chat setting was parsed from it.
        assertEquals(2000, ConfigManager.getInstance().getChatSetting().getDeleteOldChatDataTriggerCount());
        assertEquals(WebSocketManager.STATE_OPEN, WebSocketManager.getInstance().getState());
        assertEquals(server.webSocketUrl(), WebSocketManager.getInstance().getCurrentServerInfo());
        assertTrue((ChatServiceController.hostActivity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }
}
