/*
 * Drives the web view article screen, which this class's @Before turns on after the base setup has
 * turned it off. Links the page would follow are handed to the fragment's WebViewClient through
 * follow. The fragment's answers to the page are read as the last loaded "javascript:" URL on the
 * shadow WebView. open waits until the web view exists and has loaded a page, and follow, script
 * and waitForScript all use the web view it stores. The tests cover the page load with its
 * Authorization header, likes, comment create, update and delete, links to photos, profiles, other
 * articles and outside apps, page actions, and load errors with full-screen video.
 */
package com.naver.glink.android.sdk.ui.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.naver.glink.android.sdk.Glink;
import com.naver.glink.android.sdk.GlinkRun;
import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebViewArticleFragmentTest extends GlinkRun {
    private WebView webView;

    @Before
    public void webViewArticles() {
        GlinkSdk.getConfiguration().webViewArticle = true;
    }

    private void open(int articleId) {
        Glink.startArticle(activity, articleId);
        waitFor("the article page", () -> activity.findViewById(R.id.web_view) != null
                && shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl() != null);
        webView = activity.findViewById(R.id.web_view);
    }

    /** The page follows one of its links. */
    private void follow(String url) {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A true result means the fragment handles the link itself instead of letting the WebView
        // load it.
        assertTrue(client.shouldOverrideUrlLoading(webView, url));
        idle();
    }

    private void waitForScript(String call) {
        // String.valueOf turns a missing URL into "null", so the check fails instead of throwing
        // until a script call arrives.
        waitFor(call, () -> String.valueOf(shadowOf(webView).getLastLoadedUrl()).startsWith("javascript:" + call + "("));
    }

    private String script() {
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void theArticlePageLoadsWithItsComments() throws Exception {
        signIn();
        open(1);

        // The page URL is the server URL plus "/plug/articles/1.html?cafeId=1", loaded with
        // "Bearer " plus the signed-in token.
        assertEquals(server.url() + "/plug/articles/1.html?cafeId=1", script());
        assertEquals("Bearer member:local_member", shadowOf(webView).getLastAdditionalHttpHeaders().get("Authorization"));
        // The page asking to read comments is answered with a listComments script carrying the
        // comments.
        follow("glink://readComments?page=1");
        waitForScript("listComments");
        assertTrue(script().contains("Welcome, everyone!"));
        png("glink-web-article.png");
    }

    @Test
    public void likeItSignsInFirstAndTellsThePageTheCount() {
        open(1);

        // Signed out, a like first asks the user to sign in. After OK, the page receives a likeIt
        // call with count 1 and isReacted true.
        follow("glink://likeIt");
        assertTrue(texts(topWindow()).contains(activity.getString(R.string.require_login_message)));
        click("OK");
        waitForScript("likeIt");
        assertEquals("javascript:likeIt({\"count\":1,\"isReacted\":true})", script());
    }

    @Test
    public void commentsAreCreatedUpdatedAndDeletedForThePage() {
        signIn();
        open(1);

        // refCommentId=1 makes the new comment a reply to comment 1, and targetMemberId prefixes
        // its text with "@staff_kim ".
        follow("glink://createComment?refCommentId=1&targetMemberId=staff_kim");
        waitFor("the comment editor", () -> topWindow().findViewById(R.id.comment_input) != null);
        type(R.id.comment_input, "Me too");
        click("Send");
        waitForScript("addComment");
        int commentNo = server.comments.get(server.comments.size() - 1).commentNo;
        assertEquals(1, server.comments.get(server.comments.size() - 1).parentCommentNo);
        assertTrue(script().contains("@staff_kim Me too"));

        // The editor is prefilled from the content parameter, so "Me%20three" decodes to "Me
        // three" and is saved without typing.
        follow("glink://updateComment?commentId=" + commentNo + "&content=Me%20three");
        waitFor("the comment editor", () -> topWindow().findViewById(R.id.comment_input) != null);
        click("Send");
        waitForScript("modifyComment");
        assertEquals("Me three", server.comments.get(server.comments.size() - 1).contents);

        follow("glink://deleteComment?commentId=" + commentNo);
        click("OK");
        waitForScript("removeComment");
        assertEquals("javascript:removeComment({\"commentId\":" + commentNo + "})", script());
    }

    @Test
    public void linksOpenPhotosProfilesCafeArticlesAndOtherApps() {
        signIn();
        open(1);

        // Two imgUrl parameters with index 1 open the viewer on the second picture, shown as
        // "2/2".
        follow("glink://showArticlePhotoList?index=1&imgUrl=" + server.url() + "/images/1.png&imgUrl=" + server.url() + "/images/2.png");
        assertTrue(texts(topWindow()).contains("2/2"));
        click(activity.getString(R.string.glink_close));
        // Without any imgUrl nothing opens, so no full_image fragment exists and the web view
        // stays shown.
        follow("glink://showArticlePhotoList?index=0");
        assertTrue(activity.getFragmentManager().findFragmentByTag("glink.full_image") == null && webView.isShown());

        follow("glink://goProfile?userId=cafe_master&isWriter=true");
        waitFor("the profile", () -> shown().contains("Cafe Master (cafe_master)"));

        // An outside https link starts an activity whose intent carries the same URL.
        follow("https://example.org/guide");
        Intent external = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://example.org/guide", external.getDataString());

        // A link to a cafe article opens article 3 in another web view article screen. The test
        // waits for three back stack entries and for that screen to load article 3's page.
        follow("http://cafe.naver.com/ofkings/3");
        waitFor("the linked article", () -> activity.getFragmentManager().getBackStackEntryCount() == 3
                && shadowOf((WebView) activity.getFragmentManager().findFragmentByTag(WebViewArticleFragment.class.getName()).getView().findViewById(R.id.web_view)).getLastLoadedUrl().contains("/articles/3.html"));
    }

    @Test
    public void pageActionsSignInEditJoinAndGoBack() {
        open(2);

        // The login link signs in and reloads the page with the member's Authorization header.
        follow("glink://login");
        waitFor("the signed-in reload", () -> "Bearer member:local_member".equals(shadowOf(webView).getLastAdditionalHttpHeaders().get("Authorization")));

        follow("glink://updateArticle");
        waitFor("the write screen", () -> shown().contains("Save"));
        click(activity.getString(R.string.glink_back));
        assertTrue(!shown().contains("Save"));

        follow("glink://joinCafe");
        waitFor("the member's profile", () -> shown().contains("Local Member (local_member)"));

        // The first back closes only the member profile and keeps the forum open. The second
        // closes the forum, removing its root view.
        follow("glink://back");
        assertTrue(!shown().contains("Local Member (local_member)") && activity.findViewById(R.id.glink_root) != null);
        follow("glink://back");
        assertTrue(activity.findViewById(R.id.glink_root) == null);
    }

    @Test
    public void aFailedPageShowsTheNetworkErrorAndVideosPlayFullScreen() {
        open(1);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A connection error followed by the page finishing leaves the network error text on the
        // screen.
        client.onReceivedError(webView, WebViewClient.ERROR_CONNECT, "refused", script());
        client.onPageFinished(webView, script());
        assertTrue(shown().contains(activity.getString(R.string.network_error)));

        android.webkit.WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        android.view.View video = chrome.getVideoLoadingProgressView();
        final boolean[] hidden = new boolean[1];
        // The page's full-screen video view is shown on request. Hiding it calls the given
        // callback and detaches the view.
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        assertTrue(video.isShown());
        chrome.onHideCustomView();
        assertTrue(hidden[0] && video.getParent() == null);
    }
}
