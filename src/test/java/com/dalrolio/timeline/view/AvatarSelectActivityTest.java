/*
 * Drives the avatar-frame chooser end to end against the in-process forum server. A link in a
 * post's title leads to the chooser. The chooser lists owned frames before locked ones, shows each
 * frame's picture, equips an owned frame, and sends a locked frame's button to the topic that
 * unlocks it. The test seeds the server's config and common stores with two frame definitions, one
 * ownership record and two PNG pictures. It then opens the game activity, the forum MainActivity
 * and the chooser in turn, each built from the intent the previous screen started. Every
 * asynchronous result is polled with Forum.waitFor rather than asserted at once.
 */
package com.dalrolio.timeline.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Spanned;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalrolio.timeline.Forum;
import com.dalrolio.timeline.ForumUser;
import com.dalrolio.timeline.R;
import com.dalrolio.timeline.model.HeadBox;
import com.dalrolio.timeline.utils.SpanHelper;
import com.dalrolio.timeline.widget.PhotoView;
import com.dalrolio.timeline.widget.superrecyclerview.SuperRecyclerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mellaren.of.kings.COK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;

import forum.server.ForumServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvatarSelectActivityTest {
    @After
    public void tearDown() {
        // Pairs the Forum.start call made inside the test, so it runs even when the test fails.
        Forum.finish();
    }

    /**
     * Builds one frame definition as the config store holds it: the image name doubles as the box
     * name and picture path, showOrder sets its rank, and topicId names the topic that unlocks it,
     * empty when there is none.
     */
    private static JsonObject box(String image, int order, String topicId) {
        JsonObject b = new JsonObject();
        b.addProperty("boxName", image);
        b.addProperty("imagePath", image);
        b.addProperty("buttonTitle", "Unlock");
        b.addProperty("showOrder", order);
        b.addProperty("getWay", 1);
        b.addProperty("topicId", topicId);
        return b;
    }

    /** A frame picture of one colour, as the asset host keeps it. */
    private static byte[] picture(int color) {
        // One solid colour over the whole 32x32 bitmap means Forum.shows can match it wherever it
        // samples. PNG is lossless, so the colour comes back exactly; the quality argument is
        // ignored for PNG.
        Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    /**
     * Reads a laid-out cell by child index, so it is only valid once the grid has that many
     * children; the caller waits for getChildCount() == 2 first.
     */
    private static ImageView frame(GridView grid, int position) {
        return grid.getChildAt(position).findViewById(R.id.avatar_frame);
    }

    @Test
    public void theFramesLinkInAPostListsOwnedFramesFirstEquipsOneAndOpensTheLockedOnesTopic() throws Exception {
        // The game activity is the context ForumUser.create uses and the source of the
        // MainActivity intent.
        Activity game = Robolectric.buildActivity(COK.class).setup().get();
        ForumServer forum = Forum.start();
        String me = ForumUser.create(game, "g7001", "Knight");
        Forum.user(forum, "u9", "Bard");
        // Bard's topic p1, posted one minute ago, is the feed row whose title carries the link to
        // the frames.
        Forum.topic(forum, "p1", "u9", "Unlock the gold frame", System.currentTimeMillis() - 60000L);
        JsonArray specials = new JsonArray();
        // Marks the words "gold frame" in p1 as special text, which the feed renders as a
        // SpecialTextClickSpan in the title.
        JsonObject special = new JsonObject();
        special.addProperty("text", "gold frame");
        special.addProperty("canClickVersion", "0");
        specials.add(special);
        forum.write(ForumServer.COMMON, "coreData/topic/p1/specialText", specials);
        // The locked frame ranks first by showOrder (1) and points to p1 as its unlocking topic.
        forum.write(ForumServer.CONFIG, "headBox/list/locked", box("locked.png", 1, "p1"));
        // The gold frame ranks second by showOrder and has no unlocking topic, but the player owns
        // it (next line). The assertions below expect it listed first, so ownership outranks
        // showOrder.
        forum.write(ForumServer.CONFIG, "headBox/list/gold", box("gold.png", 2, ""));
        forum.write(ForumServer.COMMON, "freeData/headBoxList/" + me + "/gold", new JsonPrimitive(1));
        // Two clearly different colours let each grid cell and the worn frame be told apart by
        // their pixels.
        int gold = Color.rgb(230, 180, 20), locked = Color.rgb(40, 140, 60);
        // Pictures are stored under the asset path, with the double slash exactly as the app
        // requests it.
        forum.putImage("assets//forum/image/gold.png", picture(gold));
        forum.putImage("assets//forum/image/locked.png", picture(locked));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(game, MainActivity.class)).setup().get();
        RecyclerView feed = ((SuperRecyclerView) main.findViewById(R.id.super_recyclerview)).getRecyclerView();
        // The feed loads asynchronously, so the first row is not there until the server has
        // answered.
        Forum.waitFor("the feed row", () -> feed.getChildCount() > 0);
        TextView text = feed.getChildAt(0).findViewById(R.id.title);
        // Collects the link spans in the title; there is exactly one because only one special text
        // was seeded.
        SpanHelper.SpecialTextClickSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), SpanHelper.SpecialTextClickSpan.class);
        // Clicking the span starts the frame chooser from main, and the next line builds it from
        // that recorded intent.
        links[0].onClick(text);
        AvatarSelectActivity frames = Robolectric.buildActivity(AvatarSelectActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        GridView grid = frames.findViewById(R.id.avatar_box_grid);
        // Two items: the owned gold frame and the locked frame.
        Forum.waitFor("the frames", () -> grid.getAdapter().getCount() == 2);
        // The owned frame sits at position 0 even though its showOrder is the larger one.
        HeadBox owned = (HeadBox) grid.getAdapter().getItem(0);
        assertEquals("gold", owned.getBoxId());
        assertFalse(owned.isLock());
        assertTrue(((HeadBox) grid.getAdapter().getItem(1)).isLock());
        // Pictures arrive separately from the list, so this waits for both cells to exist and to
        // show their own colours.
        Forum.waitFor("each frame's picture", () -> grid.getChildCount() == 2 && Forum.shows(frame(grid, 0), gold)
                && Forum.shows(frame(grid, 1), locked));

        // Selecting position 0 picks the gold frame; the use button then asks the server to equip
        // it.
        grid.performItemClick(null, 0, 0);
        frames.findViewById(R.id.avatar_user_btn).performClick();
        // The expected text carries quotes, so the stored value is compared in its JSON string
        // form.
        Forum.waitFor("the frame in use", () -> "\"gold.png\"".equals(String.valueOf(forum.read(ForumServer.COMMON, "coreData/user/" + me + "/headBoxImagePath"))));
        // Polls the same HeadBox object taken from the adapter, which the server's answer updates
        // in place.
        Forum.waitFor("the answer that marks it in use", owned::isUse);
        // The preview avatar at the top of the chooser wears the equipped frame through its frame
        // view.
        ImageView worn = ((PhotoView) frames.findViewById(R.id.avatar_box_img)).getFrameView();
        Forum.waitFor("the frame over the avatar", () -> Forum.shows(worn, gold));
        Forum.png(frames, "timeline-avatar-frames");
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Page 1 of the main pager holds the player's avatar. The view may not exist until the
        // page is built, hence the null check before asking whether it wears gold.
        Forum.waitFor("the frame on the center", () -> main.findViewById(R.id.head_pic) != null
                && Forum.shows(((PhotoView) main.findViewById(R.id.head_pic)).getFrameView(), gold));

        // Position 1 is the locked frame; pressing use on it opens its unlocking topic instead of
        // equipping it.
        grid.performItemClick(null, 1, 1);
        frames.findViewById(R.id.avatar_user_btn).performClick();
        Forum.waitFor("the unlocking topic", () -> {
            // The start is recorded asynchronously, so the polled intent may be null or lack a
            // component at first.
            Intent next = shadowOf(frames).getNextStartedActivity();
            return next != null && next.getComponent() != null && DetailActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }
}
