/*
 * Covers sharing through VK via VkShareUtil.shareVK. The flow starts a sign-in screen with request
 * code 282, then shows a post dialog whose positive button posts, and the engine is told of the
 * login and the share result. With the static vkShareDisEnable flag set, the share fails at once
 * with notifyShareResult(2, 5).
 */
package com.mellaren.of.share;

import static com.mellaren.of.share.ShareTestSupport.engineGot;
import static com.mellaren.of.share.ShareTestSupport.start;
import static com.mellaren.of.share.ShareTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.dalrolio.chatservice.controller.SwitchUtils;
import com.mellaren.of.vk.VkShareUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VKShareTest {
    @Test
    public void aShareSignsInAndPostsToTheWall() {
        ShadowActivity game = shadowOf(start(null).get());

        VkShareUtil.shareVK("Victory", "Join us", null);

        waitFor("the sign-in screen", () -> game.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult signIn = game.getNextStartedActivityForResult();
        assertEquals(282, signIn.requestCode);
        game.receiveResult(signIn.intent, Activity.RESULT_OK, null);
        // After the OK sign-in, the engine hears a "login_sucess_other" call before the post
        // dialog appears.
        assertTrue(engineGot("login_sucess_other"));

        waitFor("the post screen", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor("the share's result", () -> engineGot("notifyShareResult(1, 5)"));
    }

    @Test
    public void withVkSwitchedOffTheShareFails() {
        start(null);
        // The flag is static, so finally sets it back for later cases.
        SwitchUtils.vkShareDisEnable = true;
        try {
            VkShareUtil.shareVK("Victory", "Join us", null);
            // No waiting is needed, since the failure is reported before shareVK returns.
            assertTrue(engineGot("notifyShareResult(2, 5)"));
        } finally {
            SwitchUtils.vkShareDisEnable = false;
        }
    }
}
