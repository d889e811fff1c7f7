/*
 * Turns on mixed text and emoji input, then tests the emoji manager. It checks that the manager
 * finds emoji tokens in text, tells emoji-only text apart from mixed text and turns emojis into
 * image spans. It also checks that the emoji tip stops showing after a set number of clicks.
 */
package com.dalrolio.chatservice.emoj;

import static com.dalrolio.chatservice.ChatTestSupport.initSwitch;
import static com.dalrolio.chatservice.ChatTestSupport.received;
import static com.dalrolio.chatservice.ChatTestSupport.startGame;
import static com.dalrolio.chatservice.ChatTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.dalrolio.chatserver.ChatServer;
import com.dalrolio.chatservice.controller.ChatServiceController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmojiManagerTest {
    private static final String SMILE = "[smile]";

    @Test
    public void emojisAreFoundAndShownAsImages() {
        ChatServer server = startGame();
        // The switch must be set before initSwitch reads the switches.
        server.switches.put("ecg_text_emoji_mixed_input", true);
        initSwitch();
        waitFor("the chat login", () -> received(server, "\"cmd\":\"login\""));
        EmojiManager emojis = EmojiManager.getInstance();
        assertFalse(emojis.getEmojis().isEmpty());
        assertEquals(1, emojis.findAllEmojis("gg " + SMILE + " wp").size());
        assertTrue(EmojiManager.isOnlyEmojis(SMILE + " " + SMILE));
        assertFalse(EmojiManager.isOnlyEmojis("gg " + SMILE));

        SpannableString text = new SpannableString("gg " + SMILE);
        // The replacement works in place on the spannable, adding one image span for the single
        // emoji.
        emojis.replaceWithImages(ChatServiceController.hostActivity, text, 1f, 30f);
        assertEquals(1, text.getSpans(0, text.length(), ImageSpan.class).length);

        // The config asks for 3 red-point showings; the tip shows while fewer than 3 + 1 clicks were made.
        int shown = 0;
        // Clicks until the tip stops showing, capped at 10 so the loop still ends if the tip keeps
        // showing.
        while (emojis.isShowEmojiTip() && shown < 10) {
            emojis.onEmojiClick();
            shown++;
        }
        assertEquals(4, shown);
    }
}
