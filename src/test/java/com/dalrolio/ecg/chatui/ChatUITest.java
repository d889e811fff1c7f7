package com.dalrolio.ecg.chatui;

import static com.dalrolio.ecg.chatui.ChatUITestSupport.open;
import static com.dalrolio.ecg.chatui.ChatUITestSupport.png;
import static com.dalrolio.ecg.chatui.ChatUITestSupport.startChat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalrolio.chatservice.chatui.ChatUIManager;
import com.dalrolio.ecg.chatui.activity.ChatMainActivity;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.ChatUIImpl;
import com.dalrolio.ecg.chatui.widget.ChatTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatUITest {
    @Test
    public void mainScreenOpensWithItsTabs() throws Exception {
        startChat();
        assertTrue(ChatUIManager.getInstance().getChatUI() instanceof ChatUIImpl);

        ChatMainActivity main = open(0, ChatMainActivity.class);

        ChatTabLayout tabs = main.findViewById(R.id.ecg_chatui_chat_tab_layout);
        assertEquals(3, tabs.getTabCount());
        png(main.getWindow().getDecorView(), "chat_main");
    }
}
