/*
 * Exercises the forum UI helpers under Robolectric: how the fragment back stack grows and unwinds,
 * when a write screen may be pushed, how progress dialogs are shared per key, how the embedded
 * root turns see-through and passes touches on, and how hiding the soft keyboard drops focus. Most
 * tests first open article 1 through openArticle, so the root layout and tab fragments exist
 * before FragmentStack or ViewUtils act on them. After each fragment transaction the tests call
 * idle, so queued fragment work has run before the back stack is read.
 */
package com.naver.glink.android.sdk.ui.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.naver.glink.android.sdk.Glink;
import com.naver.glink.android.sdk.GlinkRun;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.ui.tabs.TabManager;
import com.naver.glink.android.sdk.ui.widget.LoadingDialog;
import com.naver.glink.android.sdk.ui.widget.TouchInterceptLayout;
import com.naver.glink.android.sdk.ui.write.ArticleWriteFragment;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FragmentStackTest extends GlinkRun {

    /**
     * Starts article 1 and proceeds only once the "Replies (1)" label is shown, the point at which
     * the root view and its fragments are in place for the steps that follow.
     */
    private void openArticle() {
        Glink.startArticle(activity, 1);
        waitFor("the article", () -> shown().contains("Replies (1)"));
    }

    @Test
    public void backWalksTheForumsStackAndClosesTheForumAtItsBase() {
        openArticle();
        click("Replies (1)");
        // Opening the replies pushes a second entry above the forum's own entry, so the names read
        // base tag first, then the comment tag.
        assertEquals(Arrays.asList(FragmentStack.BACK_STACK_TAG, TabManager.COMMENT_BACK_STACK),
                FragmentStack.getBackStackNames(activity.getFragmentManager()));

        // goBack pops only the comment entry; idle is needed because fragment pops run later, and
        // reading the names before it would still find two entries.
        TabManager.goBack();
        idle();
        assertEquals(Collections.singletonList(FragmentStack.BACK_STACK_TAG), FragmentStack.getBackStackNames(activity.getFragmentManager()));

        // With only the base entry left, the back button closes the whole forum: the root view is
        // gone and no back stack entry remains.
        click(activity.getString(R.string.glink_back));
        assertNull(activity.findViewById(R.id.glink_root));
        assertEquals(0, activity.getFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void aWriteScreenStacksOnlyWhileATabIsCurrentAndLeavesWithBack() {
        openArticle();
        // While a tab is current the write fragment is pushed under WRITE_BACK_STACK_TAG, and
        // navigateBack pops exactly that entry.
        FragmentStack.addWriteFragment(activity, ArticleWriteFragment.newInstance(1));
        idle();
        assertTrue(FragmentStack.containsBackStackEntry(activity.getFragmentManager(), FragmentStack.WRITE_BACK_STACK_TAG));
        FragmentStack.navigateBack(activity);
        idle();
        assertFalse(FragmentStack.containsBackStackEntry(activity.getFragmentManager(), FragmentStack.WRITE_BACK_STACK_TAG));

        // Once clear has run, addWriteFragment pushes no write entry, so the following
        // navigateBack has nothing of its own to pop and closes the forum root instead.
        TabManager.clear(activity.getFragmentManager());
        FragmentStack.addWriteFragment(activity, ArticleWriteFragment.newInstance(1));
        idle();
        assertFalse(FragmentStack.containsBackStackEntry(activity.getFragmentManager(), FragmentStack.WRITE_BACK_STACK_TAG));
        FragmentStack.navigateBack(activity);
        idle();
        assertNull(activity.findViewById(R.id.glink_root));
    }

    @Test
    public void progressDialogsAreOnePerKeyAndOneUnkeyed() {
        // Asking twice for keyed progress with the same key "a" keeps the first dialog: the latest
        // dialog is still that same object, and it is a LoadingDialog.
        ProgressDialogHelper.showKeyedProgress(activity, "a");
        ProgressDialog a = (ProgressDialog) ShadowDialog.getLatestDialog();
        ProgressDialogHelper.showKeyedProgress(activity, "a");
        assertTrue(a == ShadowDialog.getLatestDialog() && a instanceof LoadingDialog);

        // The dialog opened with the true flag sums its increments: 30 and then 20 give progress
        // 50.
        ProgressDialogHelper.showProgressWithOptions(activity, "Uploading", true);
        ProgressDialogHelper.incrementProgress(30);
        ProgressDialogHelper.incrementProgress(20);
        ProgressDialog horizontal = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(50, horizontal.getProgress());
        // A plain showProgress replaces the unkeyed dialog: the one counting to 50 is dismissed
        // and a LoadingDialog takes its place, so at most one unkeyed dialog shows.
        ProgressDialogHelper.showProgress(activity, null);
        assertFalse(horizontal.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);

        // dismissAll reaches keyed dialogs too, so dialog "a" and the helper's own showing state
        // both end false.
        ProgressDialogHelper.dismissAll();
        assertFalse(a.isShowing() || ProgressDialogHelper.isShowing());
    }

    @Test
    public void theEmbeddedRootTurnsSeeThroughAndLetsTouchesGoToTheGame() {
        openArticle();
        TouchInterceptLayout root = activity.findViewById(R.id.glink_root);

        // Opaque mode gives the root the colour 0x99000000; transparent mode sets colour 0, which
        // is fully transparent.
        ViewUtils.setRootTransparent(activity, false);
        assertEquals(0x99000000, ((ColorDrawable) root.getBackground()).getColor());
        ViewUtils.setRootTransparent(activity, true);
        assertEquals(0, ((ColorDrawable) root.getBackground()).getColor());

        // With the root registered as its own transparent view and then disabled, a press 2 px
        // inside the close button is handled, while a press 100 px left and 200 px below it is not
        // taken (dispatch returns false).
        ViewUtils.registerTransparentViews(root, root);
        ViewUtils.setViewEnabled(activity, root, false);
        View close = root.findViewById(R.id.close);
        int[] at = new int[2];
        close.getLocationOnScreen(at);
        assertTrue(root.dispatchTouchEvent(touch(at[0] + 2, at[1] + 2)));
        assertFalse(root.dispatchTouchEvent(touch(at[0] - 100, at[1] + 200)));
        // Enabling the root again makes it take that same outside press.
        ViewUtils.setViewEnabled(activity, root, true);
        assertTrue(root.dispatchTouchEvent(touch(at[0] - 100, at[1] + 200)));
    }

    /**
     * A single ACTION_DOWN at screen position x, y with no meta state, using the current uptime as
     * both down time and event time.
     */
    private static MotionEvent touch(float x, float y) {
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, y, 0);
    }

    @Test
    public void hidingTheKeyboardClearsTheFieldsFocus() {
        openArticle();
        FragmentStack.addWriteFragment(activity, ArticleWriteFragment.newInstance(1));
        idle();
        EditText subject = activity.findViewById(R.id.write_subject);
        // Focus must be gained first; otherwise the hasFocus check below would pass even if
        // hideSoftInput did nothing.
        assertTrue(subject.requestFocus());

        FocusUtils.hideSoftInput(activity, subject);
        assertFalse(subject.hasFocus());
        // getFocusedEditText accepts a null argument and returns null for it.
        assertNull(FocusUtils.getFocusedEditText(null));
    }
}
