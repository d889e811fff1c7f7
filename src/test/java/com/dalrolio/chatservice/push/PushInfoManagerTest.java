/*
 * Checks that PushInfoManager holds push tokens while the chat config is not loaded and posts them
 * once it is. The test forces the config back to not initialised, hands over two FCM tokens, runs
 * initSwitch, and then counts bindToken POSTs on the local server. A later Amazon token is posted
 * straight away.
 */
package com.dalrolio.chatservice.push;

import static com.dalrolio.chatservice.ChatTestSupport.initSwitch;
import static com.dalrolio.chatservice.ChatTestSupport.received;
import static com.dalrolio.chatservice.ChatTestSupport.startGame;
import static com.dalrolio.chatservice.ChatTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dalrolio.chatserver.ChatServer;
import com.dalrolio.chatservice.config.ConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushInfoManagerTest {
    private static long posts(ChatServer server) {
        synchronized (server.received) {
            return server.received.stream().filter(r -> r.equals("POST /mobilePush/bindToken")).count();
        }
    }

    @Test
    public void tokensBeforeTheConfigAreCachedThenPostedOnce() throws Exception {
        ChatServer server = startGame();
        // A fresh process: the chat config is not loaded yet (earlier tests of this JVM loaded it).
        java.lang.reflect.Field hasInit = ConfigManager.class.getDeclaredField("hasInit");
        hasInit.setAccessible(true);
        // Sets hasInit to false through reflection so the uploads below are treated as arriving
        // before the config loads.
        hasInit.set(ConfigManager.getInstance(), false);
        PushInfoManager.uploadGoogleFcmPush("old-token", "start");
        // The refreshed token replaces the earlier one, so only "fcm-token" is posted later and
        // "old-token" never is.
        PushInfoManager.uploadGoogleFcmPush("fcm-token", "refresh");
        assertFalse(received(server, "bindToken"));

        initSwitch();
        waitFor("the token post", () -> received(server, "\"token\":\"fcm-token\""));
        // Gives a duplicate post time to arrive before the test checks there is exactly one.
        Thread.sleep(300);
        assertEquals(1, posts(server));
        assertFalse(received(server, "old-token"));

        PushInfoManager.uploadAmazonPush("adm-token", "login");
        waitFor("the second post", () -> received(server, "\"platForm\":\"amazon\""));
    }
}
