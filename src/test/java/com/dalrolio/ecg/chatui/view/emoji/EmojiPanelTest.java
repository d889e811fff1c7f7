/*
 * Checks the chat input's emoji panel in Robolectric. An emoji picked from the panel is inserted
 * at the cursor as a text code and sent with the typed text. A sticker is sent straight away as
 * its own message and leaves the input alone. Both tests confirm delivery by polling the test chat
 * server for the sent content.
 */
package com.dalrolio.ecg.chatui.view.emoji;

import static com.dalrolio.chatservice.ChatTestSupport.received;
import static com.dalrolio.chatservice.ChatTestSupport.waitFor;
import static com.dalrolio.ecg.chatui.ChatUITestSupport.open;
import static com.dalrolio.ecg.chatui.ChatUITestSupport.png;
import static com.dalrolio.ecg.chatui.ChatUITestSupport.startChat;
import static com.dalrolio.ecg.chatui.ChatUITestSupport.waitOutTheSendInterval;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dalrolio.chatserver.ChatServer;
import com.dalrolio.ecg.chatui.activity.ChatMainActivity;
import com.dalrolio.ecg.chatui.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class EmojiPanelTest {
    @Test
    public void anEmojiPickedInThePanelIsTypedAndSent() throws Exception {
        ChatServer server = startChat("ecg_no_need_realname_auth", "ecg_text_emoji_mixed_input");
        ChatMainActivity main = open(0, ChatMainActivity.class);
        EditText input = main.findViewById(R.id.ecg_chatui_input_edit);
        input.setText("gg ");
        // The cursor sits after the three typed characters, so the picked emoji is appended,
        // giving gg [smile].
        input.setSelection(3);

        main.findViewById(R.id.ecg_chatui_input_emoji).performClick();
        EmojiPanel panel = main.findViewById(R.id.ecg_chatui_input_emoj_panel);
        assertTrue(panel.isShown());
        // The first emoji grid is the panel's first child's first child; the assertion below
        // requires its first cell to insert [smile].
        ViewGroup grid = (ViewGroup) ((ViewGroup) panel.getChildAt(0)).getChildAt(0);
        grid.getChildAt(0).performClick();
        assertEquals("gg [smile]", input.getText().toString());

        // Each send is made only after the send interval has passed.
        waitOutTheSendInterval();
        main.findViewById(R.id.ecg_chatui_input_message).performClick();
        waitFor("the emoji at the server", () -> received(server, "gg [smile]"));
        png(main.getWindow().getDecorView(), "chat_emoji_panel");
    }

    @Test
    public void aStickerTappedInThePanelIsSentAsItsOwnMessage() throws Exception {
        ChatServer server = startChat("ecg_no_need_realname_auth");
        ChatMainActivity main = open(0, ChatMainActivity.class);
        main.findViewById(R.id.ecg_chatui_input_emoji).performClick();
        EmojiPanel panel = main.findViewById(R.id.ecg_chatui_input_emoj_panel);
        ArrayList<View> stickers = new ArrayList<>();
        // Stickers are found by their content description, 100|smile here, rather than by their
        // position in the panel.
        panel.findViewsWithText(stickers, "100|smile", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);

        EditText input = main.findViewById(R.id.ecg_chatui_input_edit);
        String typed = input.getText().toString();

        waitOutTheSendInterval();
        stickers.get(0).performClick();
        // The sticker goes out as a message whose msg is its description and whose post is 303,
        // without any click on the send button.
        waitFor("the sticker at the server", () -> received(server, "\"msg\":\"100|smile\",\"post\":303"));
        // The input text is compared with what it held before the tap, so the sticker must not
        // change it.
        assertEquals(typed, input.getText().toString());
    }
}
