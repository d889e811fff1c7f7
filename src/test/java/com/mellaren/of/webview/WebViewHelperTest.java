/*
 * Drives the in-game web page activity by passing URLs to its WebViewClient's
 * shouldOverrideUrlLoading, as if the page had followed them. Each case checks what a scheme
 * triggers: an outside browser, an engine call, or a share whose result comes back as JavaScript.
 * Others cover a chat message, a single chat, an Amazon login dialog, a survey close, locally
 * answered cache requests, and the file chooser. Every case first starts the game with a clean
 * engine log and a stubbed user id. Web views are found by breadth-first search from the page's
 * content view or from the latest dialog's window.
 */
package com.mellaren.of.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dalrolio.chatserver.ChatServer;
import com.dalrolio.chatservice.ChatTestSupport;
import com.dalrolio.chatservice.chatui.webview.WebViewActivity;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.ecg.chatui.ChatUITestSupport;
import com.dalrolio.ecg.chatui.activity.ChatActivity;
import com.dalrolio.ecg.chatui.lib.R;
import com.mellaren.of.kings.COK;

import org.cocos2dx.lib.Cocos2dxEngine;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebViewHelperTest {
    private COK game;

    @Before
    public void startGame() {
        // The engine log is cleared and nativeGetUID is stubbed to return "1001", the id the
        // survey case expects to be passed back.
        Cocos2dxEngine.clear();
        Cocos2dxEngine.answer("nativeGetUID", "1001");
        // The game activity is started before any page opens.
        game = Robolectric.buildActivity(COK.class).setup().get();
    }

    /**
     * Breadth-first walk from the content root; the first WebView met is returned.
     */
    private static WebView webViewOf(Activity page) {
        ViewGroup root = page.findViewById(android.R.id.content);
        List<View> views = new ArrayList<>();
        views.add(root);
        while (!views.isEmpty()) {
            View view = views.remove(0);
            if (view instanceof WebView) {
                return (WebView) view;
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    views.add(((ViewGroup) view).getChildAt(i));
                }
            }
        }
        throw new AssertionError("no web view");
    }

    /**
     * The same walk, rooted at the latest dialog's decor view.
     */
    private static WebView webViewOfDialog() {
        List<View> views = new ArrayList<>();
        views.add(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        while (!views.isEmpty()) {
            View view = views.remove(0);
            if (view instanceof WebView) {
                return (WebView) view;
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                views.add(((ViewGroup) view).getChildAt(i));
            }
        }
        throw new AssertionError("no web view");
    }

    /**
     * Every page opens the same event URL, with any given extras merged in.
     */
    private static ActivityController<WebViewActivity> open(Intent extra) {
        Intent intent = new Intent().putExtra(WebViewActivity.WEB_URL, "https://game.example/event");
        if (extra != null) {
            intent.putExtras(extra);
        }
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup();
    }

    /**
     * Returns whether the client handled the URL itself instead of letting the web view load it.
     */
    private static boolean click(Activity page, String url) {
        WebView webView = webViewOf(page);
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    @Test
    public void pageLinksDoWhatTheyName() {
        WebViewActivity page = open(null).get();
        // With this switch on, an "ecgOpenUrl" link goes to an outside browser.
        SwitchManager.setNativeSwitch("webView_jumpBrowser", true);

        // The url parameter is percent-decoded before it is opened.
        click(page, "ecgOpenUrl://open?url=https%3A%2F%2Fnews.example%2Fa");
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://news.example/a", browser.getDataString());

        click(page, "cokh5callgame://game/openPanel?param=7");
        // Engine calls from a page run on the GL thread, so that thread is drained before the call
        // log is read.
        Cocos2dxEngine.drainGLThread();
        assertTrue(Cocos2dxEngine.calls().contains("h5CallGame(openPanel?param=7)"));

        click(page, "nativeShare://share?type=2&title=Victory");
        // The share result comes back asynchronously, so the main looper is idled for up to ten
        // seconds until some JavaScript is evaluated; a type-2 share here must send
        // shareResult(2,2).
        long end = System.currentTimeMillis() + 10_000;
        while (shadowOf(webViewOf(page)).getLastEvaluatedJavascript() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shadowOf(webViewOf(page)).getLastEvaluatedJavascript().contains("shareResult(2,2)"));

        // An ordinary https link loads in the same web view.
        click(page, "https://game.example/next");
        assertEquals("https://game.example/next", shadowOf(webViewOf(page)).getLastLoadedUrl());

        // The close scheme finishes the page.
        click(page, "ecgWebviewClose://");
        assertTrue(page.isFinishing());
    }

    @Test
    public void aChatLinkSendsItsMessageToTheChatServer() {
        ChatServer server = ChatUITestSupport.startChat();
        WebViewActivity page = open(null).get();

        // The param is URL-encoded JSON, and its channelId becomes the message's receiver on the
        // server.
        click(page, "ecgchat://send?param=" + Uri.encode("{\"channelType\":2,\"channelId\":\"2002\",\"post\":41,\"content\":\"Join my rally\",\"extra\":{}}"));

        // The message reaches the chat server asynchronously, so the check waits for it.
        ChatTestSupport.waitFor("the page's chat message", () -> ChatTestSupport.received(server, "Join my rally"));
        assertTrue(ChatTestSupport.received(server, "\"receiver\":\"2002\""));
    }

    @Test
    public void aSingleChatLinkOpensTheChatWithThatPlayer() {
        ChatUITestSupport.startChat();
        WebViewActivity page = open(null).get();

        // chatUid and userName pick the player, and the opened chat's action bar shows userName.
        click(page, "webOpenSingleChat://open?chatUid=4711&userName=Bors");

        ChatActivity chat = ChatUITestSupport.next(ChatActivity.class);
        assertEquals("Bors", ((TextView) chat.findViewById(R.id.ecg_chatui_actionbar_title)).getText().toString());
    }

    @Test
    public void amazonPrimeLoginOpensItsCallbackPage() {
        WebViewActivity page = open(null).get();

        // The Amazon login opens a dialog with its own web view, which loads the callback page
        // with an access token once the main looper runs.
        click(page, "ecgopenurl://webViewAdpter?url=amazonprime:LoginWithAmazon");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(shadowOf(webViewOfDialog()).getLastLoadedUrl().startsWith("https://h5.game.example//a55/callback.php?access_token="));
    }

    @Test
    public void aClosedSurveyTellsTheGame() {
        // A survey page needs actiontype "tencentSurvey", an app id and a survey id.
        Intent extra = new Intent().putExtra("actiontype", "tencentSurvey").putExtra("appid", "2001").putExtra("surveyid", "s9");
        WebViewActivity page = open(extra).get();

        // The close URL carries the same survey id.
        click(page, "https://api-survey.dalrolio.com/action/close?sid=s9");

        // The game hears the app id, the stubbed user id 1001, the survey id and status 1; the
        // page then sets RESULT_OK and finishes.
        assertTrue(Cocos2dxEngine.calls().contains("notifyGameTengXunWenJuanCommitStatus(2001, 1001, s9, 1)"));
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
    }

    @Test
    public void cachedPagesComeFromTheAssets() throws Exception {
        WebView webView = webViewOf(open(null).get());
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // A request whose path contains "cokh5cache" is answered locally with an HTML response.
        WebResourceResponse page = client.shouldInterceptRequest(webView, "https://cdn.game.example/cokh5cache/index.html");

        assertEquals("text/html", page.getMimeType());
        assertTrue(new BufferedReader(new InputStreamReader(page.getData())).readLine().startsWith("<!DOCTYPE html>"));
    }

    @Test
    public void theChosenFileGoesToThePageAndACancelReleasesTheChooser() {
        ActivityController<WebViewActivity> controller = open(null);
        WebViewActivity page = controller.get();
        WebView webView = webViewOf(page);
        final List<String> chosen = new ArrayList<>();
        // Records the first chosen URI, or "none" when the page is handed null.
        ValueCallback<Uri[]> callback = uris -> chosen.add(uris == null ? "none" : uris[0].toString());

        // The first chooser is answered OK with one content URI.
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, callback, null);
        Intent chooser = shadowOf(page).getNextStartedActivityForResult().intent;
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        // A second chooser starts after the first was answered, and cancelling it hands null to
        // the callback.
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, callback, null);
        chooser = shadowOf(page).getNextStartedActivityForResult().intent;
        shadowOf(page).receiveResult(chooser, Activity.RESULT_CANCELED, new Intent());

        assertEquals("[content://media/1, none]", chosen.toString());
    }
}
