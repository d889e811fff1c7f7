/*
 * Drives engine-facing calls of ECGNaviteAdapter and checks where each one ends up. The outcome
 * may be a frame logged by the local chat server, a string recorded by Cocos2dxEngine, a dialog, a
 * started activity, a vibration, or a change in the user settings. Every test first runs
 * startChat, which seeds server switches, runs initSwitch and waits for the login frame. Some
 * tests leave shared static state behind, so they reset it at the end.
 */
package com.dalrolio.chatservice.ndk;

import static com.dalrolio.chatservice.ChatTestSupport.find;
import static com.dalrolio.chatservice.ChatTestSupport.initSwitch;
import static com.dalrolio.chatservice.ChatTestSupport.received;
import static com.dalrolio.chatservice.ChatTestSupport.startGame;
import static com.dalrolio.chatservice.ChatTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrolio.chatserver.ChatServer;
import com.dalrolio.chatservice.config.ConfigManager;
import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.net.WebSocketManager;

import org.cocos2dx.lib.Cocos2dxEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Engine calls that end in a call back to the engine, a frame on the chat server or the device. */
@RunWith(RobolectricTestRunner.class)
public class GameCallsTest {
    /**
     * Reads switches as name/value pairs, such as "haptic_feedback_android", "true"; the loop
     * condition drops a trailing name that has no value.
     */
    private ChatServer startChat(String... switches) {
        ChatServer server = startGame();
        for (int i = 0; i + 1 < switches.length; i += 2) {
            server.switches.put(switches[i], Boolean.parseBoolean(switches[i + 1]));
        }
        initSwitch();
        waitFor("the websocket login", () -> received(server, "\"cmd\":\"login\""));
        return server;
    }

    @Test
    public void commonMessageFromTheGameIsSentByChannelType() {
        ChatServer server = startChat();
        // Channel type 2 with channelId "2002" goes out as a private chat.user frame to receiver
        // 2002. The content keeps its "{0}" placeholder, and the coordinates travel separately in
        // extra.para.
        ECGNaviteAdapter.sendMessageCommonMethod("{\"channelType\":2,\"channelId\":\"2002\",\"post\":41,"
                + "\"content\":\"Rally at {0}\",\"extra\":{\"para\":[\"X:12 Y:40\"]}}");
        // The empty channelId gives this message no target, and the last assertion checks that its
        // text never reaches the server.
        ECGNaviteAdapter.sendMessageCommonMethod("{\"channelType\":3,\"channelId\":\"\",\"post\":41,\"content\":\"lost\"}");
        waitFor("the private common message", () -> received(server, "\"cmd\":\"chat.user\""));
        assertTrue(received(server, "\"receiver\":\"2002\""));
        assertTrue(received(server, "Rally at {0}"));
        assertFalse(received(server, "lost"));
    }

    @Test
    public void hapticFeedbackVibratesByTypeWhenSwitchedOn() {
        startChat("haptic_feedback_android", "true");
        // Type 1 vibrates for 120 ms and type 0 for 30 ms, and this happens only because the
        // server turned haptic_feedback_android on.
        ECGNaviteAdapter.feedbackWithType(1);
        Vibrator vibrator = (Vibrator) ChatServiceController.hostActivity.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(120, shadowOf(vibrator).getMilliseconds());
        ECGNaviteAdapter.feedbackWithType(0);
        assertEquals(30, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void storePageAndComplaintGoBackToTheGame() {
        startChat();
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="
                + ChatServiceController.hostActivity.getPackageName()));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.android.vending";
        info.activityInfo.name = "Store";
        // Registers an activity that answers the store view intent, so the jump has a target and
        // the started intent can be compared by its data URI.
        shadowOf(ChatServiceController.hostActivity.getPackageManager()).addResolveInfoForIntent(store, info);
        assertTrue(ECGNaviteAdapter.jumpAppStoreToComment());
        assertEquals(store.getData(), shadowOf(ChatServiceController.hostActivity).getNextStartedActivity().getData());

        ECGNaviteAdapter.showComplaintView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup root = (ViewGroup) dialog.findViewById(android.R.id.content);
        EditText text = find(root, EditText.class);
        text.setText("too many ads");
        // The complaint dialog puts its button row next to the text field, as the second child of
        // the field's parent. The second button sends the text to the engine with the value 1.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) text.getParent()).getChildAt(1);
        buttons.getChildAt(1).performClick();
        assertTrue(Cocos2dxEngine.calls().contains("sendChaPingCmd(too many ads, 1)"));
    }

