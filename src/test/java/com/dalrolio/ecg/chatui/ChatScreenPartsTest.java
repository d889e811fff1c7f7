/*
 * Exercises four parts of the chat screens against a local chat server: loading older private
 * messages from storage when the list is scrolled to the top, picking an alliance member from the
 * @ popup, sending a preset statement from the team panel, and the configured top notice that
 * opens its FAQ page. Each test starts through startChat and opens screens the way the engine
 * does, through open and next. The tests then wait on server receipts or adapter counts. The page
 * helper picks the pager's visible child by its left edge.
 */
package com.dalrolio.ecg.chatui;

import static com.dalrolio.chatservice.ChatTestSupport.initSwitch;
import static com.dalrolio.chatservice.ChatTestSupport.received;
import static com.dalrolio.chatservice.ChatTestSupport.waitFor;
import static com.dalrolio.ecg.chatui.ChatUITestSupport.next;
import static com.dalrolio.ecg.chatui.ChatUITestSupport.open;
import static com.dalrolio.ecg.chatui.ChatUITestSupport.startChat;
import static com.dalrolio.ecg.chatui.ChatUITestSupport.waitOutTheSendInterval;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalrolio.chatserver.ChatServer;
import com.dalrolio.chatservice.config.ConfigManager;
import com.dalrolio.chatservice.model.ChannelManager;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.ndk.ECGNaviteAdapter;
import com.dalrolio.ecg.chatui.activity.ChatActivity;
import com.dalrolio.ecg.chatui.activity.ChatMainActivity;
import com.dalrolio.ecg.chatui.adapter.ChatAdapter;
import com.dalrolio.ecg.chatui.adapter.ConversationAdapter;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.widget.ChatTabLayout;
import com.sobot.web.SobotWebViewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowListPopupWindow;

