/*
 * Drives the personal center end to end under Robolectric against a forum server started for the
 * test. A COK activity and a forum user are created first, then MainActivity is opened on its
 * second page and the edit icon's recorded intent is replayed into PersonCenterReviewActivity.
 * There the nickname is changed through a dialog and the avatar through a picker result. Each
 * change is checked both on screen and in the server's stored data, and the new avatar is finally
 * looked for back on the center page.
 */
package com.dalrolio.timeline.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dalrolio.timeline.Forum;
import com.dalrolio.timeline.ForumUser;
import com.dalrolio.timeline.R;
import com.dalrolio.timeline.widget.PhotoView;
import com.dalrolio.timeline.widget.multi_image_selector.MultiImageSelector;
import com.mellaren.of.kings.COK;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import forum.server.ForumServer;

/**
 * NATIVE graphics mode makes Robolectric draw real pixels, which the PNG compression and the
 * colour check on the avatar view depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonCenterReviewActivityTest {
    @After
    public void tearDown() {
        Forum.finish();
    }

    @Test
    public void theEditIconOfTheCenterOpensTheProfileWhoseNicknameAndAvatarAreChanged() throws Exception {
        Activity game = Robolectric.buildActivity(COK.class).setup().get();
        ForumServer forum = Forum.start();
        String me = ForumUser.create(game, "g8001", "Knight");

        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(game, MainActivity.class)).setup().get();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        // edit_textview is looked up only after switching to page 1, so the test waits until it
        // can be found before clicking it.
        Forum.waitFor("the center", () -> main.findViewById(R.id.edit_textview) != null);
        main.findViewById(R.id.edit_textview).performClick();
        // Robolectric records started activities instead of launching them, so the profile is
        // built from the recorded intent to receive the same extras.
        PersonCenterReviewActivity profile = Robolectric.buildActivity(PersonCenterReviewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TextView name = profile.findViewById(R.id.tv_nikename);
        assertEquals("Knight", name.getText().toString());

        profile.findViewById(R.id.rl_nikename).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // findEdit expects the dialog's custom view to hold the text field as its first child.
        findEdit(dialog).setText("Sir Knight");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Forum.waitFor("the new nickname", () -> "Sir Knight".contentEquals(name.getText()));
        // The server keeps the nickname as a JSON string, so its string form includes the
        // surrounding quotes.
        assertEquals("\"Sir Knight\"", String.valueOf(forum.read(ForumServer.COMMON, "coreData/user/" + me + "/nickName")));
        Forum.png(profile, "timeline-profile-edit");

        // A 40x40 solid yellow PNG in the cache dir gives the later pixel check a colour it can
        // recognise on the avatar.
        File picture = new File(game.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.YELLOW);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        profile.findViewById(R.id.head_pic).performClick();
        Intent picked = new Intent().putStringArrayListExtra(MultiImageSelector.EXTRA_RESULT, new ArrayList<>(Collections.singletonList(picture.getPath())));
        // The picker result is answered to the activity the head_pic click started, with
        // MultiImageSelector's result extra holding a one-path list.
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivity(), Activity.RESULT_OK, picked);
        // Both writes must land: headPicVer under the user record in COMMON, and an entry under
        // userhead in OPEN.
        Forum.waitFor("the new avatar", () -> forum.read(ForumServer.COMMON, "coreData/user/" + me + "/headPicVer") != null
                && forum.read(ForumServer.OPEN, "userhead") != null);
        String version = forum.read(ForumServer.COMMON, "coreData/user/" + me + "/headPicVer").getAsString();
        // The uploaded file name joins the user id and the stored version, so a version of 3 gives
        // forum100001/userhead/<me>_3.jpg.
        assertTrue(forum.image("forum100001/userhead/" + me + "_" + version + ".jpg") != null);

        profile.finish();
        ViewPager pages = main.findViewById(R.id.viewpager);
        // Moving to page 0 and back to page 1 shows the center again so its avatar can be checked
        // for the yellow picture.
        pages.setCurrentItem(0);
        pages.setCurrentItem(1);
        ImageView avatar = ((PhotoView) main.findViewById(R.id.head_pic)).getAvatarView();
        Forum.waitFor("the new avatar on the center", () -> Forum.shows(avatar, Color.YELLOW));
    }

    private static EditText findEdit(AlertDialog dialog) {
        // Any other dialog layout makes this cast or child lookup fail instead of returning a
        // field.
        return (EditText) ((android.view.ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
    }
}
