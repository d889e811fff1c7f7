/*
 * Checks that an Amazon sign-in started with the game's own request context reaches the game's
 * listener, which opens a callback page in a dialog. The engine is stubbed to answer a user id,
 * and the authorize call's work runs on the main looper. The page loaded by the dialog's web view
 * is then matched against the expected address.
 */
package org.dalvaria.IF;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.amazon.identity.auth.device.api.authorization.AuthorizationManager;
import com.amazon.identity.auth.device.api.authorization.AuthorizeRequest;
import com.amazon.identity.auth.device.api.authorization.ProfileScope;
import com.amazon.identity.auth.device.api.authorization.ScopeFactory;
import com.mellaren.of.kings.COK;

import org.cocos2dx.lib.Cocos2dxEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AmazonAuthorizeListenerTest {
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        // Walks the view tree depth first; the instanceof test in the condition ends the loop at
        // once for any view that is not a group.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theGamesAmazonRequestContextHearsTheSignInAndOpensTheCallbackPage() {
        Cocos2dxEngine.clear();
        // The uid in the callback address comes from this stubbed engine answer.
        Cocos2dxEngine.answer("nativeGetUID", "1001");
        Robolectric.buildActivity(COK.class).setup();
        assertTrue(IF.isSupportAmazon());

        AuthorizationManager.authorize(new AuthorizeRequest.Builder(IF.getInstance().getAmazonRc())
                .addScopes(ScopeFactory.scopeNamed("profile prime:benefit_status"), ProfileScope.userId()).build());
        // Runs the sign-in result and the dialog it posts.
        shadowOf(Looper.getMainLooper()).idle();

        String url = shadowOf(findWebView(ShadowDialog.getLatestDialog().getWindow().getDecorView())).getLastLoadedUrl();
        // The access token varies from run to run, so only its shape is matched, while the uid
        // must be exactly the stubbed one.
        assertTrue(url, url.matches("https://h5\\.game\\.example//a55/callback\\.php\\?access_token=Atza\\|\\w+&uid=1001"));
    }
}
