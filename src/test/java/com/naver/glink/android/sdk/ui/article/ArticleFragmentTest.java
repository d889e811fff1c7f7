/*
 * Drives the native article screen that Glink.startArticle opens (the base class sets
 * webViewArticle off) against the CafeServer's prepared articles. Each test clicks through the
 * screen by visible text and waits for the asynchronous answers. It then checks both what is shown
 * and what the server recorded: comments, likes, reports, edits and deletions. NATIVE graphics
 * mode lets png draw real pixels for the saved pictures. Article 1 carries comments and replies,
 * article 2 can be edited and deleted by the signed-in member, and article 3 is a notice that
 * refuses comments.
 */
package com.naver.glink.android.sdk.ui.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.naver.cafe.CafeServer;
import com.naver.glink.android.sdk.Glink;
import com.naver.glink.android.sdk.GlinkRun;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.api.CacheRequests;
import com.naver.glink.android.sdk.api.request.CommentRequests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArticleFragmentTest extends GlinkRun {

    /**
     * Opening is asynchronous, so open waits until the given text appears in the top window before
     * the test goes on.
     */
    private void open(int articleId, String shown) {
        Glink.startArticle(activity, articleId);
        waitFor(shown, () -> texts(topWindow()).contains(shown));
    }

    private CafeServer.Comment lastComment() {
        // Takes the most recently added server comment, so it follows the comment a test has just
        // written, edited or deleted.
        return server.comments.get(server.comments.size() - 1);
    }

    @Test
    public void theGameOpensAnArticleWithItsComments() throws Exception {
        open(1, "Glad to be here.");

        assertTrue(texts(topWindow()).contains("Welcome to the Kings' cafe"));
        assertTrue(texts(topWindow()).contains("Welcome, everyone!"));
        assertTrue(texts(topWindow()).contains("Comments 2"));
        png("glink-article.png");
    }

    @Test
    public void pullingToRefreshReloadsTheArticleAndStopsTheSpinner() throws Exception {
        open(1, "Welcome to the Kings' cafe");
        // The subject is changed on the server after the first load, so only a real reload can
        // show the new one.
        server.articles.get(1).subject = "Welcome back to the Kings' cafe";

        androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_refresh_layout);
        // No swipe gesture is simulated. Instead the fragment's refresh listener is read from
        // SwipeRefreshLayout's private mListener field by reflection and called directly, which
        // ties the test to that field name.
        java.lang.reflect.Field listener = swipe.getClass().getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitFor("the reloaded article", () -> shown().contains("Welcome back to the Kings' cafe"));
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void aSignedOutLikeAsksToSignInThenLikesAndUnlikes() throws Exception {
        open(1, "\u2661 0");

        // Signed out, the like opens a need_login dialog. After OK, the like is recorded for
        // local_member, as the server's likes show.
        click("\u2661 0");
        assertTrue(texts(topWindow()).contains(activity.getString(R.string.need_login)));
        click("OK");
        waitFor("the like", () -> texts(topWindow()).contains("\u2665 1"));
        assertTrue(server.likes.get(1).contains("local_member"));

        click("\u2665 1");
        waitFor("the unlike", () -> texts(topWindow()).contains("\u2661 0"));
        assertFalse(server.likes.get(1).contains("local_member"));
    }

    @Test
    public void aCommentIsWrittenEditedAndDeleted() throws Exception {
        signIn();
        open(1, "Glad to be here.");

        click("Write a comment");
        type(R.id.comment_input, "Where is the alliance hall?");
        png("glink-comment-write.png");
        click("Send");
        waitFor("the new comment", () -> shown().contains("Where is the alliance hall?"));
        assertEquals("local_member", lastComment().writerId);

        // click picks the first shown "Edit" in depth-first order, which must belong to the
        // comment just written.
        click("Edit");
        type(R.id.comment_input, "Found the alliance hall.");
        click("Send");
        waitFor("the edit", () -> shown().contains("Found the alliance hall."));
        assertEquals("Found the alliance hall.", lastComment().contents);

        click("Delete");
        click("OK");
        waitFor("the deletion", () -> !shown().contains("Found the alliance hall."));
        assertTrue(lastComment().deleted);
    }

    @Test
    public void repliesOpenAboveTheArticleAndMentionTheirWriter() throws Exception {
        signIn();
        open(1, "Replies (1)");

        click("Replies (1)");
        waitFor("the replies", () -> texts(topWindow()).contains("Thanks!"));
        png("glink-replies.png");
        // Replying from the "Thanks!" row by rook prefixes the text with "@rook ", records the
        // mention and sets parentCommentNo to 1.
        clickIn("Thanks!", "Reply");
        type(R.id.comment_input, "You're welcome");
        click("Send");
        waitFor("the reply", () -> shown().contains("@rook You're welcome"));

        CafeServer.Comment reply = lastComment();
        assertEquals(1, reply.parentCommentNo);
        assertEquals("Rook", reply.mentions.get("rook"));
        assertEquals("@rook You're welcome", reply.contents);
    }

    @Test
    public void repliesStartFromTheLastPageAndTakeTheOneBeforeWhenItIsShort() {
        // Adds replies 2 to 12 under comment 1 of article 1, so together with "Thanks!" it has
        // twelve replies.
        for (int i = 2; i <= 12; i++) {
            server.comment(1, 1, "rook", "Reply " + i);
        }
        open(1, "Replies (12)");

        click("Replies (12)");
        waitFor("the replies", () -> shown().contains("Thanks!"));
        ArticleFragment replies = (ArticleFragment) activity.getFragmentManager().findFragmentByTag(ArticleFragment.class.getName());
        android.widget.ListAdapter adapter = replies.getListAdapter();
        // The list holds 13 items, with "Thanks!" at position 1 and "Reply 12" at position 12. All
        // twelve replies are therefore listed in order after position 0.
        assertEquals(13, adapter.getCount());
        assertEquals("Thanks!", ((CommentRequests.CommentsResponse.CommonComment) adapter.getItem(1)).getContents());
        assertEquals("Reply 12", ((CommentRequests.CommentsResponse.CommonComment) adapter.getItem(12)).getContents());
    }

    @Test
    public void aReaderReportsAnArticleAfterConfirming() {
        signIn();
        open(1, "More");

        click("More");
        click("Report");
        click("OK");
        waitFor("the report", () -> server.articles.get(1).reports.contains("local_member"));
        waitFor("the toast", () -> activity.getString(R.string.article_report_completed).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theWriterEditsAndDeletesTheArticle() {
        signIn();
        // Signed in as local_member, who may edit and delete article 2.
        open(2, "My first castle");

        click("More");
        click("Edit");
        waitFor("the write screen", () -> texts(topWindow()).contains("Save"));
        type(R.id.write_subject, "My second castle");
        click("Save");
        waitFor("the edited article", () -> texts(topWindow()).contains("My second castle"));
        // Saving closes the write screen, so its "Save" text is gone.
        assertFalse(texts(topWindow()).contains("Save"));

        click("More");
        click("Delete");
        click("OK");
        // After deleting its article, the forum closes completely and its root view leaves the
        // activity.
        waitFor("the forum to close", () -> activity.findViewById(R.id.glink_root) == null);
        assertTrue(server.articles.get(2).deleted);
    }

    @Test
    public void aWritersProfileOpensOnceSignedIn() throws Exception {
        open(1, "Glad to be here.");

        // The writer's name is clicked by id. Because the user is signed out, a confirmation
        // dialog comes first and OK leads on to the profile.
        activity.findViewById(R.id.article_writer).performClick();
        idle();
        click("OK");
        waitFor("the profile", () -> texts(topWindow()).contains("Cafe Master (cafe_master)"));
        assertTrue(texts(topWindow()).contains("Articles 1 · Comments 0"));
        png("glink-profile.png");
    }

    @Test
    public void aNoticeRefusesCommentsWithItsReason() {
        signIn();
        open(3, "Server maintenance");

        click("Write a comment");
        // The refusal reason is shown instead of the comment editor.
        assertTrue(texts(topWindow()).contains("Only the staff may comment on notices."));
        assertNull(topWindow().findViewById(R.id.comment_input));
    }

    @Test
    public void commentsLoadAgainAfterAnAnswerWithoutResult() {
        open(1, "Glad to be here.");
        ArticleFragment fragment = (ArticleFragment) activity.getFragmentManager().findFragmentByTag(ArticleFragment.class.getName());

        // With the caches cleared there is no cafe response, so this reload's comment list comes
        // back without a result.
        CacheRequests.clearAllCaches();
        // The request count before the reload shows when the refused request has reached the
        // server.
        int asked = server.requests.size();
        fragment.reloadComments(-1, 0);
        waitFor("the refused list", () -> server.requests.size() > asked);
        // A null listener only refills the cache, which the next wait detects.
        CacheRequests.loadCafeResponse(activity, null);
        waitFor("the cafe", () -> CacheRequests.getCafeResponse() != null);
        server.comment(1, 0, "rook", "Anyone up for a raid?");
        // A reload is ignored while the refused one is still being answered, so it is asked again.
        waitFor("the comments", () -> {
            fragment.reloadComments(-1, 0);
            return listed(fragment, "Anyone up for a raid?");
        });
    }

    /**
     * Scans the fragment's adapter for a comment with exactly this text, skipping items that are
     * not comments.
     */
    private static boolean listed(ArticleFragment fragment, String contents) {
        for (int i = 0; i < fragment.getListAdapter().getCount(); i++) {
            Object item = fragment.getListAdapter().getItem(i);
            if (item instanceof CommentRequests.CommentsResponse.CommonComment
                    && contents.equals(((CommentRequests.CommentsResponse.CommonComment) item).getContents())) {
                return true;
            }
        }
        return false;
    }
}
