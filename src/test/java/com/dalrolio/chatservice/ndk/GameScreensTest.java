/*
 * Tests engine calls that open something over the game: saving to the album, the small team chat
 * window, knight team membership, and the real-name verification dialog. Each test starts through
 * startChat and then waits for the async work to show up, either as a recorded engine call or as a
 * view or dialog. Results that go back to the engine are checked as strings recorded by
 * Cocos2dxEngine.
 */
package com.dalrolio.chatservice.ndk;

import static com.dalrolio.chatservice.ChatTestSupport.initSwitch;
import static com.dalrolio.chatservice.ChatTestSupport.received;
import static com.dalrolio.chatservice.ChatTestSupport.startGame;
import static com.dalrolio.chatservice.ChatTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.dalrolio.chatserver.ChatServer;
import com.dalrolio.chatservice.R;
import com.dalrolio.chatservice.chat.knight.KnightTeamChannelHelper;
import com.dalrolio.chatservice.chat.knight.KnightTeamHelper;
import com.dalrolio.chatservice.chat.knight.model.KnightRooms;
import com.dalrolio.chatservice.util.JsonUtils;
import com.dalrolio.chatservice.chatui.chatfloat.ChatFloatManager;
import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.MsgItem;

import org.cocos2dx.lib.Cocos2dxEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** Engine calls that open something over the game: album save, team window, web page, verification. */
@RunWith(RobolectricTestRunner.class)
public class GameScreensTest {
    /**
     * Unlike the helper in GameCallsTest, each argument here is only a switch name, and each named
     * switch is turned on.
     */
    private static ChatServer startChat(String... switches) {
        ChatServer server = startGame();
        for (String name : switches) {
            server.switches.put(name, true);
        }
        initSwitch();
        waitFor("the chat login", () -> received(server, "\"cmd\":\"login\""));
        return server;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imageIsSavedToTheAlbumAndTheResultGoesToTheGame() throws Exception {
        startChat();
        Activity host = ChatServiceController.hostActivity;
        // Grants the storage permission up front so the save is not stopped by a permission
        // request.
        shadowOf(host.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        File image = new File(host.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ECGNaviteAdapter.saveImageToPhotoAlbum(image.getPath());
        waitFor("the saved result", () -> Cocos2dxEngine.calls().contains("saveImageToPhotoAlbumResult(true)"));
        // A path with no file behind it is reported to the engine as false.
        ECGNaviteAdapter.saveImageToPhotoAlbum(new File(host.getCacheDir(), "none.png").getPath());
        waitFor("the failed result", () -> Cocos2dxEngine.calls().contains("saveImageToPhotoAlbumResult(false)"));
    }

    @Test
    public void teamWindowOpensOverTheGameAndTheLatestTeamMessageGoesToTheGame() {
        startChat();
        // The arguments are x, y, width and height. The x of 40.7 ends up as a left margin of 40,
        // and the width of 300 is kept as it is.
        ECGNaviteAdapter.openSmallWindowChatView("team9", 40.7f, 60f, 300f, 200f);
        waitFor("the window", () -> ChatServiceController.hostActivity.findViewById(R.id.chat_float_layout) != null);
        FrameLayout.LayoutParams box = (FrameLayout.LayoutParams)
                ChatServiceController.hostActivity.findViewById(R.id.chat_float_layout).getLayoutParams();
        assertEquals(40, box.leftMargin);
        assertEquals(300, box.width);
        ECGNaviteAdapter.closeSmallWindowChatView();
        waitFor("the window closed", () -> !ChatFloatManager.getInstance().isShow());

        ChatChannel team = new ChatChannel(9, "team9");
        MsgItem message = new MsgItem();
        message.uid = "2002";
        message.msg = "rally now";
        // Sent before the engine asked for it, so this notification is dropped; only the one after
        // the flag is set should reach the engine.
        ChatFloatManager.getInstance().notifyKnightTeamLatestMessage(team, message);
        ECGNaviteAdapter.setNotifyKnightTeamLatestMessage(true);
        ChatFloatManager.getInstance().notifyKnightTeamLatestMessage(team, message);
        // Runs the engine calls queued for the GL thread so the recorded calls include the
        // notification before counting.
        Cocos2dxEngine.drainGLThread();
        assertEquals(1, Cocos2dxEngine.calls().stream().filter(c -> c.startsWith("notifyKnightTeamLatestMessage(9, team9")
                && c.endsWith("rally now)")).count());
    }

    @Test
    public void knightTeamMembershipDecidesWhoTheTeamMessageGoesTo() {
        startChat();
        // The channel id is "team9", taken from the room id "14_team9"; getKnightTeamRoomId turns
        // it back into a room id that isKnightTeam accepts.
        ChatChannel channel = new ChatChannel(9, KnightTeamHelper.getKnightTeamChannelId("14_team9"));
        assertEquals("team9", channel.channelID);
        assertTrue(KnightTeamHelper.isKnightTeam(KnightTeamHelper.getKnightTeamRoomId("team9")));
        KnightTeamChannelHelper helper = new KnightTeamChannelHelper(channel);
        // The current player 1001 sits in team2 with 3003, so the channel is marked as member and
        // the receiver array has 2 entries.
        helper.setTeamMember(JsonUtils.fromJson("{\"team1Members\":{\"2002\":{}},\"team2Members\":{\"1001\":{},\"3003\":{}}}",
                KnightRooms.class));
        assertTrue(channel.isMember);
        assertEquals(2, helper.getTeamReceiveUserArray().length);
        KnightTeamChannelHelper restored = new KnightTeamChannelHelper(channel);
        // Feeding getTeamMember back into a new helper gives the same 2 receivers, so the stored
        // membership can be reused as it is.
        restored.setTeamMember(helper.getTeamMember());
        assertEquals(2, restored.getTeamReceiveUserArray().length);
        // With 1001 in neither team, the channel is no longer a member and there is no one to send
        // to.
        helper.setTeamMember(JsonUtils.fromJson("{\"team1Members\":{\"2002\":{}},\"team2Members\":{}}", KnightRooms.class));
        assertFalse(channel.isMember);
        assertEquals(0, helper.getTeamReceiveUserArray().length);
    }

    @Test
    public void realNameVerificationSendsTheNameAndIdToTheGame() {
        startChat();
        ECGNaviteAdapter.showRealNameAuthView(true);
        waitFor("the verification dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.verified_name) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.verified_name)).setText("Li Lei");
        ((EditText) dialog.findViewById(R.id.verified_id)).setText("110101199003071234");
        ((Button) dialog.findViewById(R.id.verified_confirm)).performClick();
        // Confirming sends name, id number and 0 to the engine, and the dialog then closes itself.
        assertTrue(Cocos2dxEngine.calls().contains("authNameAndIdCard(Li Lei, 110101199003071234, 0)"));
        assertFalse(dialog.isShowing());

        // A dialog opened with false is not closed by the confirm flow above;
        // closeRealNameAuthView dismisses it.
        ECGNaviteAdapter.showRealNameAuthView(false);
        waitFor("the second dialog", () -> ShadowDialog.getLatestDialog() != dialog);
        ECGNaviteAdapter.closeRealNameAuthView();
        waitFor("the dialog closed", () -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
