/*
 * Covers ShareManager's routing. It checks that deep links from the launching intent or later
 * intents reach the engine, that share types map to channel objects, and that transaction ids and
 * in-page "nativeShare" links are built and parsed. Deep-link checks search the engine's recorded
 * calls through engineGot. The first case loads the "invitation_code_launch" switch and waits for
 * switch init before it starts the game with a link.
 */
package com.mellaren.of.share;

import static com.mellaren.of.share.ShareTestSupport.engineGot;
import static com.mellaren.of.share.ShareTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.dalrolio.chatservice.ChatTestSupport;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.mellaren.of.kings.COK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {
    /**
     * A VIEW intent with the BROWSABLE category, the form in which a deep link arrives.
     */
    private static Intent link(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE);
    }

    @Test
    public void invitationAndShareLinksReachTheEngine() throws Exception {
        ChatTestSupport.startGame();
        ChatTestSupport.initSwitch("invitation_code_launch", "true");
        // This start's init is over once the engine has heard of its switches (hasInit() alone may
        // still hold an earlier test's) and hasInit() is true again, after the init's last steps.
        ChatTestSupport.waitFor("the switches", () -> engineGot("onChatSwitchInitFinished(true)") && SwitchManager.hasInit());

        ActivityController<COK> game = start(link("cok://invitation.game/join?code=K7Q2&pf=fb"));
        // The invitation link's code and pf query values reach the engine as code and platform.
        assertTrue(engineGot("setInvitationCodeAndPlatform(K7Q2, fb)"));

        // a running game hears invitations that come later; a link that is not browsable, or of
        // another scheme, is not a deep link
        game.newIntent(link("cok://invitation.game/join?code=M3&pf=vk"));
        assertTrue(engineGot("setInvitationCodeAndPlatform(M3, vk)"));
        // Without BROWSABLE, this cok-scheme intent is ignored.
        game.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("cok://invitation.game/join?code=Z9&pf=vk")));
        // This one is browsable but uses https, so it is ignored too; no Z9 value may reach the
        // engine.
        game.newIntent(link("https://invitation.game/join?code=Z9&pf=vk"));
        assertFalse(engineGot("Z9"));

        // the share link's authority, ShareManager's one other than the invitation's
        String share = null;
        // The share authority is read by reflection from ShareManager's AUTHORITY_ fields other
        // than AUTHORITY_INVITATION; if several match, the last one seen wins.
        for (Field authority : ShareManager.class.getDeclaredFields()) {
            if (authority.getName().startsWith("AUTHORITY_") && !authority.getName().equals("AUTHORITY_INVITATION")) {
                authority.setAccessible(true);
                share = "cok://" + authority.get(null) + ".link/share?kingdom=12&x=4";
            }
        }
        start(link(share));
        // The whole share URL, query included, is handed to the engine as one string.
        assertTrue(engineGot("setParamStrFromShareUrl(" + share + ")"));
    }

    @Test
    public void shareTypesMapToTheirChannels() {
        // Types 4, 3 and 6 return the same instances as the WeChat, Weibo and Twitter getters.
        assertSame(ShareManager.getWeChatShare(), ShareManager.create(new ShareContent(4, "t", null, null), null));
        assertSame(ShareManager.getWeiBoShare(), ShareManager.create(new ShareContent(3, "t", null, null), null));
        assertSame(ShareManager.getTwitterShare(), ShareManager.create(new ShareContent(6, "t", null, null), null));
        // Types 1 and 7 resolve to the same object.
        assertSame(ShareManager.create(new ShareContent(1, "t", null, null), null),
                ShareManager.create(new ShareContent(7, "t", null, null), null));
        assertTrue(ShareManager.create(new ShareContent(5, "t", null, null), null) instanceof VKShare);
        // Type 8 yields something that is not a BaseShare.
        assertFalse(ShareManager.create(new ShareContent(8, "t", null, null), null) instanceof BaseShare);
        // Transaction ids carry a channel prefix: "COK_WECHAT_" for type 4 and "COK_WEIBO_" for
        // type 3.
        assertTrue(ShareManager.buildTransactionId(4).startsWith("COK_WECHAT_"));
        assertTrue(ShareManager.buildTransactionId(3).startsWith("COK_WEIBO_"));
    }

    @Test
    public void pageShareLinksParse() {
        // Query values come back decoded, so "Join%20us" becomes "Join us".
        ShareContent content = ShareContent.parse(Uri.parse(
                "nativeShare://share?type=6&title=Victory&content=Join%20us&image=https://img.example/a.png&url=https://game.example/k"));
        assertEquals(6, content.getType());
        assertEquals("Victory", content.getTitle());
        assertEquals("Join us", content.getContent());
        assertEquals("https://img.example/a.png", content.getImage());
        assertEquals("https://game.example/k", content.getUrl());
        // Without a type the link does not parse, and null comes back.
        assertNull(ShareContent.parse(Uri.parse("nativeShare://share?title=Victory")));
        // A type with no other fields parses to content that reports itself empty.
        assertTrue(ShareContent.parse(Uri.parse("nativeShare://share?type=2")).isEmpty());
    }
}
