/*
 * Exercises SobotHelper, the bridge the game engine calls to open customer-service web pages,
 * against a local SobotSite started for each test. Each test calls initSobotApi before any page
 * opens. openedPage builds the SobotWebViewActivity from the intent the game started, urlOf reads
 * the address its web view loaded, and fetch downloads that address so the served HTML can be
 * checked field by field. Engine callbacks come from Cocos2dxEngine's recorded calls and unread
 * counts from a broadcast receiver, and tearDown stops polling and the receiver before shutting
 * the site down.
 */
package net.obvono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.mellaren.of.kings.COK;
import com.sobot.web.R;
import com.sobot.web.SobotWebViewActivity;
import com.sobot.web.site.SobotSite;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxEngine;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SobotHelperTest {
    private SobotSite site;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        site = SobotSite.start();
        game = Robolectric.buildActivity(COK.class).setup().get();
        // Clears calls recorded while the activity was built, so the init test can expect
        // onInitState alone.
        Cocos2dxEngine.clear();
    }

    @After
    public void tearDown() {
        // Polling and the receiver are stopped before the site, so no poll is left aimed at a
        // closed server; both calls run even in tests that never started them.
        SobotHelper.stopPollUnreadCount(game);
        SobotHelper.unregisterUnreadCountReceiver(game);
        site.stop();
    }

    /** The page the web SDK opened last, in the screen it started. */
    private SobotWebViewActivity openedPage() {
        // getNextStartedActivity consumes the intent, so successive calls return the pages in the
        // order they were opened.
        Intent started = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(SobotWebViewActivity.class, started).setup().get();
    }

    private static String urlOf(SobotWebViewActivity page) {
        return shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads the whole body before decoding, so multi-byte UTF-8 characters split across
            // reads stay intact.
            in.transferTo(out);
            return out.toString("UTF-8");
        }
    }

    @Test
    public void theEngineOpensTheConversationAndHearsOfUnreadReplies() throws Exception {
        List<Integer> counts = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // -1 marks a broadcast that arrived without the extra, which the later assertion
                // would reject.
                counts.add(intent.getIntExtra("unreadCount", -1));
            }
        };
        SobotHelper.initSobotApi(game, "company1", site.url(), "en", receiver);
        assertEquals(Collections.singletonList("onInitState(0)"), Cocos2dxEngine.calls());

        site.agentReply("u42", "Your gems have arrived.");
        SobotHelper.startPollUnreadCount(game, "u42", 100);
        // Polling delivers through the main looper, so each round sleeps 50 ms and then idles it,
        // giving up after 100 rounds, about five seconds.
        for (int i = 0; i < 100 && counts.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Integer.valueOf(1), counts.get(0));

        // The page is expected to show showVIPChatFlag "1" as is_vip: 1 and the tag list as
        // vip_level: paid_3 and remark: vip,paid_3, as the checks below require.
        HashMap<String, Object> custom = new HashMap<>();
        custom.put("showVIPChatFlag", "1");
        HashMap<String, Object> metadata = new HashMap<>();
        metadata.put("hs-tags", new ArrayList<>(Arrays.asList("vip", "paid_3")));
        custom.put("hs-custom-metadata", metadata);
        custom.put("hs-tags", new ArrayList<>(Arrays.asList("vip", "paid_3")));
        SobotHelper.showSobotChatServiceFrom2dx(game, "npc", "Lord Arthur", "u42", "p1", 7, "1", 3, custom);

        SobotWebViewActivity page = openedPage();
        // The conversation opens with the web activity's own title and bottom bars hidden.
        assertEquals(View.GONE, page.findViewById(R.id.ll_title).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ll_bottom_bar).getVisibility());
        String html = fetch(urlOf(page));
        for (String field : new String[] {"<h1>Conversation</h1>", "uname: Lord Arthur", "partnerid: u42", "serverid: 7",
                "channelid: 3", "is_vip: 1", "vip_level: paid_3", "remark: vip,paid_3", "locale: en", "sysnum: company1",
                "Your gems have arrived."}) {
            assertTrue(field + " in " + html, html.contains(field));
        }
        // After the conversation is opened, the site counts the agent's reply as read.
        assertEquals("{\"count\":0}", fetch(site.url() + "/api/unread?partnerid=u42"));
    }

    @Test
    public void theEngineOpensTheConversationWithoutCustomData() throws Exception {
        SobotHelper.initSobotApi(game, "company1", site.url(), "en", null);
        SobotHelper.showSobotChatServiceFrom2dx(game, "npc", "Lord Arthur", "u42", "p1", 7, "1", 3);

        String html = fetch(urlOf(openedPage()));
        for (String field : new String[] {"<h1>Conversation</h1>", "uname: Lord Arthur", "partnerid: u42", "serverid: 7",
                "channelid: 3", "is_vip: 0"}) {
            assertTrue(field + " in " + html, html.contains(field));
        }
    }

    @Test
    public void faqLanguagesAreMappedToThePagesCodesAndOthersLeftOut() throws Exception {
        SobotHelper.initSobotApi(game, "company1", site.url(), "en", null);
        // Each pair is the language given to showFAQ and the language query parameter expected.
        // null means the parameter is absent, as for pt_BR and the lower-case zh-hans, which are
        // not mapped.
        String[][] cases = {{"zh_CN", "zh-Hans"}, {"zh_TW", "zh-Hant"}, {"en_US", "en"}, {"en-GB", "en"},
                {"english", "en"}, {"pt", "pt"}, {"pt_BR", null}, {"zh-hans", null}};
        for (String[] c : cases) {
            SobotHelper.showFAQ(game, "faq9", "kb1", "company1", c[0]);
            // Passing c[0] as the message names the failing case in the report.
            assertEquals(c[0], c[1], Uri.parse(urlOf(openedPage())).getQueryParameter("language"));
        }
        // Once the SDK language is set, the FAQ address carries it under lang rather than
        // language.
        SobotHelper.updateSobotSDKLanguage(game, "ar");
        SobotHelper.showFAQ(game, "faq9", "kb1", "company1", "ar");
        String url = urlOf(openedPage());
        assertEquals("ar", Uri.parse(url).getQueryParameter("lang"));
        assertTrue(fetch(url).contains("<h1>FAQ faq9</h1>"));
    }

    @Test
    public void faqListsNeedAKnowledgeBase() throws Exception {
        SobotHelper.initSobotApi(game, "company1", site.url(), "en", null);

        // Both an empty and a null knowledge base id are refused before any screen opens, and the
        // latest toast holds the expected refusal text.
        SobotHelper.showFAQList(game, "", "company1");
        SobotHelper.showFAQSection(game, null, "company1", "s5");
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals("kbId不能为空", ShadowToast.getTextOfLatestToast());

        SobotHelper.showFAQSection(game, "kb1", "company1", "s5");
        assertTrue(fetch(urlOf(openedPage())).contains("<h1>FAQ section s5 of knowledge base kb1</h1>"));
        SobotHelper.showFAQList(game, "kb1", "company1", "Lord Arthur", "u42");
        assertTrue(fetch(urlOf(openedPage())).contains("<h1>FAQ sections of knowledge base kb1</h1>"));
    }
}
