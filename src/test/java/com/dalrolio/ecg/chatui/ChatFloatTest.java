/*
 * Drives the small floating team chat window that the engine opens. The panel must appear and the
 * client must join the team's room. A teammate's line must then show in the panel and also be
 * reported to the engine. Text typed into the panel must reach the teammate. A picture of the
 * panel is written before the teammate's connection is closed.
 */
package com.dalrolio.ecg.chatui;

import static com.dalrolio.chatservice.ChatTestSupport.find;
import static com.dalrolio.chatservice.ChatTestSupport.received;
import static com.dalrolio.chatservice.ChatTestSupport.waitFor;
import static com.dalrolio.ecg.chatui.ChatUITestSupport.png;
import static com.dalrolio.ecg.chatui.ChatUITestSupport.startChat;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrolio.chatserver.ChatServer;
import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.ndk.ECGNaviteAdapter;
import com.dalrolio.ecg.chatui.lib.R;

import org.cocos2dx.lib.Cocos2dxEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class ChatFloatTest {
    @Test
    public void theEngineOpensTheTeamPanelWhereTeammatesTalk() throws Exception {
        // The cs_custom_room_socket switch is turned on for this run, on top of the switches
        // startChat always sets.
        ChatServer server = startChat("cs_custom_room_socket");
        // Turns on the engine notification that the second wait checks for.
        ECGNaviteAdapter.setNotifyKnightTeamLatestMessage(true);

        // The team id "team_8" is expected to come back as room "14_team_8" in the join the server
        // receives.
        ECGNaviteAdapter.openSmallWindowChatView("team_8", 0, 0, 300, 400);
        View host = ChatServiceController.hostActivity.getWindow().getDecorView();
        // Both must hold: the panel's input field exists in the host's decor view, and the server
        // has received the join for "14_team_8".
        waitFor("the team panel and the team's room joined", () -> host.findViewById(R.id.ecg_chatui_float_input_edit) != null
                && received(server, "\"roomId\":\"14_team_8\""));

        OtherPlayer brenna = new OtherPlayer(server);
        brenna.sayIn("14_team_8", "Rally at the gate");
        waitFor("the teammate's line in the panel and at the engine", () -> {
            // The GL thread is drained on every check, so the recorded engine calls are current
            // when they are read.
            Cocos2dxEngine.drainGLThread();
            return find(host, TextView.class, view -> view.getText().toString().contains("Rally at the gate")) != null
                    && Cocos2dxEngine.calls().contains("notifyKnightTeamLatestMessage(14, team_8, Brenna, Rally at the gate)");
        });

        ((EditText) host.findViewById(R.id.ecg_chatui_float_input_edit)).setText("Hold the bridge");
        // The panel's send button sends the text just set; the wait below proves it by the
        // teammate hearing it.
        host.findViewById(R.id.ecg_chatui_float_input_message).performClick();

        waitFor("the text at the teammate", () -> brenna.hasHeard("Hold the bridge"));
        png(host, "chat_float");
        // Closes the teammate's connection and waits for it before the test ends.
        brenna.closeBlocking();
    }
}
