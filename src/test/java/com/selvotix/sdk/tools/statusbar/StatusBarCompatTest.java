/*
 * Checks StatusBarCompat on an account screen and on a plain activity. The registration screen's
 * window gets its status bar colour resource with the light-status-bar flag set, and a later call
 * with false clears that flag. A window with FLAG_FULLSCREEN keeps its colour and does not gain
 * the flag.
 */
package com.selvotix.sdk.tools.statusbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

import com.selvotix.sdk.R;
import com.selvotix.sdk.SdkHost;
import com.selvotix.sdk.ui.MemberRegActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatusBarCompatTest {

    @Test
    public void accountScreensGetALightStatusBarOfTheirColour() throws Exception {
        // Runs first so the registration screen is built against a reset SDK config and a fresh
        // login callback.
        SdkHost.setUp();
        Activity reg = Robolectric.buildActivity(MemberRegActivity.class).setup().get();

        assertEquals(reg.getColor(R.color.game100d_status_bar), reg.getWindow().getStatusBarColor());
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR,
                reg.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // Only the light-status-bar bit is checked, masked out of the other system UI flags.
        StatusBarCompat.setStatusBarColor(reg, 0xFF000000, false);
        assertEquals(0, reg.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Test
    public void aFullscreenWindowKeepsItsStatusBar() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        game.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        int before = game.getWindow().getStatusBarColor();

        // before + 1 is sure to differ from the current colour, so an unchanged colour afterwards
        // shows that the fullscreen window was skipped.
        StatusBarCompat.setStatusBarColor(game, before + 1, true);

        assertEquals(before, game.getWindow().getStatusBarColor());
        assertNotEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR,
                game.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
