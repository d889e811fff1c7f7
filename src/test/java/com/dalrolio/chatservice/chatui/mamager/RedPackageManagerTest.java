/*
 * Tests the red-envelope manager against a local chat server and the scripted game engine. Each
 * test starts the game with the envelope switches on. It then drives a purchase and its payment
 * result, the detail display, or the enable rules through the game bridge. Cocos2dxEngine.answer
 * scripts what a game call returns, and calls() records what chat asked of the game, so each test
 * checks both directions. The alliance rules all come from the redEnvelope config section that
 * startChat fills in.
 */
package com.dalrolio.chatservice.chatui.mamager;

import static com.dalrolio.chatservice.ChatTestSupport.initSwitch;
import static com.dalrolio.chatservice.ChatTestSupport.received;
import static com.dalrolio.chatservice.ChatTestSupport.startGame;
import static com.dalrolio.chatservice.ChatTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalrolio.chatserver.ChatServer;
import com.dalrolio.chatservice.chatui.listener.RedPackageListener;
import com.dalrolio.chatservice.chatui.listener.RedPackageWrapper;
import com.dalrolio.chatservice.chatui.mamager.model.RedPackagePayItem;
import com.dalrolio.chatservice.chatui.mamager.model.RedPackagePayItemResult;
import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.ndk.ECGNaviteAdapter;

import android.app.Activity;