    @Test
    public void roomsOfCampSectBattleAndWatchedBattleAreJoinedAndLeft() {
        ChatServer server = startChat();
        ECGNaviteAdapter.handleCampIdChange("camp3");
        ECGNaviteAdapter.setSectForceInfo("Iron", 77L);
        // Battlefield flag 1 joins the room made from the id and the last number: "bf9" and 5 give
        // "bf9_5". The watched battle "ob1" is joined as "test_ob1".
        ECGNaviteAdapter.accessBattlefieldChatServer(1, 2, 5, "bf9");
        ECGNaviteAdapter.joinOrLeaveOBWatchBattleChatChannel("ob1", true, false);
        waitFor("the rooms joined", () -> received(server, "\"roomId\":\"test_ob1\""));
        assertTrue(received(server, "\"roomId\":\"camp3\""));
        assertTrue(received(server, "\"roomId\":\"77\""));
        assertTrue(received(server, "\"roomId\":\"bf9_5\""));
        // Only the bare battlefield id is kept as the battle room id, without its "_5" suffix.
        assertEquals("bf9", WebSocketManager.getBattleRoomId());

        // Flag 0 leaves the battlefield, and the battle room id becomes null again.
        ECGNaviteAdapter.accessBattlefieldChatServer(0, 2, 5, "bf9");
        // A rejected alliance makes the client leave its alliance room, alliance_a7, in a frame
        // that carries only the roomId.
        ECGNaviteAdapter.beRejectedAlliance();
        waitFor("the alliance room left", () -> received(server, "{\"roomId\":\"alliance_a7\"}"));
        assertEquals(null, WebSocketManager.getBattleRoomId());
        // Clears the sect and camp so that later tests in this JVM do not join these rooms again.
        ECGNaviteAdapter.setSectForceInfo("", 0L);
        ECGNaviteAdapter.handleCampIdChange("");
    }

    @Test
    public void pingPromptAndAlliancePushSetting() {
        startChat();
        ECGNaviteAdapter.initIPPingResponse("127.0.0.1");
        // The ping result is sent back to the engine as a JSON array whose first entry carries the
        // pinged IP.
        waitFor("the ping answer", () -> Cocos2dxEngine.calls().stream().anyMatch(c -> c.startsWith("onIPPingResponse([{\"ip\":\"127.0.0.1\"")));

        ECGNaviteAdapter.notifNativeShowPrompt("Server maintenance at 10:00", false);
        waitFor("the prompt", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Server maintenance at 10:00", message.getText().toString());

        // Push type 8 is the alliance push setting: status 0 turns it off and 1 turns it back on.
        ECGNaviteAdapter.changePushStatus(8, 0);
        assertFalse(ConfigManager.getInstance().getUserSetting().isAlliancePush());
        ECGNaviteAdapter.changePushStatus(8, 1);
        assertTrue(ConfigManager.getInstance().getUserSetting().isAlliancePush());
    }

    @Test
    public void crossServerGroupIsCreatedAndJoined() {
        // The cross_service_join_alliance_chat switch is turned on on the server for this test.
        ChatServer server = startChat("cross_service_join_alliance_chat", "true");
        ECGNaviteAdapter.createJoinServiceGroupChat("2002,2003", "a7", "leader");
        ECGNaviteAdapter.joinApplyJoinServiceGroupChat("3001", "a9");
        waitFor("the group commands", () -> received(server, "room.group.invite"));
        assertTrue(received(server, "room.group.create"));
        assertTrue(received(server, "\"members\":\"2002,2003\""));
        // Joining by applicant uid "3001" and alliance "a9" sends a group id ending in "_3001_a9".
        assertTrue(received(server, "_3001_a9\""));
    }
}
