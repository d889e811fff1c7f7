/*
 * Checks how SwitchManager settles feature switches once the shared test support has started the
 * game, the local chat server and the switch init, and the websocket login frame has reached that
 * server. The first test mixes three sources: values the server sends, values passed to
 * initSwitch, and built-in defaults. It then changes switches at runtime through ECGNaviteAdapter.
 * The second test makes the server fail one switch query and checks the retry count and the order
 * of listener calls.
 */
package com.dalrolio.chatservice.gswitch;

import static com.dalrolio.chatservice.ChatTestSupport.initSwitch;
import static com.dalrolio.chatservice.ChatTestSupport.received;
import static com.dalrolio.chatservice.ChatTestSupport.startGame;
import static com.dalrolio.chatservice.ChatTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalrolio.chatserver.ChatServer;
import com.dalrolio.chatservice.ndk.ECGNaviteAdapter;
import com.dalrolio.chatservice.ndk.ECGUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SwitchManagerTest {
    @Test
    public void nativeSwitchesWinOverServerSwitchesAndDefaults() {
        ChatServer server = startGame();
        server.switches.put("ecg_chat_horn", true);
        server.switches.put("ecg_chat_translate", true);

        // The server sends ecg_chat_horn as true, but this call gives false; the first assertion
        // below shows the value passed here wins.
        initSwitch("ecg_chat_horn", "false", "forum_android", "TRUE");
        waitFor("the websocket login", () -> received(server, "\"cmd\":\"login\""));

        assertFalse(SwitchManager.isEnable("ecg_chat_horn"));
        assertTrue(SwitchManager.isEnable("ecg_chat_translate"));
        assertTrue(ECGUtils.timeLineEnable());
        // ecg_game_diable_idle is neither put on the server nor passed to initSwitch, so its true
        // comes from a default; a name nobody knows counts as disabled.
        assertTrue(SwitchManager.isEnable("ecg_game_diable_idle"));
        assertTrue(SwitchManager.isDisable("no_such_switch"));

        ECGNaviteAdapter.notifyUserSettingSwitchChange("ecg_chat_translate", false);
        assertFalse(SwitchManager.isEnable("ecg_chat_translate"));
        ECGNaviteAdapter.setFormatMessageDisable(true);
        assertFalse(ECGUtils.formatMessageEnable());
        // Puts the format-message flag back so later tests in the same JVM start with formatting
        // enabled.
        ECGNaviteAdapter.setFormatMessageDisable(false);
    }

    @Test
    public void aFailingSwitchServerIsAskedAgainAndListenersWait() {
        ChatServer server = startGame();
        // One switch request fails, so the manager has to ask again; that is why two queries are
        // expected below.
        server.switchFailures.set(1);
        List<String> events = new ArrayList<>();
        SwitchManager.addSingleListener(new SwitchManager.Listener() {
            @Override
            public void onBefore() {
                events.add("before");
            }

            @Override
            public void onAfter() {
                events.add("after");
            }
        });

        initSwitch();
        waitFor("the websocket login", () -> received(server, "\"cmd\":\"login\""));

        assertEquals(2, countSwitchQueries(server));
        assertTrue(SwitchManager.isInitSuccess());
        // Both queries happen, yet the listener records exactly one before/after pair around the
        // load that succeeds.
        assertEquals("[before, after]", events.toString());
    }

    /**
     * Counts the switch POSTs the server logged, reading the list under its own monitor as the
     * other tests here do.
     */
    private static int countSwitchQueries(ChatServer server) {
        int count = 0;
        synchronized (server.received) {
            for (String request : server.received) {
                count += request.equals("POST /api/v1") ? 1 : 0;
            }
        }
        return count;
    }
}
