/*
 * Checks that a skin offered by ChatSkinServer is fetched when the chat starts and recolors the
 * action bar. The offer is registered before startChat, so it is already there when the chat asks
 * for it. tearDown withdraws the offer and resets SkinCompatResources, so later tests in the same
 * JVM get the default resources.
 */
package com.dalrolio.ecg.chatui;

import static com.dalrolio.chatservice.ChatTestSupport.received;
import static com.dalrolio.chatservice.ChatTestSupport.waitFor;
import static com.dalrolio.ecg.chatui.ChatUITestSupport.open;
import static com.dalrolio.ecg.chatui.ChatUITestSupport.png;
import static com.dalrolio.ecg.chatui.ChatUITestSupport.startChat;
import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;

import com.dalrolio.chatserver.ChatServer;
import com.dalrolio.chatserver.ChatSkinServer;
import com.dalrolio.ecg.chatui.activity.ChatMainActivity;
import com.dalrolio.ecg.chatui.lib.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import skin.support.content.res.SkinCompatResources;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class SkinTest {
    @After
    public void tearDown() {
        ChatSkinServer.offer(null, null);
        SkinCompatResources.getInstance().reset();
    }

    @Test
    public void theSkinTheServerOffersIsDownloadedAndApplied() throws Exception {
        ChatSkinServer.offer("2", "color/ecg_chatui_actionbar_background_id=#ff2e7d32\n");

        ChatServer server = startChat();
        // The skin value is awaited before the activity opens, so its views inflate with the skin
        // already in place.
        waitFor("the skin", () -> SkinCompatResources.getInstance()
                .getSkinValue(RuntimeEnvironment.getApplication(), R.color.ecg_chatui_actionbar_background_id) != null);
        ChatMainActivity main = open(0, ChatMainActivity.class);

        // The expected int is the #ff2e7d32 from the offered line, so a match shows the skin value
        // reached the view's background.
        assertEquals(0xff2e7d32, ((ColorDrawable) main.findViewById(R.id.ecg_chatui_actionbar).getBackground()).getColor());
        assertEquals(true, received(server, "/api/v1ui?appId="));
        png(main.getWindow().getDecorView(), "chat_skin");
    }
}
