/*
 * Checks the registration result screen in its success and failure forms. reg is a freshly built
 * registration screen. result opens MemberInfoActivity the way that screen does, by calling
 * UIHelper.startRegInfo and building the activity from the intent it started. The success test
 * instead submits the real form, so the server's answer reaches the result screen, and then moves
 * the looper in 16 ms steps to watch the icon's animation. Back enters the game after success and
 * returns to the form after failure.
 */
package com.selvotix.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvotix.sdk.R;
import com.selvotix.sdk.SdkHost;

import java.time.Duration;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MemberInfoActivityTest {
    private MemberRegActivity reg;

    @Before
    public void setUp() throws Exception {
        SdkHost.setUp();
        reg = Robolectric.buildActivity(MemberRegActivity.class).setup().get();
    }

    /** The result screen as the registration screen opens it. */
    private MemberInfoActivity result(String code) {
        // Only a state code is passed, with null as the third argument, which is enough for the
        // failure screen checked below.
        UIHelper.startRegInfo(reg, code, null);
        Intent started = shadowOf(reg).getNextStartedActivity();
        return Robolectric.buildActivity(MemberInfoActivity.class, started).setup().get();
    }

    /**
     * Each step moves the main looper's clock 16 ms, so frames(20) advances animations by 320 ms.
     */
    private static void frames(int count) {
        for (int i = 0; i < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    @Test
    public void successAnimatesItsIconAndBackEntersTheGame() throws Exception {
        // A login screen is opened first so that the test can check entering the game also
        // finishes it.
        Activity login = Robolectric.buildActivity(MemberLoginActivity.class).setup().get();
        ((TextView) reg.findViewById(R.id.game100d_et_reg_account)).setText("paladin5");
        ((TextView) reg.findViewById(R.id.game100d_et_reg_pwd)).setText("secret5");
        ((TextView) reg.findViewById(R.id.game100d_et_reg_pwd_confirm)).setText("secret5");
        ((TextView) reg.findViewById(R.id.game100d_et_reg_email)).setText("paladin5@mail.example");
        reg.findViewById(R.id.game100d_btn_reg).performClick();
        // The form finishes once the server has accepted the registration; SdkHost.waitFor idles
        // the looper between polls, giving up after 1000 polls of 10 ms.
        SdkHost.waitFor(reg::isFinishing);
        ShadowChoreographer.setPaused(true); // frames follow the looper's clock, so the animation can be watched
        // Built from the intent the form started, so it carries the server's real result and
        // member info.
        MemberInfoActivity info = Robolectric.buildActivity(MemberInfoActivity.class, shadowOf(reg).getNextStartedActivity()).setup().get();
        ImageView icon = info.findViewById(R.id.game100d_iv_reg_status);
        // After 20 frames (320 ms) the icon is mid-animation, with scale between 0.8 and 1 and
        // rotation not 0; after 200 more frames it has settled at scale 1 and rotation 0.
        frames(20);
        float midScale = icon.getScaleX();
        float midRotation = icon.getRotation();
        frames(200);
        SdkHost.png(info, "register-result");

        assertEquals(R.drawable.game100d_icon_success, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertTrue(midScale > 0.8f && midScale < 1f);
        assertNotEquals(0f, midRotation, 0.01f);
        assertEquals(1f, icon.getScaleX(), 0f);
        assertEquals(0f, icon.getRotation(), 0f);
        assertEquals(info.getString(R.string.game100d_login_game), ((TextView) info.findViewById(R.id.game100d_tv_reg_back)).getText().toString());
        // On success the hint is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, info.findViewById(R.id.game100d_tv_reg_result_hint).getVisibility());

        // Back on success reports exactly one login to the game's callback, as "code account", and
        // finishes both the result screen and the login screen.
        info.findViewById(R.id.game100d_tv_reg_back).performClick();

        assertEquals(Collections.singletonList("C502570000000 paladin5"), SdkHost.logins);
        assertTrue(info.isFinishing());
        assertTrue(login.isFinishing());
    }

    @Test
    public void failureShowsTheHintAndBackReturnsToTheForm() throws Exception {
        // Any code other than the success code seen above must put the screen in its failure form.
        MemberInfoActivity info = result("E502576000999");
        SdkHost.png(info, "register-failed");

        ImageView icon = info.findViewById(R.id.game100d_iv_reg_status);
        assertEquals(R.drawable.game100d_icon_failure, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(info.getString(R.string.game100d_api_exception_hint), ((TextView) info.findViewById(R.id.game100d_tv_reg_result_hint)).getText().toString());
        assertEquals(info.getString(R.string.game100d_back_register), ((TextView) info.findViewById(R.id.game100d_tv_reg_back)).getText().toString());

        // Back here closes only the result screen: no login is reported and the form stays open
        // for another try.
        info.onBackPressed();

        assertTrue(info.isFinishing());
        assertTrue(SdkHost.logins.isEmpty());
        assertFalse(reg.isFinishing());
    }
}
