/*
 * Tests the kingdom conversation and the screens reached from it. The checks cover row types for
 * each message kind, a sent text and its echo, the horn banner and horn ban, and draft keeping.
 * Further tests cover the send interval refusal, link and game-share clicks, and the world
 * championship team conversation with its room join and leave. Each test starts through startChat,
 * opens the main screen the way the engine does, and waits on server receipts, adapter rows or
 * recorded engine calls. The helpers find a message's adapter position and check whether a list
 * holds a given text whose send state is not 0.
 */
package com.dalrolio.ecg.chatui;

import static com.dalrolio.chatservice.ChatTestSupport.find;
import static com.dalrolio.chatservice.ChatTestSupport.received;
import static com.dalrolio.chatservice.ChatTestSupport.waitFor;
import static com.dalrolio.ecg.chatui.ChatUITestSupport.open;
import static com.dalrolio.ecg.chatui.ChatUITestSupport.png;
import static com.dalrolio.ecg.chatui.ChatUITestSupport.startChat;
import static com.dalrolio.ecg.chatui.ChatUITestSupport.waitOutTheSendInterval;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrolio.chatserver.ChatServer;
import com.dalrolio.chatservice.chatui.message.MessageClickSpan;
import com.dalrolio.chatservice.chatui.webview.WebViewActivity;
import com.dalrolio.chatservice.model.ChannelManager;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.ndk.ECGNaviteAdapter;
import com.dalrolio.ecg.chatui.activity.ChatMainActivity;
import com.dalrolio.ecg.chatui.adapter.ChatAdapter;
import com.dalrolio.ecg.chatui.manager.ConversationManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.widget.ChatTabLayout;
import com.dalrolio.ecg.chatui.viewmodel.impl.message.MessageItem;

