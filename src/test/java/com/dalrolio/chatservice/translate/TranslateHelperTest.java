/*
 * Tests translation through TranslateManager and TranslateHelper against the local server's
 * /translate/google_cok endpoint. Engine translation requests report their id, text and detected
 * language back through Cocos2dxEngine and are cached, so repeating a request does not query the
 * server again. The second test checks which chat messages can be translated and which are
 * auto-translated into the game language.
 */
package com.dalrolio.chatservice.translate;

import static com.dalrolio.chatservice.ChatTestSupport.initSwitch;
import static com.dalrolio.chatservice.ChatTestSupport.received;
import static com.dalrolio.chatservice.ChatTestSupport.startGame;
import static com.dalrolio.chatservice.ChatTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalrolio.chatserver.ChatServer;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.ndk.ECGNaviteAdapter;

import org.cocos2dx.lib.Cocos2dxEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TranslateHelperTest {
    private static long requests(ChatServer server) {
        synchronized (server.received) {
            return server.received.stream().filter(r -> r.endsWith("/translate/google_cok")).count();
        }
    }

    @Test
    public void engineTranslationComesBackAndIsCached() {
        ChatServer server = startGame();
        initSwitch();
        waitFor("the chat login", () -> received(server, "\"cmd\":\"login\""));
        // The cache starts empty for this text and target language.
        assertNull(TranslateManager.getInstance().getTranslate("hallo freunde", "fr"));

        ECGNaviteAdapter.translate("t1", "hallo freunde", "fr");
        // The engine receives the request id, the translated text and the language the server
        // detected ("de").
        waitFor("the translation", () -> Cocos2dxEngine.calls().contains("translateResult(t1, bonjour amis, de)"));
        ECGNaviteAdapter.translate("t2", "hallo freunde", "fr");
        waitFor("the second answer", () -> Cocos2dxEngine.calls().contains("translateResult(t2, bonjour amis, de)"));
        // The second request for the same text and language was answered from the cache, so the
        // server saw only one request.
        assertEquals(1, requests(server));
        assertEquals("bonjour amis", TranslateManager.getInstance().getTranslate("hallo freunde", "fr").getMessage());
    }

    @Test
    public void chatMessagesOfOthersAreTranslatedIntoTheGameLanguage() {
        ChatServer server = startGame();
        Cocos2dxEngine.answer("getGameLanguage", "en");
        initSwitch();
        waitFor("the chat login", () -> received(server, "\"cmd\":\"login\""));
        MsgItem msg = new MsgItem();
        msg.uid = "2002";
        msg.msg = "danke hilfe";
        msg.originalLang = "de";
        assertTrue(TranslateHelper.isTranslateEnable(msg));
        TranslateHelper.setInChat(true);
        // Another player's German message in an English game can be translated, and while the chat
        // is open it is translated automatically.
        assertTrue(TranslateHelper.isAutoTranslateEnable(msg));
        msg.originalLang = "en";
        // A message already in the game language is not auto-translated.
        assertFalse(TranslateHelper.isAutoTranslateEnable(msg));
        TranslateHelper.setInChat(false);

        TranslateHelper.translate(msg, null);
        waitFor("the translation", () -> TranslateHelper.hasTranslated(msg));
        // The message was set to "en" above, and the translation reply replaced that with the
        // detected "de".
        assertEquals("de", msg.originalLang);

        MsgItem own = new MsgItem();
        own.uid = "1001";
        own.msg = "hallo";
        // The player's own messages (uid 1001) and horn posts cannot be translated.
        assertFalse(TranslateHelper.isTranslateEnable(own));
        MsgItem horn = new MsgItem();
        horn.uid = "2002";
        horn.msg = "hallo";
        horn.post = MsgItem.POST_HORN;
        assertFalse(TranslateHelper.isTranslateEnable(horn));
    }
}
