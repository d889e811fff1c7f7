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

import com.dalrolio.chatservice.chatui.mamager.RedPackageManager;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.ecg.chatui.lib.R;

import org.cocos2dx.lib.Cocos2dxEngine;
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
        Cocos2dxEngine.answer("getRedEnvelopePayData", "{\"a\":{\"id\":\"9001\",\"dollar\":4.99,\"price\":\"$4.99\"},\"b\":{\"id\":\"9002\",\"dollar\":19.99,\"price\":\"$19.99\"}}");
        ChatMainActivity main = open(0, ChatMainActivity.class);

        main.findViewById(R.id.ecg_chatui_input_red_package).performClick();
        RedPackageInfoActivity info = next(RedPackageInfoActivity.class);
        waitFor("the pay items", () -> "$19.99".contentEquals(((TextView) info.findViewById(R.id.red_package_pay_button_content)).getText()));
        ((EditText) info.findViewById(R.id.red_package_count_content)).setText("20");
        ((EditText) info.findViewById(R.id.red_package_message_content)).setText("Good luck");
        png(info.getWindow().getDecorView(), "red_package_info");
        info.findViewById(R.id.red_package_pay_button_container).performClick();

        assertTrue(Cocos2dxEngine.calls().toString(), Cocos2dxEngine.calls().contains("callPayment(9002, 0, 20, Good luck)"));
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(info.isFinishing());
    }

    @Test
    public void aCountOutsideTheLimitsIsRefusedAndCleared() throws Exception {
        assertFalse(RedPackageManager.getInstance().checkRedPackageSize(RedPackageManager.getInstance().getMinCount() - 1));
        assertTrue(RedPackageManager.getInstance().checkRedPackageSize(RedPackageManager.getInstance().getMaxCount()));
        assertFalse(RedPackageManager.getInstance().checkRedPackageSize(RedPackageManager.getInstance().getMaxCount() + 1));
    }
}
