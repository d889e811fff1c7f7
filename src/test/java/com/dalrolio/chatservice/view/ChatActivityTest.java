/*
 * Checks the legacy chat screen for the country channel. It starts the game and waits for the chat
 * service to log in. It then puts a message straight into the country channel's list and opens the
 * activity with channel type 0. The new message must be the last row of the chat fragment's list,
 * a dialog must be showing, and pressing back must finish the activity.
 */
package com.dalrolio.chatservice.view;

import static com.dalrolio.chatservice.ChatTestSupport.initSwitch;
import static com.dalrolio.chatservice.ChatTestSupport.received;
import static com.dalrolio.chatservice.ChatTestSupport.startGame;
import static com.dalrolio.chatservice.ChatTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.dalrolio.chatserver.ChatServer;
import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.model.ChannelManager;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.ndk.ECGNaviteAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The legacy chat screen, opened over the game for a channel. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    @Test
    public void countryChatShowsItsMessagesAndGoesBackToTheGame() {
        ChatServer server = startGame();
        initSwitch();
        // The steps below run only after the server has seen the login command.
        waitFor("the chat login", () -> received(server, "\"cmd\":\"login\""));
        assertFalse(ECGNaviteAdapter.isCanOpenChat());
        MsgItem item = new MsgItem();
        item.uid = "2002";
        item.msg = "Defend the keep";
        // The item goes into the channel's list directly, not through the server, so the screen
        // must show what the channel already holds when it opens.
        ChannelManager.getInstance().getCountryChannel().msgList.add(item);

        // Channel type 0 is the one the controller must report back as the current channel type.
        Intent intent = new Intent(ChatServiceController.hostActivity, ChatActivity.class).putExtra("channelType", 0);
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        ChatActivity chat = controller.get();
        assertEquals(0, ChatServiceController.getCurrentChannelType());
        ListView list = (ListView) ChatServiceController.getChatFragment().getView();
        // The last row is expected as uid, colon, space, message: uid "2002" and "Defend the keep"
        // give "2002: Defend the keep".
        assertEquals("2002: Defend the keep", list.getAdapter().getItem(list.getAdapter().getCount() - 1));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Back from this screen must finish it.
        chat.onBackPressed();
        assertTrue(chat.isFinishing());
    }
}
