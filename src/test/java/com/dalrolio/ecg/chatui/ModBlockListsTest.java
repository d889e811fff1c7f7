/*
 * Checks the blocked-conversation and mod-conversation lists. The other player sends a private
 * message to uid 1001, which gives the chat a user channel for 2002. The test marks that channel
 * blocked with BlockHelper. It then opens BlockConversationActivity and expects that conversation
 * as the only row, and opens ModConversationActivity and expects an empty list. Both screens are
 * saved as images.
 */
package com.dalrolio.ecg.chatui;

import static com.dalrolio.chatservice.ChatTestSupport.waitFor;
import static com.dalrolio.ecg.chatui.ChatUITestSupport.next;
import static com.dalrolio.ecg.chatui.ChatUITestSupport.png;
import static com.dalrolio.ecg.chatui.ChatUITestSupport.startChat;
import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrolio.chatserver.ChatServer;
import com.dalrolio.chatservice.chatui.helper.BlockHelper;
import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.model.ChannelManager;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.ecg.chatui.activity.BlockConversationActivity;
import com.dalrolio.ecg.chatui.activity.ModConversationActivity;
import com.dalrolio.ecg.chatui.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class ModBlockListsTest {
    @Test
    public void theBlockListShowsTheBlockedConversationAndTheModListOpens() throws Exception {
        ChatServer server = startChat();
        OtherPlayer brenna = new OtherPlayer(server);
        brenna.tell("1001", "Meet me at the mill");
        // The block is set only after the channel holds the message, so the block list has a
        // conversation with content to show.
        waitFor("the conversation", () -> ChannelManager.getInstance().getChannel(ChatChannel.CHANNEL_TYPE_USER, "2002").hasMessage());
        BlockHelper.setBlock(ChannelManager.getInstance().getChannel(ChatChannel.CHANNEL_TYPE_USER, "2002"), true);

        BlockConversationActivity.showActivity(ChatServiceController.hostActivity);
        BlockConversationActivity block = next(BlockConversationActivity.class);
        RecyclerView list = block.findViewById(R.id.ecg_chatui_custom_list);
        // The wait ends as soon as exactly one row is present, so any second blocked conversation
        // left in the chat would make it time out.
        waitFor("the blocked conversation", () -> list.getAdapter().getItemCount() == 1);
        png(block.getWindow().getDecorView(), "block_list");

        ModConversationActivity.showActivity(ChatServiceController.hostActivity);
        ModConversationActivity mod = next(ModConversationActivity.class);
        RecyclerView modList = mod.findViewById(R.id.ecg_chatui_custom_list);
        // Only the adapter's existence is awaited; its count is then asserted once, so the 0
        // describes the list as it is at that moment.
        waitFor("the mod list", () -> modList.getAdapter() != null);
        assertEquals(0, modList.getAdapter().getItemCount());
        png(mod.getWindow().getDecorView(), "mod_list");
        brenna.closeBlocking();
    }
}
