/*
 * Tests the new chat UI as the engine drives it. The engine's user setting switch turns message
 * notices to the conversation manager on and off. The main screen shows its tabs and sends into
 * the alliance room. Camp and sect rooms add a tab, and a battlefield takes it away. A private
 * message is listed under the last tab and opens its own conversation. Pictures are written of the
 * main, conversation list and private screens.
 */
package com.dalrolio.ecg.chatui;

import static com.dalrolio.chatservice.ChatTestSupport.initSwitch;
import static com.dalrolio.chatservice.ChatTestSupport.received;
import static com.dalrolio.chatservice.ChatTestSupport.startGame;
import static com.dalrolio.chatservice.ChatTestSupport.waitFor;
import static com.dalrolio.ecg.chatui.ChatUITestSupport.next;
import static com.dalrolio.ecg.chatui.ChatUITestSupport.open;
import static com.dalrolio.ecg.chatui.ChatUITestSupport.png;
import static com.dalrolio.ecg.chatui.ChatUITestSupport.startChat;
import static com.dalrolio.ecg.chatui.ChatUITestSupport.waitOutTheSendInterval;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrolio.chatserver.ChatServer;
import com.dalrolio.chatservice.chatui.ChatUIManager;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.ndk.ECGNaviteAdapter;
import com.dalrolio.ecg.chatui.activity.ChatActivity;
import com.dalrolio.ecg.chatui.activity.ChatMainActivity;
import com.dalrolio.ecg.chatui.adapter.ConversationAdapter;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.ChatUIImpl;
import com.dalrolio.ecg.chatui.manager.ConversationManager;
import com.dalrolio.ecg.chatui.widget.ChatTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class ChatUITest {
    @Test
    public void theEnginesUserSettingEnablesAndDisablesTheChatUI() throws Exception {
        ChatServer server = startGame();
        // Unlike startChat, only the chat UI switch is set here, so the new chat setting stays off
        // until the engine turns it on below.
        server.switches.put("chat_ui_android_v1", true);
        initSwitch();
        waitFor("the chat UI", () -> ChatUIManager.getInstance().hasInitChatUI() && received(server, "\"cmd\":\"login\""));
        // Once the switch is on, the manager's chat UI must be this module's implementation.
        assertTrue(ChatUIManager.getInstance().getChatUI() instanceof ChatUIImpl);
        List<Object> told = new CopyOnWriteArrayList<>();
        // Every value the conversation manager's subject emits is collected; the copy-on-write
        // list lets the test read it while other threads add to it.
        ConversationManager.getInstance().getChatSubject().subscribe(told::add);
        OtherPlayer brenna = new OtherPlayer(server);

        // "Before" goes out while the setting is still off.
        brenna.say("Before", MsgItem.POST_TEXT, null);
        ECGNaviteAdapter.notifyUserSettingSwitchChange("new_chat_setting_android", true);
        brenna.say("While on", MsgItem.POST_TEXT, null);
        // The kingdom is expected to be told as "12".
        waitFor("the kingdom told", () -> told.contains("12"));
        ECGNaviteAdapter.notifyUserSettingSwitchChange("new_chat_setting_android", false);
        // Clearing after the switch is off means anything told from here on comes from the "After"
        // message.
        told.clear();
        brenna.say("After", MsgItem.POST_TEXT, null);
        waitFor("the message at the server", () -> received(server, "After"));
        // The pause and the following looper pass give a late notice time to arrive before the
        // test asserts that none came.
        Thread.sleep(300);
        waitFor("the looper", () -> true);

        assertTrue(told.toString(), told.isEmpty());
        brenna.closeBlocking();
    }

    @Test
    public void mainScreenOpensWithItsTabsOnTheAllianceChannelAndSendsThere() throws Exception {
        ChatServer server = startChat();

        // Channel type 1 opens the screen on the alliance tab, position 1 of three.
        ChatMainActivity main = open(1, ChatMainActivity.class);

        ChatTabLayout tabs = main.findViewById(R.id.ecg_chatui_chat_tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals("Kingdom", ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.ecg_chatui_chat_tab_item_title)).getText().toString());
        assertEquals("Chat", ((TextView) main.findViewById(R.id.ecg_chatui_actionbar_title)).getText().toString());
        png(main.getWindow().getDecorView(), "chat_main");
        // An earlier send in this JVM could still be within the send interval and refuse this one.
        waitOutTheSendInterval();
        ((EditText) main.findViewById(R.id.ecg_chatui_input_edit)).setText("Rally at the east tower");
        main.findViewById(R.id.ecg_chatui_input_message).performClick();
        // Both fragments must be at the server: the text and room "alliance_a7".
        waitFor("the text in the alliance room", () -> received(server, "Rally at the east tower", "\"roomId\":\"alliance_a7\""));
    }

    @Test
    public void campSectAndBattleTabsFollowTheRoomsTheEngineGives() throws Exception {
        startChat();
        // The camp and sect ids set here are expected to add a fourth tab.
        ECGNaviteAdapter.handleCampIdChange("camp3");
        ECGNaviteAdapter.setSectForceInfo("Iron", 77L);
        try {
            ChatTabLayout tabs = open(0, ChatMainActivity.class).findViewById(R.id.ecg_chatui_chat_tab_layout);
            assertEquals(4, tabs.getTabCount());
            // A battlefield access with first argument 1 is expected to bring the count back to
            // three.
            ECGNaviteAdapter.accessBattlefieldChatServer(1, 2, 5, "bf9");
            // The screen is opened again so its tabs are rebuilt from the changed rooms.
            tabs = open(0, ChatMainActivity.class).findViewById(R.id.ecg_chatui_chat_tab_layout);
            assertEquals(3, tabs.getTabCount());
        } finally {
            // The finally block undoes every engine change, so later tests in this JVM start with
            // three tabs.
            ECGNaviteAdapter.accessBattlefieldChatServer(0, 2, 5, "bf9");
            ECGNaviteAdapter.setSectForceInfo("", 0L);
            ECGNaviteAdapter.handleCampIdChange("");
        }
    }

    @Test
    public void aPrivateMessageIsListedUnderMoreAndOpensItsConversation() throws Exception {
        ChatServer server = startChat();
        OtherPlayer brenna = new OtherPlayer(server);
        brenna.tell("1001", "Meet me at the mill");
        ChatMainActivity main = open(0, ChatMainActivity.class);
        ChatTabLayout tabs = main.findViewById(R.id.ecg_chatui_chat_tab_layout);
        tabs.getTabAt(2).select();
        RecyclerView list = main.findViewById(R.id.ecg_chatui_custom_list);
        ConversationAdapter adapter = (ConversationAdapter) list.getAdapter();
        // More than 4 rows means the private conversation has been listed; it is taken as the last
        // row.
        waitFor("the conversation listed", () -> adapter.getItemCount() > 4);
        png(main.getWindow().getDecorView(), "chat_more");

        list.scrollToPosition(adapter.getItemCount() - 1);
        // The row is clicked only once its view holder exists after the scroll.
        waitFor("its row", () -> list.findViewHolderForAdapterPosition(adapter.getItemCount() - 1) != null);
        list.findViewHolderForAdapterPosition(adapter.getItemCount() - 1).itemView.performClick();
        ChatActivity chat = next(ChatActivity.class);

        RecyclerView messages = chat.findViewById(R.id.ecg_chatui_chat_list);
        waitFor("the message", () -> messages.getAdapter().getItemCount() == 1);
        // The private conversation's title is the other player's name.
        assertEquals("Brenna", ((TextView) chat.findViewById(R.id.ecg_chatui_actionbar_title)).getText().toString());
        // Opening a conversation from the list must not raise the soft keyboard.
        assertFalse(chat.isSoftKeyBoardShow());
        png(chat.getWindow().getDecorView(), "chat_private");
        brenna.closeBlocking();
    }
}