import org.cocos2dx.lib.Cocos2dxEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RedPackageManagerTest {
    /**
     * Fixed channels for the enable checks. ALLIANCE carries the id a7, the same alliance that the
     * scripted alliance info reports first.
     */
    private static final ChatChannel COUNTRY = new ChatChannel(ChatChannel.CHANNEL_TYPE_COUNTRY, "12");
    private static final ChatChannel ALLIANCE = new ChatChannel(ChatChannel.CHANNEL_TYPE_ALLIANCE, "a7");

    /**
     * Starts the game and its chat server and sets all three envelope switches on. It then turns
     * off each name passed in, so a test can disable one switch without restating the others.
     * Switches and config must be in place before initSwitch. The wait for the login message makes
     * sure the chat session is up before a test calls the manager.
     */
    private static void startChat(String... switchesOff) throws Exception {
        ChatServer server = startGame();
        for (String name : new String[]{"ecg_chat_send_red_envelope", "ecg_chat_send_red_envelope_country",
                "ecg_chat_send_red_envelope_alliance"}) {
            server.switches.put(name, true);
        }
        for (String name : switchesOff) {
            server.switches.put(name, false);
        }
        // With this rule, the enable test expects alliance a7 to qualify at 25 members but not at
        // 5. It expects a1 to qualify at only 5 members because a1 is in the listed ids.
        server.config.optJSONObject("redEnvelope").put("requireAllianceMemberCount", 20)
                .put("requireAllianceIdInArray", new org.json.JSONArray().put("a1"));
        initSwitch();
        waitFor("the chat login", () -> received(server, "\"cmd\":\"login\""));
    }

    @Test
    public void buyingAnEnvelopeGoesThroughTheGameAndUnpaidIsReported() throws Exception {
        startChat();
        // The game's pay data holds two items keyed a and b. The test expects the manager's list
        // to put the 19.99 item first, so index 0 is the big one.
        Cocos2dxEngine.answer("getRedEnvelopePayData", "{\"a\":{\"id\":\"small\",\"dollar\":0.99},"
                + "\"b\":{\"id\":\"big\",\"dollar\":19.99}}");
        List<RedPackagePayItem> items = new ArrayList<>();
        // The callback can arrive later than this call, so the list is filled from it and the test
        // waits until both items are in.
        RedPackageManager.getInstance().getRedEnvelopePayData((itemList, index) -> items.addAll(itemList));
        waitFor("the pay data", () -> items.size() == 2);
        assertEquals("big", items.get(0).getId());

        // A one-slot array lets the lambda store the result it receives.
        RedPackagePayItemResult[] result = new RedPackagePayItemResult[1];
        RedPackageManager.getInstance().addRedPackagePayListener(r -> result[0] = r);
        // callPayment returns false here. The recorded game call shows the item id, the alliance
        // type as 1, the count of 10 and the message passed through in that order.
        assertFalse(RedPackageManager.getInstance().callPayment(items.get(0), RedPackageManager.RED_PACKAGE_TYPE_ALLIANCE, 10, "gl hf"));
        assertTrue(Cocos2dxEngine.calls().contains("callPayment(big, 1, 10, gl hf)"));
        // The game reports status 1 with an error message, and the registered listener receives
        // that text as the result's error message.
        ECGNaviteAdapter.notifyPayResult("{\"status\":1,\"errorMsg\":\"unpaid\"}");
        waitFor("the pay result", () -> result[0] != null);
        assertEquals("unpaid", result[0].getErrorMsg());
        // The assertions show that a size of 31 fails the check and a size of 5 passes it.
        assertFalse(RedPackageManager.getInstance().checkRedPackageSize(31));
        assertTrue(RedPackageManager.getInstance().checkRedPackageSize(5));
    }

    @Test
    public void detailIsPickedOrViewedThroughTheGame() throws Exception {
        startChat();
        // Slot 0 receives the custom parameter given to the detail display. Slot 1 receives the
        // result code and info joined by a colon.
        String[] shown = new String[2];
        RedPackageWrapper.getInstance().registerListener(new RedPackageListener() {
            @Override
            public void onReceiveRedPackageInfo(int rst, String info) {
                shown[1] = rst + ":" + info;
            }

            @Override
            public void onReceiveRedPackageStatus(String redPackId, int status) {
            }

            @Override
            public void showRedPackageDetail(Activity activity, MsgItem item, String customParam) {
                shown[0] = customParam;
            }
        });
        MsgItem item = new MsgItem();
        item.attachmentId = "rp_77";
        // Showing the detail with pickRedPackage asks the game to pick the envelope by its
        // attachment id. The game's answer then comes back through notifRedPacketReceiveDetailData
        // and reaches onReceiveRedPackageInfo.
        RedPackageManager.showRedPackageDetail(ChatServiceController.hostActivity, item, "pickRedPackage");
        ECGNaviteAdapter.notifRedPacketReceiveDetailData(1, "{\"gold\":300}");
        waitFor("the detail", () -> shown[1] != null);
        // The recorded game calls are checked only after the GL thread queue is drained.
        Cocos2dxEngine.drainGLThread();
        assertTrue(Cocos2dxEngine.calls().contains("pickRedPackage(rp_77)"));
        assertEquals("pickRedPackage", shown[0]);
        assertEquals("1:{\"gold\":300}", shown[1]);
    }

    @Test
    public void envelopesNeedSwitchesPurchasesAndAnAllianceThatQualifies() throws Exception {
        startChat();
        // The user can still buy 2 envelopes and alliance a7 has 25 members, so both channels are
        // enabled.
        Cocos2dxEngine.answer("getUserCanBuyRedEnvelopeNum", 2);
        Cocos2dxEngine.answer("getAllianceInfo", "{\"allianceId\":\"a7\",\"memberCount\":25}");
        assertTrue(RedPackageManager.getInstance().isRedPackageEnable(COUNTRY));
        assertTrue(RedPackageManager.getInstance().isRedPackageEnable(ALLIANCE));
        // The same alliance with only 5 members no longer passes the alliance rule.
        Cocos2dxEngine.answer("getAllianceInfo", "{\"allianceId\":\"a7\",\"memberCount\":5}");
        assertFalse(RedPackageManager.getInstance().isRedPackageEnable(ALLIANCE));
        // Alliance a1 with 5 members is enabled again because it is in the configured id list.
        Cocos2dxEngine.answer("getAllianceInfo", "{\"allianceId\":\"a1\",\"memberCount\":5}");
        assertTrue(RedPackageManager.getInstance().isRedPackageEnable(ALLIANCE));
        // While the game reports being cross-server, the country channel is off.
        Cocos2dxEngine.answer("isCrossServerNow", true);
        assertFalse(RedPackageManager.getInstance().isRedPackageEnable(COUNTRY));
        Cocos2dxEngine.answer("isCrossServerNow", false);
        // With cross-server off again but no purchases left, the country channel is still off.
        Cocos2dxEngine.answer("getUserCanBuyRedEnvelopeNum", 0);
        assertFalse(RedPackageManager.getInstance().isRedPackageEnable(COUNTRY));
    }

    @Test
    public void envelopesAreOffWhenTheServerSwitchesThemOff() throws Exception {
        // Only the country switch is off. The user still has purchases left, so the switch alone
        // is what disables the channel.
        startChat("ecg_chat_send_red_envelope_country");
        Cocos2dxEngine.answer("getUserCanBuyRedEnvelopeNum", 2);
        assertFalse(RedPackageManager.getInstance().isRedPackageEnable(COUNTRY));
    }
}
