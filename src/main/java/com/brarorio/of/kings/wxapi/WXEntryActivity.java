/*
 * Receives WeChat's callback intents, lets the SDK decode them and passes each share response to
 * the shared WeChat share object, then closes at once.
 */
package com.brarorio.of.kings.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mellaren.of.share.ShareManager;
import com.mellaren.of.share.WeChatKeyManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/** WeChat's callback screen: WeChat opens it with a share's answer, which goes to WeChatShare. */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes later getIntent calls see the new intent instead of the launch one.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        // Reuses the share's SDK handle, or builds one from the app's key when the share has none.
        IWXAPI api = ShareManager.getWeChatShare().getApi();
        if (api == null) {
            api = WXAPIFactory.createWXAPI(this, WeChatKeyManager.getApiKey(this));
        }
        api.handleIntent(intent, this);
        // The screen has nothing to show, so it closes after each intent.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        ShareManager.getWeChatShare().onShareResult(resp);
    }
}
