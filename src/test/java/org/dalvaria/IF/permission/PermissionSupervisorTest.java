/*
 * Follows PermissionSupervisor through the phone-state request on a channel that needs it: an info
 * dialog at start-up, then the system request once that dialog is confirmed. Depending on the
 * answer, the game becomes ready, shows an explanation, or sends the user to the settings screen.
 * setUp resets the static request flag and sets the channel property before the game activity is
 * built, since start-up reads both, and each result is fed straight to onRequestPermissionsResult.
 * Readiness is read from the engine's recorded nativeSetIsRequestPermissionsReady calls.
 */
package org.dalvaria.IF.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.mellaren.of.kings.COK;

import org.cocos2dx.lib.Cocos2dxEngine;
import org.dalvaria.stac.empire.common.activity.CommonActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** A channel that asks for the phone state: the info dialog, then the system's answer. */
@RunWith(RobolectricTestRunner.class)
public class PermissionSupervisorTest {
    private static final String READY = "nativeSetIsRequestPermissionsReady";
    /**
     * Only the first permission, phone state, changes between the tests; the other two get the
     * same answers in every denial case.
     */
    private static final String[] ASKED = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private COK game;

    @Before
    public void setUp() {
        Cocos2dxEngine.clear();
        CommonActivity.isInitializedRequestPermission = false;
        System.setProperty("cok.publish.channel", "cn1");
        game = Robolectric.buildActivity(COK.class).setup().get();
    }

    @After
    public void tearDown() {
        // The channel is a JVM-wide property, so it is cleared to keep it from reaching tests
        // outside this class.
        System.clearProperty("cok.publish.channel");
    }

    private static String shownText() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so work posted by the button runs before the test checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void grantedAfterTheInfoDialogMakesTheGameReady() {
        assertEquals("The game needs to read the phone state to keep your account safe.", shownText());
        // The engine is told it is not ready while the info dialog is up.
        assertTrue(Cocos2dxEngine.calls().contains(READY + "(false)"));

        confirm();
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
        // 4103 is passed as the request code; only phone state is granted, and that is enough for
        // readiness.
        game.onRequestPermissionsResult(4103, ASKED, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        assertTrue(Cocos2dxEngine.calls().contains(READY + "(true)"));
    }

    @Test
    public void deniedWithRationaleExplainsAndStaysUnready() {
        confirm();
        // The rationale flag is set after the request and before the result, so the denial below
        // counts as one the user may be asked about again.
        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);

        game.onRequestPermissionsResult(4103, ASKED, new int[]{PackageManager.PERMISSION_DENIED, 0, 0});

        assertEquals("Without this permission the game cannot check your device. Please allow it.", shownText());
        assertFalse(Cocos2dxEngine.calls().contains(READY + "(true)"));
        assertFalse(game.isFinishing());
    }

    @Test
    public void neverAskAgainSendsToSettingsAndEndsTheGame() {
        confirm();

        // With no rationale flag the denial counts as never-ask-again, and the settings dialog
        // appears.
        game.onRequestPermissionsResult(4103, ASKED, new int[]{PackageManager.PERMISSION_DENIED, 0, 0});

        assertEquals("Please allow the phone permission for the game in the system settings.", shownText());
        assertFalse(game.isFinishing());
        confirm();
        // Confirming the settings dialog finishes the game and starts the settings screen for a
        // result.
        assertTrue(game.isFinishing());
        assertEquals(CommonActivity.REQUEST_PERMISSION_MANUALLY, shadowOf(game).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void aRepeatedRequestAfterADenialGoesStraightToTheManualDialog() {
        confirm();
        game.onRequestPermissionsResult(4103, ASKED, new int[]{PackageManager.PERMISSION_DENIED, 0, 0});
        // Resets the dialog record so the next shownText can only see a dialog raised by this
        // check.
        ShadowAlertDialog.reset();

        // A second check after a never-ask-again denial skips the info dialog and the system
        // request and shows the settings dialog at once.
        boolean ready = PermissionSupervisor.getInstance().checkReadPhoneStatePermissions(game, null);

        assertFalse(ready);
        assertEquals("Please allow the phone permission for the game in the system settings.", shownText());
    }
}
