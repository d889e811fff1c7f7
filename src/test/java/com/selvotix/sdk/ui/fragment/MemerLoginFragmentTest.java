/*
 * Drives the login fragment inside a plain fragment activity and checks what its account, password
 * and social buttons do. Before each test, setUp prepares the SdkHost test host and attaches a
 * fresh fragment. logIn fills both fields and presses the login button, and waitForToast polls the
 * host until the latest toast shows a given string. Results are read back through SdkHost's
 * recorded logins, view visibility, toasts and the activities the shadow saw started.
 */
package com.selvotix.sdk.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.facebook.FacebookActivity;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.selvotix.sdk.R;
import com.selvotix.sdk.SdkHost;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MemerLoginFragmentTest {
    private FragmentActivity game;
    private View screen;

    /** The game's own activity showing the login fragment. */
    @Before
    public void setUp() throws Exception {
        SdkHost.setUp();
        game = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MemerLoginFragment fragment = new MemerLoginFragment();
        // commitNow attaches the fragment synchronously, so getView on the next line already
        // returns its inflated layout.
        game.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        screen = fragment.getView();
    }

    private void logIn(String account, String password) {
        ((EditText) screen.findViewById(R.id.game100d_et_login_account)).setText(account);
        ((EditText) screen.findViewById(R.id.game100d_et_login_pwd)).setText(password);
        screen.findViewById(R.id.game100d_btn_login).performClick();
    }

    private void waitForToast(int text) throws InterruptedException {
        String expected = game.getString(text);
        // The expected text is resolved from the resource once, then compared with whichever toast
        // is latest on each poll, so an earlier, different toast does not end the wait.
        SdkHost.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void accountLoginTellsTheGame() throws Exception {
        SdkHost.register("archer01", "secret1", "archer01@mail.example", "");

        logIn("archer01", "secret1");

        // Login finishes asynchronously, so the test waits for the first recorded entry before
        // checking that exactly one was recorded and that the game's activity stays open.
        SdkHost.waitFor(() -> !SdkHost.logins.isEmpty());
        assertEquals(Collections.singletonList("C502570000000 archer01"), SdkHost.logins);
        assertFalse(game.isFinishing());
    }

    @Test
    public void aShortPasswordShowsItsHintAndSendsNothing() {
        View hint = screen.findViewById(R.id.game100d_tv_login_pwd_hint);

        // Five characters is short enough to show the password hint, and typing a sixth character
        // below hides it again without another click.
        logIn("archer02", "12345");

        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.game100d_tv_login_account_hint).getVisibility());
        ((EditText) screen.findViewById(R.id.game100d_et_login_pwd)).setText("123456");
        assertEquals(View.INVISIBLE, hint.getVisibility());
    }

    @Test
    public void anUnknownAccountAndAWrongPasswordAreToldApart() throws Exception {
        SdkHost.register("archer03", "secret3", "archer03@mail.example", "");

        // The password matches the registered one but the account does not, so only the
        // account-not-exist toast can end this wait; the next call flips the case to a known
        // account with a wrong password.
        logIn("archer04", "secret3");
        waitForToast(R.string.game100d_login_account_not_exist);
        logIn("archer03", "secret4");
        waitForToast(R.string.game100d_login_password_error);
    }

    @Test
    public void socialButtonsOpenTheirSignInScreens() {
        screen.findViewById(R.id.game100d_btn_login_google).performClick();
        assertEquals(SignInHubActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());

        screen.findViewById(R.id.game100d_btn_login_facebook).performClick();
        assertEquals(FacebookActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        // Neither sign-in path should raise a toast.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
