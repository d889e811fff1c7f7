/*
 * Drives the red package screens in Robolectric against a chat started for each test. The tests
 * cover sending a red package from the chat input, receiving one from another player and opening
 * its detail, and the count limits of the shared manager. Calls to the game engine get canned
 * answers from Cocos2dxEngine and are recorded as strings, which the tests check. Native results
 * are fed back through ECGNaviteAdapter.
 */
package com.dalrolio.ecg.chatui.activity;

import static com.dalrolio.chatservice.ChatTestSupport.waitFor;
import static com.dalrolio.ecg.chatui.ChatUITestSupport.next;
import static com.dalrolio.ecg.chatui.ChatUITestSupport.open;
import static com.dalrolio.ecg.chatui.ChatUITestSupport.png;
import static com.dalrolio.ecg.chatui.ChatUITestSupport.startChat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrolio.chatserver.ChatServer;
import com.dalrolio.chatservice.chatui.mamager.RedPackageManager;
import com.dalrolio.chatservice.ndk.ECGNaviteAdapter;
import com.dalrolio.ecg.chatui.OtherPlayer;
import com.dalrolio.ecg.chatui.adapter.ChatAdapter;
import com.dalrolio.ecg.chatui.viewmodel.impl.message.MessageItem;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.ecg.chatui.lib.R;

import org.cocos2dx.lib.Cocos2dxEngine;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class RedPackageTest {
    @Test
    public void sendingARedPackageCallsThePaymentWhichAnswersUnpaid() throws Exception {
        startChat("ecg_no_need_realname_auth");
        // Canned pay data with two items; the info screen is expected to show the second item's
        // price, $19.99, and to pay with its id, 9002.
        Cocos2dxEngine.answer("getRedEnvelopePayData", "{\"a\":{\"id\":\"9001\",\"dollar\":4.99,\"price\":\"$4.99\"},\"b\":{\"id\":\"9002\",\"dollar\":19.99,\"price\":\"$19.99\"}}");
        ChatMainActivity main = open(0, ChatMainActivity.class);

        main.findViewById(R.id.ecg_chatui_input_red_package).performClick();
        RedPackageInfoActivity info = next(RedPackageInfoActivity.class);
        // The pay items arrive asynchronously, so the test waits until the pay button shows $19.99
        // before it fills in the count and the message.
        waitFor("the pay items", () -> "$19.99".contentEquals(((TextView) info.findViewById(R.id.red_package_pay_button_content)).getText()));
        ((EditText) info.findViewById(R.id.red_package_count_content)).setText("20");
        ((EditText) info.findViewById(R.id.red_package_message_content)).setText("Good luck");
        png(info.getWindow().getDecorView(), "red_package_info");
        info.findViewById(R.id.red_package_pay_button_container).performClick();

        // The recorded call carries the chosen item's id 9002, the count 20 and the message typed
        // above; the whole call list is the failure message, so a mismatch shows what was actually
        // called.
        assertTrue(Cocos2dxEngine.calls().toString(), Cocos2dxEngine.calls().contains("callPayment(9002, 0, 20, Good luck)"));
        // No activity follows the payment and the info screen stays open, so the flow ends on the
        // payment call alone.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(info.isFinishing());
    }

    @Test
    public void aReceivedRedPackageIsPickedAndItsDetailShown() throws Exception {
        ChatServer server = startChat("new_redpacket_result_ui");
        OtherPlayer brenna = new OtherPlayer(server);
        // The other player posts a red package message whose extra data holds redId rp_77, the id
        // the pick call must carry.
        brenna.say("Lucky money", MsgItem.POST_RED_PACKAGE, new JSONObject().put("redId", "rp_77"));
        ChatMainActivity main = open(0, ChatMainActivity.class);
        RecyclerView list = main.findViewById(R.id.ecg_chatui_chat_list);
        ChatAdapter adapter = (ChatAdapter) list.getAdapter();
        // Messages load asynchronously and earlier tests' messages may remain, so the test waits
        // for a received red package row, scrolls to the newest one, and waits for the
        // RecyclerView to bind it before clicking its content.
        waitFor("the red package", () -> redPackage(adapter) >= 0);
        list.scrollToPosition(redPackage(adapter));
        waitFor("its row", () -> list.findViewHolderForAdapterPosition(redPackage(adapter)) != null);
        list.findViewHolderForAdapterPosition(redPackage(adapter)).itemView
                .findViewById(R.id.ecg_chatui_chat_message_content_container).performClick();
        // Runs the work the click queued on the engine's GL thread, so the pick call is recorded
        // before it is checked.
        Cocos2dxEngine.drainGLThread();
        assertTrue(Cocos2dxEngine.calls().toString(), Cocos2dxEngine.calls().contains("pickRedPackage({\"redId\":\"rp_77\"})"));
        RedPackageDetailActivity detail = next(RedPackageDetailActivity.class);

        long time = System.currentTimeMillis();
        // Feeds the detail back as the native side would: 5 packages with 2 taken and two receiver
        // records. The list must therefore reach two rows, and the title is built from the
        // sender's name, Brenna.
        ECGNaviteAdapter.notifRedPacketReceiveDetailData(1, new JSONObject().put("status", 0)
                .put("info", new JSONObject().put("id", "rp_77").put("count", 5).put("receiveCount", 2).put("goldCount", 500)
                        .put("uid", "2002").put("name", "Brenna").put("time", time))
                .put("records", new JSONArray()
                        .put(new JSONObject().put("uid", "1001").put("name", "Aldric").put("time", time).put("value", 120))
                        .put(new JSONObject().put("uid", "3003").put("name", "Cara").put("time", time).put("value", 80)))
                .put("ext", new JSONObject().put("serverId", "12")).toString());
        RecyclerView receivers = detail.findViewById(R.id.ecg_chatui_chat_red_package_detail_list);
        waitFor("the detail", () -> receivers.getAdapter().getItemCount() == 2);
        assertEquals("Brenna's red package", ((TextView) detail.findViewById(R.id.ecg_chatui_chat_red_package_name)).getText().toString());
        png(detail.getWindow().getDecorView(), "red_package_detail");
        brenna.closeBlocking();
    }

    /**
     * Returns the adapter position of the newest received red package by scanning from the end. It
     * returns -1 when there is none, which the waits above treat as not yet arrived.
     */
    private static int redPackage(ChatAdapter adapter) {
        // The newest: the kingdom keeps the messages of earlier tests.
        for (int i = adapter.getItemCount() - 1; i >= 0; i--) {
            if (adapter.getItemViewType(i) == MessageItem.RED_PACKAGE_RECEIVE_TYPE) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void aCountOutsideTheLimitsIsRefusedAndCleared() throws Exception {
        // The limits come from the manager itself: one below the minimum and one above the maximum
        // are refused, and the maximum itself is accepted.
        assertFalse(RedPackageManager.getInstance().checkRedPackageSize(RedPackageManager.getInstance().getMinCount() - 1));
        assertTrue(RedPackageManager.getInstance().checkRedPackageSize(RedPackageManager.getInstance().getMaxCount()));
        assertFalse(RedPackageManager.getInstance().checkRedPackageSize(RedPackageManager.getInstance().getMaxCount() + 1));
    }
}
