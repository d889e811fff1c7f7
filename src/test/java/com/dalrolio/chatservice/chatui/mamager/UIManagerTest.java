/*
 * Builds the game activity under Robolectric and checks that the UI manager takes it as the game
 * activity. It also checks that the manager derives screen width, drawable ids by name and dp
 * conversion from it. The package helper's store and inner checks are tested on the activity and
 * on an inner package name.
 */
package com.dalrolio.chatservice.chatui.mamager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dalrolio.chatservice.R;
import com.mellaren.of.kings.COK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UIManagerTest {
    @Test
    public void theGameHostsTheChatUiEnvironment() {
        Activity game = Robolectric.buildActivity(COK.class).setup().get();

        assertSame(game, UIManager.getGameActivity());
        assertTrue(UIManager.getScreenWidth() > 0);
        assertEquals(R.drawable.btn_green3, UIManager.getDrawableId("btn_green3"));
        assertNotEquals(0, UIManager.dpToPx(10));
        assertTrue(COKPackageManager.isGoogle(game));
        assertFalse(COKPackageManager.isInner(game));
        assertTrue(COKPackageManager.isInner("com.mellaren.of.kings.inner"));
    }
}
