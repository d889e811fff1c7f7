/*
 * Uploads a picture through AwsManager to the forum server's image store, then opens
 * ImagePagerActivity on it. The test checks that the full-screen viewer shows that picture and a
 * page indicator. The upload listener records the latest TransferState in a one-element array,
 * which the polling lambda passed to Forum.waitFor reads.
 */
package com.dalrolio.timeline.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.dalrolio.timeline.Forum;
import com.dalrolio.timeline.R;
import com.dalrolio.timeline.manager.AwsManager;
import com.mellaren.of.kings.COK;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import forum.server.ForumServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePagerActivityTest {
    @Test
    public void anUploadedTopicPictureIsShownFullScreenFromTheImageStore() throws Exception {
        Activity game = Robolectric.buildActivity(COK.class).setup().get();
        ForumServer forum = Forum.start();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // A solid green fill lets Forum.shows recognise the picture after it comes back from the
        // store.
        new Canvas(bitmap).drawColor(Color.rgb(0x2E, 0x7D, 0x32));
        File file = new File(game.getCacheDir(), "field.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The anonymous listener and the lambda can only share a value through an effectively
        // final array.
        final TransferState[] state = new TransferState[1];
        AwsManager.getInstance(game).uploadImage(2, file, "topic/field.jpg", new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState s) {
                state[0] = s;
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
            }

            @Override
            public void onError(int id, Exception ex) {
            }
        });
        Forum.waitFor("the upload", () -> state[0] == TransferState.COMPLETED);
        // The stored key adds a prefix in front of the upload path; equal lengths show that the
        // whole file arrived.
        assertEquals(file.length(), forum.image("forum100001/topic/field.jpg").length);

        // The second path was never uploaded; starting at index 0 with two images gives a pager of
        // two pages.
        ImagePagerActivity.startImagePagerActivity(game, Arrays.asList("topic/field.jpg", "topic/none.jpg"), 0,
                new ImagePagerActivity.ImageSize(40, 30));
        ImagePagerActivity viewer = Robolectric.buildActivity(ImagePagerActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        ImageView image = viewer.findViewById(R.id.image);
        Forum.waitFor("the green picture", () -> Forum.shows(image, Color.rgb(0x2E, 0x7D, 0x32)));
        // Index 0 of two pages is shown as "1/2".
        assertEquals("1/2", ((TextView) viewer.findViewById(R.id.indicator)).getText().toString());
        Forum.png(viewer, "timeline-image-pager");
    }
}
