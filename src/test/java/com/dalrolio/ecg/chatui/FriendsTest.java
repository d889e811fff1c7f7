package com.dalrolio.ecg.chatui;

import static com.dalrolio.chatservice.ChatTestSupport.waitFor;
import static com.dalrolio.ecg.chatui.ChatUITestSupport.next;
import static com.dalrolio.ecg.chatui.ChatUITestSupport.png;
import static com.dalrolio.ecg.chatui.ChatUITestSupport.startChat;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrolio.chatserver.ChatServer;
import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.ecg.chatui.activity.ShieldFriendActivity;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.FriendManager;

import org.cocos2dx.lib.Cocos2dxEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class FriendsTest {
    @Test
    public void aShieldedPlayerIsListedAndUnshieldedThroughTheEngine() throws Exception {
        ChatServer server = startChat();
        OtherPlayer brenna = new OtherPlayer(server);
        brenna.say("Hello", MsgItem.POST_TEXT, null);
        waitFor("Brenna known", () -> UserManager.getInstance().getUser("2002") != null);

        FriendManager.getInstance().shieldFriend("2002");
        assertTrue(Cocos2dxEngine.calls().contains("shieldPlayer(2002)"));
        assertTrue(UserManager.getInstance().getBlockList().contains("2002"));
        ShieldFriendActivity.showActivity(ChatServiceController.hostActivity);
        ShieldFriendActivity shield = next(ShieldFriendActivity.class);
        RecyclerView list = shield.findViewById(R.id.ecg_chatui_shield_friend_list);
        waitFor("Brenna listed", () -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        png(shield.getWindow().getDecorView(), "shield_list");

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ecg_chatui_friend_item_button).performClick();
        assertTrue(Cocos2dxEngine.calls().contains("unShieldPlayer(2002, 2002)"));
        assertFalse(UserManager.getInstance().getBlockList().contains("2002"));
        waitFor("the list emptied", () -> list.getAdapter().getItemCount() == 0);
        brenna.closeBlocking();
    }
}
