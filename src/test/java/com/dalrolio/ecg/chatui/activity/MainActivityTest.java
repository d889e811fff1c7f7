/*
 * Checks in Robolectric that the main activity's bottom navigation shows one tab's fragment at a
 * time. It starts chat, opens the activity, then clicks the friends tab and the profile tab. After
 * each click it waits until that tab's fragment, found by its class name used as a tag, is
 * visible, and it saves a screenshot of each state.
 */
package com.dalrolio.ecg.chatui.activity;

import static com.dalrolio.chatservice.ChatTestSupport.waitFor;
import static com.dalrolio.ecg.chatui.ChatUITestSupport.next;
import static com.dalrolio.ecg.chatui.ChatUITestSupport.png;
import static com.dalrolio.ecg.chatui.ChatUITestSupport.startChat;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.ecg.chatui.fragment.ConversationFragment;
import com.dalrolio.ecg.chatui.fragment.FriendFragment;
import com.dalrolio.ecg.chatui.fragment.ProfileFragment;
import com.dalrolio.ecg.chatui.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class MainActivityTest {
    @Test
    public void theBottomNavigationShowsOneTabAtATime() throws Exception {
        startChat();
        MainActivity.showActivity(ChatServiceController.hostActivity);
        MainActivity main = next(MainActivity.class);
        Fragment conversations = main.getSupportFragmentManager().findFragmentByTag(ConversationFragment.class.getName());
        assertTrue(conversations.isVisible());
        png(main.getWindow().getDecorView(), "old_main_conversations");

        main.findViewById(R.id.ecg_chatui_friends).performClick();
        // The tab switch may finish after the click returns, so the test polls for the friend
        // fragment instead of asserting at once; only then is the conversation fragment expected
        // to be hidden.
        waitFor("the friend tab", () -> main.getSupportFragmentManager().findFragmentByTag(FriendFragment.class.getName()).isVisible());
        assertFalse(conversations.isVisible());
        png(main.getWindow().getDecorView(), "old_main_friends");

        main.findViewById(R.id.ecg_chatui_profile).performClick();
        waitFor("the profile tab", () -> main.getSupportFragmentManager().findFragmentByTag(ProfileFragment.class.getName()).isVisible());
        png(main.getWindow().getDecorView(), "old_main_profile");
    }
}
