/*
 * Exercises the pop-up menu that a tapped chat message opens. In the first test another player
 * posts a line in the kingdom room. The test then opens the menu four times and picks entries by
 * their localized titles. Each effect is checked in turn: clipboard text, a translation fetched
 * over the server's translate path and shown in the row, an engine report call with a toast, and a
 * shield call with a block list entry. The second test opens a floating team panel through the
 * native adapter, sends a line from it and copies it from a one-entry menu. The fields main and
 * list are set in the first test, and position, row and tapMessage only work after that.
 */
package com.dalrolio.ecg.chatui;

import static com.dalrolio.chatservice.ChatTestSupport.received;
import static com.dalrolio.chatservice.ChatTestSupport.waitFor;
import static com.dalrolio.ecg.chatui.ChatUITestSupport.open;
import static com.dalrolio.ecg.chatui.ChatUITestSupport.png;
import static com.dalrolio.ecg.chatui.ChatUITestSupport.startChat;
import static com.dalrolio.ecg.chatui.ChatUITestSupport.waitOutTheSendInterval;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrolio.chatserver.ChatServer;
import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.model.ConfigManager;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.chatservice.ndk.ECGNaviteAdapter;
import com.dalrolio.ecg.chatui.activity.ChatMainActivity;
import com.dalrolio.ecg.chatui.adapter.ChatAdapter;
import com.dalrolio.ecg.chatui.lib.R;

import org.cocos2dx.lib.Cocos2dxEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class MessageActionsTest {
    private ChatMainActivity main;
    private RecyclerView list;

    @Test
    public void theMenuOfAnotherPlayersMessageCopiesTranslatesReportsAndShields() throws Exception {
        ChatServer server = startChat();
        // The game's language, as the engine gives it when the chat first asks.
        ConfigManager.getInstance().gameLang = "en";
        OtherPlayer brenna = new OtherPlayer(server);
        brenna.say("hallo freunde", MsgItem.POST_TEXT, null);
        main = open(0, ChatMainActivity.class);
        list = main.findViewById(R.id.ecg_chatui_chat_list);
        // position() stays -1 until the adapter holds the line, so this waits for both delivery
        // and display.
        waitFor("the message", () -> position() >= 0);
        // The MsgItem is taken once, and the translation is later read from this same object.
        MsgItem item = ((ChatAdapter) list.getAdapter()).getItem(position()).getMessage().getMessage();

        ViewGroup menu = tapMessage();
        png(menu, "chat_message_actions");
        choose(menu, "105304");
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hallo freunde", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        choose(tapMessage(), "105326");
        // The model field is awaited first and the view second, because the row only shows the
        // text once the list has bound it again.
        waitFor("the translation", () -> "hello friends".equals(item.translateMsg));
        assertTrue(received(server, "/translate/google_cok"));
        waitFor("the translation in the row", () -> shows(row(), "hello friends"));

        choose(tapMessage(), "105313");
        // Using calls().toString() as the message makes a failure print every recorded engine
        // call.
        assertTrue(Cocos2dxEngine.calls().toString(), Cocos2dxEngine.calls().contains("reportPlayerChatContent(2002, Brenna)"));
        assertEquals("Reported. Thank you.", ShadowToast.getTextOfLatestToast());

        choose(tapMessage(), "105312");
        assertTrue(Cocos2dxEngine.calls().toString(), Cocos2dxEngine.calls().contains("shieldPlayer(2002)"));
        assertTrue(UserManager.getInstance().getBlockList().contains("2002"));
        brenna.closeBlocking();
    }

    @Test
    public void aTapOnALineOfTheTeamPanelOffersItsCopy() throws Exception {
        startChat("cs_custom_room_socket");
        // A team of its own: an earlier test's team panel keeps its lines in this JVM.
        ECGNaviteAdapter.openSmallWindowChatView("team_6", 0, 0, 300, 400);
        View host = ChatServiceController.hostActivity.getWindow().getDecorView();
        waitFor("the team panel", () -> host.findViewById(R.id.ecg_chatui_float_input_edit) != null);
        waitOutTheSendInterval();
        ((EditText) host.findViewById(R.id.ecg_chatui_float_input_edit)).setText("Hold the bridge");
        host.findViewById(R.id.ecg_chatui_float_input_message).performClick();
        waitFor("the line", () -> host.findViewById(R.id.ecg_chatui_chat_float_message_content) != null);

        host.findViewById(R.id.ecg_chatui_chat_float_message_content).performClick();
        waitFor("the menu", () -> true);
        // Robolectric's application shadow records the latest PopupWindow, and its content view is
        // the group of menu entries.
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // A line of the team panel offers a single entry, the one chosen next.
        assertEquals(1, menu.getChildCount());
        choose(menu, "105304");

        ClipboardManager clipboard = (ClipboardManager) host.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Hold the bridge", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /**
     * Gives the index of the first row whose message text is "hallo freunde", or -1. It scans anew
     * on each call, so rows inserted above the line do not leave a stale index.
     */
    private int position() {
        ChatAdapter adapter = (ChatAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if ("hallo freunde".equals(adapter.getItem(i).getMessage().getMessage().msg)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Scrolls first because a holder exists only for laid-out positions. With position -1 the wait
     * cannot succeed, so callers use this only once position() has been seen at 0 or more.
     */
    private View row() {
        int position = position();
        list.scrollToPosition(position);
        waitFor("its row", () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Depth-first search for a visible TextView with exactly this text. isShown also requires
     * every ancestor to be visible, so text inside a hidden view does not count.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        // The loop condition checks instanceof on every round, so a leaf view runs no iterations.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Taps the message's bubble; the menu it opens. */
    private ViewGroup tapMessage() {
        row().findViewById(R.id.ecg_chatui_chat_message_content_container).performClick();
        waitFor("the menu", () -> true);
        return (ViewGroup) shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * Matches entries by their localized title, so the test does not depend on menu order. Every
     * child is cast to TextView, so a non-text entry would throw ClassCastException. If no title
     * matches, the AssertionError names the title sought.
     */
    private static void choose(ViewGroup menu, String key) {
        String title = LanguageManager.getLangByKey(key);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View action = menu.getChildAt(i);
            if (title.equals(((TextView) action).getText().toString())) {
                action.performClick();
                waitFor("the action", () -> true);
                return;
            }
        }
        throw new AssertionError("no action " + title + " in the menu");
    }
}