/** Parts of the chat screens: older messages, @-mentions, preset statements and the top notice. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class ChatScreenPartsTest {
    @Test
    public void scrollingToTheTopLoadsOlderMessagesFromTheDatabase() throws Exception {
        ChatServer server = startChat();
        OtherPlayer brenna = new OtherPlayer(server);
        brenna.tell("1001", "The oldest word");
        // The pause gives the first message an earlier time than the twenty that follow.
        Thread.sleep(1100);
        for (int i = 1; i <= 20; i++) {
            brenna.tell("1001", "Word " + i);
        }
        // 21 stored items: the oldest word plus Word 1 to Word 20, in the user channel keyed by
        // "2002".
        waitFor("the words stored", () -> ChannelManager.getInstance().getChannel(ChatChannel.CHANNEL_TYPE_USER, "2002").msgList.size() == 21);
        // A second pause keeps the message after the restart apart in time from the stored ones.
        Thread.sleep(1100);
        // The game starts again: the private chat is rebuilt from what comes and what was stored.
        server = startChat();
        // The earlier server object has been replaced, so a new other player connects to the new
        // server.
        brenna = new OtherPlayer(server);
        brenna.tell("1001", "Are you there?");
        ChatMainActivity main = open(0, ChatMainActivity.class);
        ((ChatTabLayout) main.findViewById(R.id.ecg_chatui_chat_tab_layout)).getTabAt(2).select();
        RecyclerView conversations = main.findViewById(R.id.ecg_chatui_custom_list);
        ConversationAdapter listed = (ConversationAdapter) conversations.getAdapter();
        // More than 4 rows means the private conversation has been listed; it is taken as the last
        // row.
        waitFor("the conversation listed", () -> listed.getItemCount() > 4);
        conversations.scrollToPosition(listed.getItemCount() - 1);
        // The row is clicked only once its view holder exists after the scroll.
        waitFor("its row", () -> conversations.findViewHolderForAdapterPosition(listed.getItemCount() - 1) != null);
        conversations.findViewHolderForAdapterPosition(listed.getItemCount() - 1).itemView.performClick();
        ChatActivity chat = next(ChatActivity.class);
        RecyclerView list = chat.findViewById(R.id.ecg_chatui_chat_list);
        ChatAdapter adapter = (ChatAdapter) list.getAdapter();
        // A page is 21 items: Word 1 to Word 20 plus "Are you there?", so the oldest word is not
        // yet shown and Word 1 is at position 0.
        waitFor("a page of messages", () -> adapter.getItemCount() == 21);
        assertEquals("Word 1", adapter.getItem(0).getMessage().getMessage().msg);

        // Scrolling to the top asks for the next older page from storage.
        list.smoothScrollToPosition(0);

        // 22 items: the 21 shown plus the oldest word, which is inserted at position 0.
        waitFor("the older message", () -> adapter.getItemCount() == 22);
        assertEquals("The oldest word", adapter.getItem(0).getMessage().getMessage().msg);
        brenna.closeBlocking();
    }

    @Test
    public void anAtPicksAnAllianceMemberAndTheSentTextCarriesTheAtList() throws Exception {
        ChatServer server = startChat();
        OtherPlayer brenna = new OtherPlayer(server);
        // Brenna's alliance message is what the @ popup is expected to list first.
        brenna.sayInAlliance("Ready when you are");
        waitFor("the alliance message", () -> ChannelManager.getInstance().getAllianceChannel().hasMessage());
        ChatMainActivity main = open(0, ChatMainActivity.class);
        ((ChatTabLayout) main.findViewById(R.id.ecg_chatui_chat_tab_layout)).getTabAt(1).select();
        // The condition is always true, so this serves only as a pause for the tab change.
        waitFor("the tab", () -> true);
        // The pager holds several pages as children with the same ids, so the shown one is picked
        // by position.
        View page = page(main.findViewById(R.id.ecg_chatui_chat_view_pager));
        EditText input = page.findViewById(R.id.ecg_chatui_input_edit);

        input.setText("Ride with me ");
        // Appending "@" to the text is what opens the member popup.
        input.getText().append("@");
        waitFor("the member list", () -> ShadowListPopupWindow.getLatestListPopupWindow() != null);
        ListPopupWindow members = ShadowListPopupWindow.getLatestListPopupWindow();
        assertEquals("Brenna", members.getListView().getAdapter().getItem(0));
        // Picking the first member turns the "@" into "@Brenna " in the input, as the server
        // receipt below shows.
        members.performItemClick(0);
        // An earlier send in this JVM could still be within the send interval and refuse this one.
        waitOutTheSendInterval();
        page.findViewById(R.id.ecg_chatui_input_message).performClick();

        waitFor("the text at the server", () -> received(server, "Ride with me @Brenna "));
        // The at list travels as a JSON string inside the message, hence the escaped quotes; it
        // must hold Brenna's name and uid 2002.
        assertTrue(server.received.toString(), received(server, "\"at\":\"[{\\\"atNameText\\\":\\\"Brenna\\\"")
                && received(server, "\\\"uid\\\":\\\"2002\\\"}]"));
        brenna.closeBlocking();
    }

    @Test
    public void aPresetStatementIsOfferedInTheTeamPanelAndSent() throws Exception {
        ChatServer server = startChat("cs_custom_room_socket");

        // Opening the team panel for "team_7" is expected to show its preset statements in a
        // popup.
        ECGNaviteAdapter.openSmallWindowChatView("team_7", 0, 0, 300, 400);
        waitFor("the preset statements", () -> ShadowListPopupWindow.getLatestListPopupWindow() != null
                && ShadowListPopupWindow.getLatestListPopupWindow().isShowing());
        ListPopupWindow presets = ShadowListPopupWindow.getLatestListPopupWindow();
        // Exactly one preset statement is expected.
        assertEquals(1, presets.getListView().getAdapter().getCount());

        waitOutTheSendInterval();
        presets.performItemClick(0);

        // The chosen statement must reach the server with msg "105110" and post 39.
        waitFor("the statement in the team room", () -> received(server, "\"msg\":\"105110\"") && received(server, "\"post\":39"));
    }

    @Test
    public void theTopNoticeOfTheConfigShowsAndOpensItsFaq() throws Exception {
        ChatServer server = startChat();
        // The notice goes into the server config before initSwitch, so the client gets it when the
        // config is fetched again.
        server.config.put("topNotice", new JSONObject().put("dialog", "9700101").put("faq", "faq_42"));
        initSwitch();
        // The screen is opened only after the chat setting reports the notice as open.
        waitFor("the config", () -> ConfigManager.getInstance().getChatSetting().isTopNoticeOpen());

        ChatMainActivity main = open(0, ChatMainActivity.class);

        View notice = main.findViewById(R.id.ecg_chatui_top_notice);
        assertTrue(notice.isShown());
        // The title shows the dialog value as it was configured.
        assertEquals("9700101", ((TextView) notice.findViewById(R.id.ecg_chatui_top_notice_title)).getText().toString());
        notice.performClick();
        // The FAQ page is started on the application, so the next started intent there is checked.
        Intent faq = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SobotWebViewActivity.class.getName(), faq.getComponent().getClassName());
        // The page URL must carry the faq id from the config, "faqId=faq_42".
        assertTrue(faq.getStringExtra(SobotWebViewActivity.EXTRA_URL), faq.getStringExtra(SobotWebViewActivity.EXTRA_URL).contains("faqId=faq_42"));
    }

    /** The page that the pager shows, or moves to. */
    private static View page(ViewPager pager) {
        // The shown child starts at the current index times the pager width; for a width W and
        // item 1, that is the child whose left edge is W.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return pager.getChildAt(i);
            }
        }
        // No child at that offset means the page is not laid out, and the test fails.
        throw new AssertionError("no page " + pager.getCurrentItem());
    }
}
