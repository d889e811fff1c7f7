/*
 * Drives the friends screens end to end under Robolectric. A second player connected over
 * WebSocket speaks, so the chat learns uid 2002. The test shields that player through
 * FriendManager and checks both the engine call and the block list. It then walks from the main
 * activity's tab to the friend list and the shield list, and unshields the player from the row's
 * button. The private click helper is shared by both lists: it waits for a row matching a
 * predicate, scrolls to it and clicks its view.
 */
package com.dalrolio.ecg.chatui;

import static com.dalrolio.chatservice.ChatTestSupport.waitFor;
import static com.dalrolio.ecg.chatui.ChatUITestSupport.next;
import static com.dalrolio.ecg.chatui.ChatUITestSupport.open;
import static com.dalrolio.ecg.chatui.ChatUITestSupport.png;
import static com.dalrolio.ecg.chatui.ChatUITestSupport.startChat;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.dalrolio.chatserver.ChatServer;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.ecg.chatui.activity.ChatFriendActivity;
import com.dalrolio.ecg.chatui.activity.ChatMainActivity;
import com.dalrolio.ecg.chatui.activity.ShieldFriendActivity;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.FriendManager;
import com.dalrolio.ecg.chatui.viewmodel.IFriendView;
import com.dalrolio.ecg.chatui.viewmodel.impl.conversation.CustomListItem;
import com.dalrolio.ecg.chatui.widget.ChatTabLayout;

import org.cocos2dx.lib.Cocos2dxEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.function.Predicate;
import java.util.stream.IntStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class FriendsTest {
    @Test
    public void aShieldedPlayerIsListedAndUnshieldedThroughTheEngine() throws Exception {
        ChatServer server = startChat();
        OtherPlayer brenna = new OtherPlayer(server);
        brenna.say("Hello", MsgItem.POST_TEXT, null);
        // The user lookup only succeeds once this client has received the "Hello" relayed from the
        // other player, so the shield below acts on a user the chat already knows.
        waitFor("Brenna known", () -> UserManager.getInstance().getUser("2002") != null);

        FriendManager.getInstance().shieldFriend("2002");
        assertTrue(Cocos2dxEngine.calls().contains("shieldPlayer(2002)"));
        assertTrue(UserManager.getInstance().getBlockList().contains("2002"));
        ChatMainActivity main = open(0, ChatMainActivity.class);
        ((ChatTabLayout) main.findViewById(R.id.ecg_chatui_chat_tab_layout)).getTabAt(2).select();
        RecyclerView more = main.findViewById(R.id.ecg_chatui_custom_list);
        click(more, row -> row instanceof CustomListItem.FriendItem);
        ChatFriendActivity friends = next(ChatFriendActivity.class);
        RecyclerView friendList = friends.findViewById(R.id.ecg_chatui_friend_list);
        png(friends.getWindow().getDecorView(), "friend_list");
        // Every item of the friend list's adapter is cast to IFriendView, so an item of any other
        // type would make the predicate throw ClassCastException.
        click(friendList, row -> ((IFriendView) row).isShieldFriend());
        ShieldFriendActivity shield = next(ShieldFriendActivity.class);
        RecyclerView list = shield.findViewById(R.id.ecg_chatui_shield_friend_list);
        // Both conditions are needed: the count can reach 1 before the row is laid out, and the
        // button lookup below needs a bound view holder at position 0.
        waitFor("Brenna listed", () -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        png(shield.getWindow().getDecorView(), "shield_list");

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ecg_chatui_friend_item_button).performClick();
        // The engine call and the block list are asserted at once with no wait, while the list's
        // emptying is waited for, so the first two change within the click and the adapter updates
        // later.
        assertTrue(Cocos2dxEngine.calls().contains("unShieldPlayer(2002, 2002)"));
        assertFalse(UserManager.getInstance().getBlockList().contains("2002"));
        waitFor("the list emptied", () -> list.getAdapter().getItemCount() == 0);
        brenna.closeBlocking();
    }

    /**
     * Finds the first row whose item passes the predicate, waiting until one exists; for items [A,
     * FriendItem, B] the position is 1. It scrolls first because findViewHolderForAdapterPosition
     * returns null for rows that are not laid out.
     */
    private static void click(RecyclerView list, Predicate<Object> which) {
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        waitFor("the row", () -> IntStream.range(0, adapter.getItemCount()).anyMatch(i -> which.test(adapter.getItem(i))));
        // The search is repeated because the wait's lambda cannot hand back a position; getAsInt
        // has a match to return, since the wait has just seen one.
        int position = IntStream.range(0, adapter.getItemCount()).filter(i -> which.test(adapter.getItem(i))).findFirst().getAsInt();
        list.scrollToPosition(position);
        waitFor("its view", () -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
