/*
 * Renders a common game message into chat text and follows its clicks back to the game. The
 * attachment id carries JSON with replace words and click info. The first test turns on the click
 * switch, renders the span, clicks it and expects a click report to the server. The second sends a
 * wait-type message through gotoGame and answers it from the game side with a tip.
 */
package com.dalrolio.chatservice.chatui.message;

import static com.dalrolio.chatservice.ChatTestSupport.initSwitch;
import static com.dalrolio.chatservice.ChatTestSupport.received;
import static com.dalrolio.chatservice.ChatTestSupport.startGame;
import static com.dalrolio.chatservice.ChatTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spannable;
import android.widget.TextView;

import com.dalrolio.chatserver.ChatServer;
import com.dalrolio.chatservice.chatui.helper.CommonMessageHelper;
import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.ndk.ECGNaviteAdapter;

import org.cocos2dx.lib.Cocos2dxEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A common message from the game as chat renders it, and its clicks back to the game. */
@RunWith(RobolectricTestRunner.class)
public class MessageExtraTest {
    /**
     * The {0} placeholder in the message is replaced by the content of the replaceWords entry, so
     * the rendered text reads "Rally at X:12 Y:40". The word and the whole content both carry the
     * same click param.
     */
    private static final String EXTRA = "{\"contentInfo\":{\"textColor\":\"#ffffff\",\"replaceWords\":["
            + "{\"content\":\"X:12 Y:40\",\"color\":\"#ff0000\",\"clickInfo\":{\"jumpType\":1,\"param\":\"march:12:40\"}}],"
            + "\"clickInfo\":{\"jumpType\":1,\"param\":\"march:12:40\"}}}";

    /**
     * Builds a message from uid 2002 with the given post type, the placeholder text and the extra
     * as its attachment id.
     */
    private static MsgItem message(int post) {
        MsgItem item = new MsgItem();
        item.uid = "2002";
        item.post = post;
        item.msg = "Rally at {0}";
        item.attachmentId = EXTRA;
        return item;
    }

    @Test
    public void contentIsRenderedAndAClickGoesToTheGame() {
        ChatServer server = startGame();
        // The click switch must be set before initSwitch reads the switches.
        server.switches.put("ecg_universal_message_format_39_40_click", true);
        initSwitch();
        waitFor("the chat login", () -> received(server, "\"cmd\":\"login\""));
        MsgItem item = message(MsgItem.POST_COMMON);
        Spannable span = CommonMessageHelper.getMessageSpan(item);
        assertEquals("Rally at X:12 Y:40", span.toString());
        MessageClickSpan[] clicks = span.getSpans(0, span.length(), MessageClickSpan.class);
        assertTrue(clicks.length > 0);

        // Clicking the first span asks the game for a host action with the click param. Chat then
        // reports the click to the server, seen as ECGClickPost3940.
        clicks[0].onClick(new TextView(ChatServiceController.hostActivity));
        assertTrue(Cocos2dxEngine.calls().contains("doHostAction(commonMessageClick, , , march:12:40, true)"));
        waitFor("the click report", () -> received(server, "ECGClickPost3940"));
    }

    @Test
    public void waitClickIsAnsweredByTheGame() {
        startGame();
        initSwitch();
        MsgItem item = message(MsgItem.POST_GAME_SHARE_WAIT);
        // A wait-type message sends the param to the game through commonMessageClick, which runs
        // on the GL thread, and then waits for the game's answer.
        MessageExtra.gotoGame(ChatServiceController.hostActivity, item);
        Cocos2dxEngine.drainGLThread();
        assertTrue(Cocos2dxEngine.calls().contains("commonMessageClick(march:12:40)"));

        // A result for another param is ignored. Only the matching param shows its message as a
        // tip dialog.
        ECGNaviteAdapter.notifyClickGameShareMessageResult("other", false, "ignored");
        ECGNaviteAdapter.notifyClickGameShareMessageResult("march:12:40", false, "Troops on the way");
        waitFor("the tip", () -> ShadowDialog.getLatestDialog() != null);
        android.view.ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        assertEquals("Troops on the way", ((TextView) content.getChildAt(0)).getText().toString());
    }
}
