/*
 * Covers posting from the new-topic screen. setUp builds the COK activity, the forum server, a
 * forum user and MainActivity and grants storage permissions, and each test opens
 * ReleaseBbsActivity through the feed's fab button. One test posts text, a theme and two picked
 * pictures and follows them into the topic store, the image store, the refreshed feed and
 * ImagePagerActivity. Others check that empty text is refused, that review mode sends the topic to
 * the OPEN store, and that a camera photo joins the pictures. Pictures are solid colours so each
 * screen can be checked by colour.
 */
package com.dalrolio.timeline.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvaria.cok.StorageAdapter;
import com.dalrolio.timeline.Forum;
import com.dalrolio.timeline.ForumUser;
import com.dalrolio.timeline.R;
import com.dalrolio.timeline.widget.MultiImageView;
import com.dalrolio.timeline.widget.superrecyclerview.SuperRecyclerView;
import com.google.gson.JsonObject;
import com.mellaren.of.kings.COK;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import forum.server.ForumServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReleaseBbsActivityTest {
    /**
     * Fields are filled anew by setUp before each test and shared with the helpers.
     */
    private ForumServer forum;
    private Activity game;
    private String me;
    private MainActivity main;

    @After
    public void tearDown() {
        Forum.finish();
    }

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(COK.class).setup().get();
        forum = Forum.start();
        me = ForumUser.create(game, "g4001", "Knight");
        // Storage permissions are granted on the application shadow before MainActivity is built,
        // ahead of any screen that reads picture files.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main = Robolectric.buildActivity(MainActivity.class, new Intent(game, MainActivity.class)).setup().get();
    }

    /** The new-topic screen, opened by the feed's button. */
    private ReleaseBbsActivity openRelease() {
        // The fab only records its intent under Robolectric, so the screen is built here from that
        // intent.
        main.findViewById(R.id.fab).performClick();
        Intent release = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(ReleaseBbsActivity.class, release).setup().get();
    }

    /**
     * Two distinct solid colours let the feed and viewer checks tell the first picture from the
     * second.
     */
    private static final int RED = Color.rgb(0xC6, 0x28, 0x28), GOLD = Color.rgb(0xF9, 0xA8, 0x25);

    private File picture(String name, int color) throws Exception {
        // Puts the picture in the COK activity's cache directory.
        return picture(new File(game.getCacheDir(), name), color);
    }

    private static File picture(File file, int color) throws Exception {
        // Parent directories are created so nested paths such as image/image.jpg can be written.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90 is lossy, so the stored pixels are close to the given colour but
            // may not match it exactly.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void aTopicWithThemeAndPictureIsPostedAndShownInTheFeed() throws Exception {
        ReleaseBbsActivity release = openRelease();
        // The theme buttons sit inside the first child of topic_theme_list; once both are shown,
        // the second is picked, which the later check expects to store themeId t2.
        ViewGroup themes = (ViewGroup) ((ViewGroup) release.findViewById(R.id.topic_theme_list)).getChildAt(0);
        Forum.waitFor("the themes", () -> themes.getChildCount() == 2);
        themes.getChildAt(1).performClick();
        EditText text = release.findViewById(R.id.content_edittext);
        text.append("Raid at nine");
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture("raid.jpg", RED).getAbsolutePath());
        picked.add(picture("camp.jpg", GOLD).getAbsolutePath());
        release.findViewById(R.id.add_pic).performClick();
        Intent picker = shadowOf(release).getNextStartedActivityForResult().intent;
        // The picker answers with the "select_result" extra holding both absolute paths in order,
        // red first, then gold.
        shadowOf(release).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        Forum.png(release, "timeline-release");

        release.findViewById(R.id.send).performClick();
        // The screen finishing is taken as the sign that sending completed.
        Forum.waitFor("the topic", release::isFinishing);
        assertEquals("Your topic is posted.", ShadowToast.getTextOfLatestToast());
        JsonObject topic = null;
        // The loop keeps the last entry in coreData/topic, which is the newly posted topic because
        // it is the only one; an empty store would leave topic null and fail the next line.
        for (Map.Entry<String, com.google.gson.JsonElement> e : forum.read(ForumServer.COMMON, "coreData/topic").getAsJsonObject().entrySet()) {
            topic = e.getValue().getAsJsonObject();
        }
        assertEquals("Raid at nine", topic.get("text").getAsString());
        assertEquals("t2", topic.get("themeId").getAsString());
        // Both tests with pictures expect topicType 2.
        assertEquals(2, topic.get("topicType").getAsInt());
        // mediaInfo entry 1 is the second picture; its url key must start with topic/<me>, and the
        // image store is then asked for it under the forum100001/ prefix.
        String key = topic.getAsJsonArray("mediaInfo").get(1).getAsJsonObject().get("url").getAsString();
        assertTrue(key.startsWith("topic/" + me));
        Forum.waitFor("the uploaded pictures", () -> forum.image("forum100001/" + key) != null);

        RecyclerView feed = ((SuperRecyclerView) main.findViewById(R.id.super_recyclerview)).getRecyclerView();
        main.findViewById(R.id.super_recyclerview).post(() -> { });
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) main.getSupportFragmentManager()
                .getFragments().get(0).getChildFragmentManager().getFragments().get(0)).onRefresh();
        Forum.waitFor("the topic in the feed", () -> feed.getChildCount() == 1);
        MultiImageView pictures = feed.getChildAt(0).findViewById(R.id.multiImagView);
        // The first child of MultiImageView is a row holding the pictures left to right, so red
        // must show in slot 0 and gold in slot 1.
        ViewGroup row = (ViewGroup) pictures.getChildAt(0);
        ImageView shown = (ImageView) row.getChildAt(0);
        Forum.waitFor("both pictures from the image store", () -> Forum.shows(shown, RED) && Forum.shows((ImageView) row.getChildAt(1), GOLD));
        Forum.png(main, "timeline-picture-topic");

        // Clicking the first picture must open ImagePagerActivity on that picture, shown as "1/2"
        // of the two.
        shown.performClick();
        Intent pager = shadowOf(main).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        ImagePagerActivity viewer = Robolectric.buildActivity(ImagePagerActivity.class, pager).setup().get();
        ImageView big = viewer.findViewById(R.id.image);
        assertNotNull(big);
        Forum.waitFor("the full picture", () -> Forum.shows(big, RED));
        assertEquals("1/2", ((TextView) viewer.findViewById(R.id.indicator)).getText().toString());
        Forum.png(viewer, "timeline-image-pager");
    }

    @Test
    public void aTopicWithoutTextIsRefused() {
        ReleaseBbsActivity release = openRelease();
        release.findViewById(R.id.send).performClick();

        assertEquals("Write the text of your topic.", ShadowToast.getTextOfLatestToast());
        // forum.received lists the request paths the server got; no topic/create request means the
        // refusal happens before anything is sent.
        assertTrue(forum.received.stream().noneMatch(r -> r.startsWith("topic/create")));
    }

    @Test
    public void inReviewModeATopicGoesToTheOpenStoreInstead() {
        // The finally block switches the flag off again so later tests do not run in review mode.
        Forum.switchOn("forum_need_review_android");
        try {
            ReleaseBbsActivity release = openRelease();
            ((EditText) release.findViewById(R.id.content_edittext)).setText("Please review me");
            release.findViewById(R.id.send).performClick();
            Forum.waitFor("the topic", release::isFinishing);

            assertEquals("Your topic waits for review.", ShadowToast.getTextOfLatestToast());
            // In review mode the text must be found in the OPEN store's topic data, with no
            // topic/create request made.
            String stored = forum.read(ForumServer.OPEN, "topic").toString();
            assertTrue(stored.contains("Please review me"));
            assertTrue(forum.received.stream().noneMatch(r -> r.startsWith("topic/create")));
        } finally {
            Forum.switchOff("forum_need_review_android");
        }
    }

    @Test
    public void aPhotoFromTheCameraJoinsTheTopicsPictures() throws Exception {
        // External storage is marked mounted before the screen opens, ahead of the camera path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ReleaseBbsActivity release = openRelease();
        release.findViewById(R.id.camrea).performClick();
        Intent camera = shadowOf(release).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture output must be a content URI from this file provider authority.
        assertEquals("com.brarorio.of.kings.fileprovider", output.getAuthority());
        // The result intent carries no data, so the photo is written first at image/image.jpg
        // under StorageAdapter's external directory for the activity to find on disk.
        picture(new File(StorageAdapter.getExternalStorageDirectory(), "image/image.jpg"), RED);
        shadowOf(release).receiveResult(camera, Activity.RESULT_OK, new Intent());
        ((EditText) release.findViewById(R.id.content_edittext)).setText("Seen from the wall");

        release.findViewById(R.id.send).performClick();
        Forum.waitFor("the topic", release::isFinishing);
        String topics = forum.read(ForumServer.COMMON, "coreData/topic").toString();
        // topicType 2 and a topic/<me> media key show the camera photo was posted as a picture.
        assertTrue(topics, topics.contains("\"topicType\":2"));
        assertTrue(topics.contains("topic/" + me));
    }
}
