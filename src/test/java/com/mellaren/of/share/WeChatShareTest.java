/*
 * Covers the WeChat share paths, which depend on the "h5_native_share_android" switch. With the
 * switch on and WeChat absent, a message shows the text for key 132221 and tells the engine
 * notifyShareResult(2, 2). With the switch off, shareHtmlWeiXin shows the same text and answers
 * through nativeFbDialogResult(3). The third case builds WeChat's reply intent by hand and
 * launches the callback activity with it, which reports to both engine calls.
 */
package com.mellaren.of.share;

import static com.mellaren.of.share.ShareTestSupport.engineGot;
import static com.mellaren.of.share.ShareTestSupport.start;
import static com.mellaren.of.share.ShareTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.brarorio.of.kings.wxapi.WXEntryActivity;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.model.LanguageManager;
import com.mellaren.of.weixin.WeixinUtil;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WeChatShareTest {
    /**
     * Returns the message of the most recent alert dialog as a string.
     */
    private static String dialogText() {
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void withoutWeChatTheShareTellsThePlayerAndFails() {
        start(null);
        SwitchManager.setNativeSwitch("h5_native_share_android", true);

        // No WeChat package is installed, so the message cannot be handed over.
        WeixinUtil.sendMessageToWeixin("Join my kingdom", "", 0);

        waitFor("the share's result", () -> engineGot("notifyShareResult(2, 2)"));
        assertEquals(LanguageManager.getLangByKey("132221"), dialogText());
    }

    @Test
    public void withTheShareSwitchOffTheOldPathTellsTheEngine() {
        start(null);
        SwitchManager.setNativeSwitch("h5_native_share_android", false);

        WeixinUtil.shareHtmlWeiXin("Victory", "Join us", "https://game.example/k", 1);

        waitFor("the old path's answer", () -> engineGot("nativeFbDialogResult(3)"));
        assertEquals(LanguageManager.getLangByKey("132221"), dialogText());
    }

    @Test
    public void weChatsAnswerComesBackThroughTheCallbackScreen() {
        start(null);
        SwitchManager.setNativeSwitch("h5_native_share_android", false);
        // An OK send response with transaction "cok_1" is written into a bundle, as WeChat would
        // send it.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.transaction = "cok_1";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp";
        // The extras mirror what the WeChat SDK expects on an incoming message. The checksum comes
        // from the SDK's own helper over the same content, SDK version and package as the extras
        // beside it, so the reply is taken as valid.
        Intent answer = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", a.a(content, Build.SDK_INT, "com.tencent.mm"))
                .putExtra("_wxapi_command_type", 2);

        // Starting the callback activity with this intent delivers the reply.
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();

        // An OK answer reaches both the older result call, with 0, and notifyShareResult(1, 2).
        assertTrue(engineGot("nativeFbDialogResult(0)"));
        assertTrue(engineGot("notifyShareResult(1, 2)"));
    }
}
