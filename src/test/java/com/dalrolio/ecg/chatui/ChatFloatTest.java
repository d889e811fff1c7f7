package com.dalrolio.ecg.chatui;

import static com.dalrolio.chatservice.ChatTestSupport.received;
import static com.dalrolio.chatservice.ChatTestSupport.waitFor;
import static com.dalrolio.ecg.chatui.ChatUITestSupport.png;
import static com.dalrolio.ecg.chatui.ChatUITestSupport.startChat;

import android.view.View;
import android.widget.EditText;

import com.dalrolio.chatserver.ChatServer;
import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.ndk.ECGNaviteAdapter;
import com.dalrolio.ecg.chatui.lib.R;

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
    public void theEngineOpensTheTeamPanelAndATextGoesToTheTeamRoom() throws Exception {
        ChatServer server = startChat("cs_custom_room_socket");

        ECGNaviteAdapter.openSmallWindowChatView("team_7", 0, 0, 300, 400);
        View host = ChatServiceController.hostActivity.getWindow().getDecorView();
        waitFor("the team panel", () -> host.findViewById(R.id.ecg_chatui_float_input_edit) != null);

        ((EditText) host.findViewById(R.id.ecg_chatui_float_input_edit)).setText("Hold the bridge");
        host.findViewById(R.id.ecg_chatui_float_input_message).performClick();

        waitFor("the text in the team room", () -> received(server, "Hold the bridge") && received(server, "\"roomId\":\"team_7\""));
        png(host, "chat_float");
    }
}