import org.cocos2dx.lib.Cocos2dxEngine;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class ConversationTest {
    /**
     * Collects the distinct view types over all rows, so a test can check that each message kind
     * got its own row type.
     */
    private static Set<Integer> rowTypes(ChatAdapter adapter) {
        Set<Integer> types = new HashSet<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            types.add(adapter.getItemViewType(i));
        }
        return types;
    }

    @Test
    public void theKingdomConversationShowsEveryKindOfMessage() throws Exception {
        ChatServer server = startChat();
        OtherPlayer brenna = new OtherPlayer(server);
        // One message per post type; each must map to its own receive row type below.
        brenna.say("Hail, kingdom 12", MsgItem.POST_TEXT, null);
        brenna.say("100|smile", MsgItem.POST_EMOJ, null);
        brenna.say("105401", MsgItem.POST_TIP, null);
        brenna.say("Lucky money", MsgItem.POST_RED_PACKAGE, null);
        brenna.say("voice", MsgItem.POST_VOICE, null);
        // The common post with a titleInfo title is the one expected to show as the build-up row.
        brenna.say("Rally at the river", MsgItem.POST_COMMON, new JSONObject()
                .put("titleInfo", new JSONObject().put("title", "Rally")));
        brenna.say("Duel won", MsgItem.POST_LORD_SHOWDOWN, null);

        ChatMainActivity main = open(0, ChatMainActivity.class);
        RecyclerView list = main.findViewById(R.id.ecg_chatui_chat_list);
        ChatAdapter adapter = (ChatAdapter) list.getAdapter();
        // At least 7, as the seven messages may arrive along with other rows.
        waitFor("the messages", () -> adapter.getItemCount() >= 7);

        Set<Integer> types = rowTypes(adapter);
        assertTrue(types.toString(), types.contains(MessageItem.TEXT_RECEIVE_TYPE));
        assertTrue(types.toString(), types.contains(MessageItem.IMAGE_RECEIVE_TYPE));
        assertTrue(types.toString(), types.contains(MessageItem.TIP_TYPE));
        assertTrue(types.toString(), types.contains(MessageItem.RED_PACKAGE_RECEIVE_TYPE));
        assertTrue(types.toString(), types.contains(MessageItem.VOICE_RECEIVE_TYPE));
        assertTrue(types.toString(), types.contains(MessageItem.BUILD_UP_RECEIVE_TYPE));
        assertTrue(types.toString(), types.contains(MessageItem.LORD_SHOWDOWN_TYPE));
        png(main.getWindow().getDecorView(), "chat_conversation");
        brenna.closeBlocking();
    }

    @Test
    public void aSentTextReachesTheServerAndComesBackIntoTheList() throws Exception {
        ChatServer server = startChat();
        ChatMainActivity main = open(0, ChatMainActivity.class);
        RecyclerView list = main.findViewById(R.id.ecg_chatui_chat_list);

        ((EditText) main.findViewById(R.id.ecg_chatui_input_edit)).setText("Gates open at dawn");
        main.findViewById(R.id.ecg_chatui_input_message).performClick();

        waitFor("the text at the server", () -> received(server, "Gates open at dawn"));
        // hasText skips items whose sendState is 0, so this waits for the text to come back, not
        // for the local copy.
        waitFor("the text in the list", () -> hasText(list, "Gates open at dawn"));
        // Channel type 0 sends into room "country_12".
        assertTrue(received(server, "\"roomId\":\"country_12\""));
        png(main.getWindow().getDecorView(), "chat_sent");
    }

    @Test
    public void aHornMessageRunsInTheKingdomsBanner() throws Exception {
        ChatServer server = startChat();
        ChatMainActivity main = open(0, ChatMainActivity.class);
        OtherPlayer brenna = new OtherPlayer(server);

        brenna.say("Dragon sighted at the north gate", MsgItem.POST_HORN, null);

        TextView banner = main.findViewById(R.id.horn_scroll_text);
        // The horn text must appear in the scrolling banner.
        waitFor("the banner", () -> "Dragon sighted at the north gate".equals(banner.getText().toString()));
        // The banner's parent must be shown as well, not only its text set.
        assertTrue(((View) banner.getParent()).isShown());
        brenna.closeBlocking();
    }

    @Test
    public void aPlayerWhoseHornIsBannedSendsNoHornMessage() throws Exception {
        startChat();
        // The engine answers getHornBanedTime with 600 for this test.
        Cocos2dxEngine.answer("getHornBanedTime", 600);
        ChatMainActivity main = open(0, ChatMainActivity.class);
        EditText input = main.findViewById(R.id.ecg_chatui_input_edit);
        ((CheckBox) main.findViewById(R.id.ecg_chatui_input_horn)).setChecked(true);

        input.setText("Hear me, kingdom");
        main.findViewById(R.id.ecg_chatui_input_message).performClick();
        // Draining the GL thread first means any sendHornMessage call would already be recorded.
        Cocos2dxEngine.drainGLThread();

        assertFalse(Cocos2dxEngine.calls().stream().anyMatch(c -> c.startsWith("sendHornMessage(")));
        // The text stays in the input because nothing was sent.
        assertEquals("Hear me, kingdom", input.getText().toString());
    }

    @Test
    public void anUnsentTextIsKeptAsTheConversationsDraft() throws Exception {
        startChat();
        ChatMainActivity main = open(0, ChatMainActivity.class);
        ((EditText) main.findViewById(R.id.ecg_chatui_input_edit)).setText("Half a thought");

        ((ChatTabLayout) main.findViewById(R.id.ecg_chatui_chat_tab_layout)).getTabAt(2).select();
        waitFor("the tab", () -> true);

        assertEquals("Half a thought", ChannelManager.getInstance().getCountryChannel().draft);
    }

    @Test
    public void aSecondTextWithinTheSendIntervalIsRefusedWithATip() throws Exception {
        ChatServer server = startChat();
        ChatMainActivity main = open(0, ChatMainActivity.class);
        EditText input = main.findViewById(R.id.ecg_chatui_input_edit);

        input.setText("Charge");
        // No wait for the send interval comes first, and the second click follows right away,
        // inside the interval.
        main.findViewById(R.id.ecg_chatui_input_message).performClick();
        input.setText("Charge again");
        main.findViewById(R.id.ecg_chatui_input_message).performClick();

        // The quotes around Charge keep this from matching "Charge again".
        waitFor("the first text at the server", () -> received(server, "\"Charge\""));
        // The refusal must show as a toast with text "105307".
        assertEquals("105307", ShadowToast.getTextOfLatestToast());
        assertFalse(received(server, "Charge again"));
    }

    @Test
    public void aWebLinkInAMessageOpensTheWebPage() throws Exception {
        // The click switch for universal message formats is turned on for this run.
        ChatServer server = startChat("ecg_universal_message_format_39_40_click");
        OtherPlayer brenna = new OtherPlayer(server);
        brenna.say("The autumn festival", MsgItem.POST_GAME_SHARE, new JSONObject().put("contentInfo", new JSONObject().put("clickInfo",
                new JSONObject().put("jumpType", 2).put("jumpUrl", "https://events.example/page?{WebActivityManager.getUrlParams}"))));
        ChatMainActivity main = open(0, ChatMainActivity.class);
        RecyclerView list = main.findViewById(R.id.ecg_chatui_chat_list);
        ChatAdapter adapter = (ChatAdapter) list.getAdapter();
        waitFor("the festival", () -> position(adapter, "The autumn festival") >= 0);
        int position = position(adapter, "The autumn festival");
        list.scrollToPosition(position);
        waitFor("its row", () -> list.findViewHolderForAdapterPosition(position) != null);
        // The clickable text is the row's TextView whose text holds at least one MessageClickSpan.
        TextView text = find(list.findViewHolderForAdapterPosition(position).itemView, TextView.class, view -> view.getText() instanceof Spanned
                && ((Spanned) view.getText()).getSpans(0, view.length(), MessageClickSpan.class).length > 0);

        ((Spanned) text.getText()).getSpans(0, text.length(), MessageClickSpan.class)[0].onClick(text);

        // The span starts the web activity from the main screen, so the intent is read from that
        // activity's shadow.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        // The web activity is run so that its WebView loads the URL.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        WebView web = find(page.getWindow().getDecorView(), WebView.class);
        assertEquals("https://events.example/page?", shadowOf(web).getLastLoadedUrl());
        brenna.closeBlocking();
    }

    @Test
    public void theGamesWorldChampionshipTeamHasItsConversationAndRoom() throws Exception {
        ChatServer server = startChat();
        // Marking the player in team "wc_7" must make the client join room "wc_7".
        ECGNaviteAdapter.setWorldChpTeamInfo("wc_7", true);
        try {
            waitFor("the team's room joined", () -> received(server, "room.join", "\"roomId\":\"wc_7\""));
            OtherPlayer brenna = new OtherPlayer(server);
            brenna.sayIn("wc_7", "Finals at nine");
            // An alliance line is sent too, so the two conversations can be told apart when the
            // bar switches.
            brenna.sayInAlliance("Hold the bridge");

            // Channel type 15 opens the screen on the team conversation.
            ChatMainActivity main = open(15, ChatMainActivity.class);
            View screen = main.getWindow().getDecorView();
            waitFor("the teammate's line in the team conversation", () -> shownListHasText(screen, "Finals at nine"));
            // The tab's sub view bar switches between the team and alliance conversations, as the
            // clicks below show.
            View bar = find(screen, View.class, view -> view.getId() == R.id.ecg_chatui_chat_tab_sub_view && view.isShown());
            assertTrue(bar != null);
            png(screen, "chat_world_chp_team");
            // The game's own send path takes JSON with channelType 15, channelId "wc_7" and post
            // 41.
            ECGNaviteAdapter.sendMessageCommonMethod("{\"channelType\":15,\"channelId\":\"wc_7\",\"post\":41,\"content\":\"Team ready\",\"extra\":{}}");
            waitFor("the game's message in the team room", () -> received(server, "Team ready", "\"roomId\":\"wc_7\""));

            // An earlier send, such as the game's message just above, could still be within the
            // send interval and refuse this one.
            waitOutTheSendInterval();
            // Several pages may hold an input field with this id, so only the shown one is used.
            find(screen, EditText.class, view -> view.getId() == R.id.ecg_chatui_input_edit && view.isShown()).setText("Meet at the arena gate");
            find(screen, View.class, view -> view.getId() == R.id.ecg_chatui_input_message && view.isShown()).performClick();
            waitFor("the typed line at the teammate", () -> brenna.hasHeard("Meet at the arena gate"));
            // Each click on the bar swaps the shown list: first to the alliance, then back to the
            // team.
            bar.performClick();
            waitFor("the alliance conversation", () -> shownListHasText(screen, "Hold the bridge"));
            bar.performClick();
            waitFor("the team conversation again", () -> shownListHasText(screen, "Finals at nine"));
            brenna.closeBlocking();
        } finally {
            // Clearing the team in finally keeps later tests in this JVM from inheriting it.
            ECGNaviteAdapter.setWorldChpTeamInfo("wc_7", false);
        }
        // Leaving the team must make the client leave room "wc_7" and drop the team conversation.
        waitFor("the team's room left", () -> received(server, "room.leave", "\"roomId\":\"wc_7\""));
        assertFalse(ConversationManager.getInstance().hasWorldChpTeamConversation());
    }

    /**
     * Returns the first row whose message text equals the given text, or -1 if none does.
     */
    private static int position(ChatAdapter adapter, String text) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (text.equals(adapter.getItem(i).getMessage().getMessage().msg)) {
                return i;
            }
        }
        return -1;
    }

    private static boolean shownListHasText(View screen, String text) {
        // Only a shown chat list counts, since the pager may hold several.
        RecyclerView list = find(screen, RecyclerView.class, view -> view.getId() == R.id.ecg_chatui_chat_list && view.isShown());
        return list != null && hasText(list, text);
    }

    private static boolean hasText(RecyclerView list, String text) {
        ChatAdapter adapter = (ChatAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            MsgItem item = adapter.getItem(i).getMessage().getMessage();
            // Items with sendState 0 do not count.
            if (text.equals(item.msg) && item.sendState != 0) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aClickOnAGameShareMessageReachesTheEngine() throws Exception {
        ChatServer server = startChat();
        OtherPlayer brenna = new OtherPlayer(server);
        brenna.say("Come and see my castle", MsgItem.POST_GAME_SHARE, new JSONObject().put("contentInfo",
                new JSONObject().put("clickInfo", new JSONObject().put("jumpType", 1).put("param", "castle|2002"))));
        ChatMainActivity main = open(0, ChatMainActivity.class);
        RecyclerView list = main.findViewById(R.id.ecg_chatui_chat_list);
        ChatAdapter adapter = (ChatAdapter) list.getAdapter();
        waitFor("the shared castle", () -> position(adapter, "Come and see my castle") >= 0);
        int position = position(adapter, "Come and see my castle");
        list.scrollToPosition(position);
        waitFor("its row", () -> list.findViewHolderForAdapterPosition(position) != null);

        // The click goes to the message's content container inside the row.
        list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.ecg_chatui_chat_message_content_container).performClick();

        assertTrue(Cocos2dxEngine.calls().toString(),
                Cocos2dxEngine.calls().contains("setActionAfterResume(commonMessageClick, , , castle|2002, true)"));
        brenna.closeBlocking();
    }
}
