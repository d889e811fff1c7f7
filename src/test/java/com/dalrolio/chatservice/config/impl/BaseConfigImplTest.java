/*
 * Feeds config JSON to BaseConfigImpl.parseConfig and checks the settings and websocket url it
 * stores. Absent sections keep their defaults and the parse still succeeds. A malformed section
 * makes the parse return false, yet the url from that same config is still taken.
 */
package com.dalrolio.chatservice.config.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalrolio.chatserver.ChatServer;
import com.dalrolio.chatservice.config.ConfigManager;
import com.dalrolio.chatservice.net.WebSocketUrlManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseConfigImplTest {
    @Test
    public void missingSectionsKeepTheirDefaults() throws Exception {
        JSONObject config = ChatServer.defaultConfig("ws://127.0.0.1:1");
        config.remove("deleteOldChatData");
        config.remove("userSetting");
        // Alliance push is set to false first, so that with userSetting removed the check can show
        // the value was left untouched.
        ConfigManager.getInstance().getUserSetting().setAlliancePush(false);

        assertTrue(BaseConfigImpl.parseConfig(config));

        assertEquals(0, ConfigManager.getInstance().getChatSetting().getDeleteOldChatDataTriggerCount());
        assertFalse(ConfigManager.getInstance().getUserSetting().isAlliancePush());
        assertEquals(60, ConfigManager.getInstance().getChatSetting().getVoiceMaxDuration());
        // The selected websocket url is the address the default config was built with.
        assertEquals("ws://127.0.0.1:1", WebSocketUrlManager.getInstance().select());
    }

    @Test
    public void aBrokenSectionStopsTheParseThere() throws Exception {
        JSONObject config = ChatServer.defaultConfig("ws://127.0.0.1:2");
        // An empty userSetting object counts as a broken section.
        config.put("userSetting", new JSONObject());
        config.put("url", new JSONObject().put("websocket", new org.json.JSONArray().put("ws://127.0.0.1:3")));

        assertFalse(BaseConfigImpl.parseConfig(config));
        // A null config also returns false.
        assertFalse(BaseConfigImpl.parseConfig(null));

        assertEquals("ws://127.0.0.1:3", WebSocketUrlManager.getInstance().select());
        // The url manager hands out the configured url once and returns null after that.
        assertNull(WebSocketUrlManager.getInstance().select());
    }
}
