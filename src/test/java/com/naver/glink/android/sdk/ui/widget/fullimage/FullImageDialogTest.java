/*
 * Checks the full-screen photo viewer, opened from an article's photo link or from
 * ArticleNavigator.showPhotos: its "n/total" counter, paging through the ViewPager, loading and
 * error states for each page, and closing. images builds picture URLs on the test server, page
 * finds the laid-out page for a position, and waitForPicture waits until that page's ImageView
 * holds a drawable. One test turns photoViewMode off in the SDK configuration, which switches the
 * pager to fragment pages.
 */
package com.naver.glink.android.sdk.ui.widget.fullimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.naver.glink.android.sdk.Glink;
import com.naver.glink.android.sdk.GlinkRun;
import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.ui.article.ArticleNavigator;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FullImageDialogTest extends GlinkRun {

    /**
     * One URL per number, in argument order: images(1, 2) gives the server URL plus /images/1.png
     * and /images/2.png.
     */
    private List<String> images(int... numbers) {
        String[] urls = new String[numbers.length];
        for (int i = 0; i < numbers.length; i++) {
            urls[i] = server.url() + "/images/" + numbers[i] + ".png";
        }
        return Arrays.asList(urls);
    }

    /** The picture on the pager's page for the given position. */
    private ImageView page(int position) {
        // The pager's children sit side by side at multiples of its width, so position 1 is the
        // child whose left edge equals one width. Before layout the width is 0 and every child's
        // left is 0, so the width check keeps page from matching anything until layout; it then
        // returns null.
        ViewPager pager = topWindow().findViewById(R.id.full_image_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (pager.getWidth() > 0 && child.getLeft() == position * pager.getWidth()) {
                return child.findViewById(R.id.full_image);
            }
        }
        return null;
    }

    private void waitForPicture(int position) {
        // The null check comes first because the page may not be created or laid out yet.
        waitFor("picture " + position, () -> page(position) != null && page(position).getDrawable() != null);
    }

    @Test
    public void anArticlesPhotosOpenFullScreenPageByPage() throws Exception {
        Glink.startArticle(activity, 1);
        waitFor("the article", () -> shown().contains("Photos (3)"));

        click("Photos (3)");
        // The counter already reads 1/3 right after opening, before the first picture has loaded.
        assertTrue(texts(topWindow()).contains("1/3"));
        waitForPicture(0);
        png("glink-full-image.png");

        ((ViewPager) topWindow().findViewById(R.id.full_image_pager)).setCurrentItem(1);
        idle();
        assertTrue(texts(topWindow()).contains("2/3"));
        waitForPicture(1);
        // Once the second picture has a drawable, the progress view in the same page container is
        // GONE.
        assertEquals(View.GONE, ((View) page(1).getParent()).findViewById(R.id.full_image_progress).getVisibility());

        click(activity.getString(R.string.glink_close));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aStartPastTheEndShowsAndCountsTheFirstPicture() {
        // The start position 7 lies past both pictures, and the viewer falls back to the first
        // one: the counter reads 1/2 and page 0 loads.
        GlinkSdk.open(activity);
        ArticleNavigator.showPhotos(activity, 7, images(1, 2));
        idle();

        assertTrue(texts(topWindow()).contains("1/2"));
        waitForPicture(0);
    }

    @Test
    public void fragmentPagesLoadAndAMissingPictureOffersARetry() {
        // The first URL names a picture the server does not serve, so that page should end in its
        // error state.
        GlinkSdk.getConfiguration().photoViewMode = false;
        GlinkSdk.open(activity);
        ArticleNavigator.showPhotos(activity, 0, Arrays.asList(server.url() + "/images/404.jpg", server.url() + "/images/2.png"));
        idle();

        // Waits for page 0 to exist and the error view to be VISIBLE, then expects a button with
        // the retry text in the same window.
        waitFor("the error", () -> page(0) != null && topWindow().findViewById(R.id.viewer_error_view).getVisibility() == View.VISIBLE);
        assertNotNull(withText(topWindow(), activity.getString(R.string.glink_retry)));
        ((ViewPager) topWindow().findViewById(R.id.full_image_pager)).setCurrentItem(1);
        idle();
        // Paging on updates the title to 2/2 and the second picture still loads, so the failed
        // first page does not hold back the next.
        assertEquals("2/2", ((android.widget.TextView) topWindow().findViewById(R.id.full_image_title)).getText().toString());
        waitForPicture(1);
    }
}
