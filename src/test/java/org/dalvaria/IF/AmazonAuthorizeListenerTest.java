package org.dalvaria.IF;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.amazon.identity.auth.device.api.authorization.AuthorizationManager;
import com.amazon.identity.auth.device.api.authorization.AuthorizeRequest;
import com.amazon.identity.auth.device.api.authorization.ProfileScope;
import com.amazon.identity.auth.device.api.authorization.ScopeFactory;
import com.dalrolio.chatservice.chatui.webview.WebViewActivity;
import com.mellaren.of.kings.COK;

import org.cocos2dx.lib.Cocos2dxEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AmazonAuthorizeListenerTest {
    @Test
    public void loginWithAmazonOpensTheCallbackPageWithTheTokenAndUid() {
        Cocos2dxEngine.clear();
        Cocos2dxEngine.answer("nativeGetUID", "1001");
        COK game = Robolectric.buildActivity(COK.class).setup().get();
        assertTrue(IF.isSupportAmazon());

        AuthorizationManager.authorize(new AuthorizeRequest.Builder(IF.getInstance().getAmazonRc())
                .addScopes(ScopeFactory.scopeNamed("profile prime:benefit_status"), ProfileScope.userId()).build());
        shadowOf(Looper.getMainLooper()).idle();

        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra(WebViewActivity.WEB_URL);
        assertTrue(url, url.matches("https://h5\\.game\\.example//a55/callback\\.php\\?access_token=Atza\\|\\w+&uid=1001"));
    }
}
