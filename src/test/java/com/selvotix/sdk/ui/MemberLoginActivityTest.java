/*
 * Drives the login screen against the account server: account login, refused and unreachable
 * logins, local field checks, the landscape layout without social sign-in, and Facebook and Google
 * sign-in. setUp clears SdkHost's recorded logins and any Facebook access token so each test
 * starts signed out, and tearDown restarts the server after the test that moves the account URL
 * property away from it. open builds the screen into the login field that logIn and waitForToast
 * read, so it must run before them. Social sign-in is completed by SdkHost.runStartedForResult,
 * which builds the started activity and hands its result back to the login screen.
 */
package com.selvotix.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ComponentName;
import android.view.View;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.selvotix.account.AccountServer;
import com.selvotix.sdk.R;
import com.selvotix.sdk.SdkHost;
import com.selvotix.sdk.base.GameSdkConfig;
import com.selvotix.sdk.interf.Delegate;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MemberLoginActivityTest {
    private MemberLoginActivity login;

    @Before
    public void setUp() throws Exception {
        SdkHost.setUp();
        // A token left by an earlier test would let a Facebook tap log in directly, without
        // starting the sign-in activity that several tests expect.
        AccessToken.setCurrentAccessToken(null);
    }

    @After
    public void tearDown() throws Exception {
        AccountServer.start(); // points the SDK back at the server after a test that turned it away
    }

    private MemberLoginActivity open() {
        login = Robolectric.buildActivity(MemberLoginActivity.class).setup().get();
        return login;
    }

    /**
     * Reads the login field, so open must have run first; the taps start a server request unless a
     * local check stops them.
     */
    private void logIn(String account, String password) {
        ((EditText) login.findViewById(R.id.game100d_et_login_account)).setText(account);
        ((EditText) login.findViewById(R.id.game100d_et_login_pwd)).setText(password);
        login.findViewById(R.id.game100d_btn_login).performClick();
    }

    private void waitForToast(int text) throws InterruptedException {
        // Waits until the latest toast matches the given string; a toast with the same text from
        // earlier would already satisfy it, which is why tests reset ShadowToast between checks.
        String expected = login.getString(text);
        SdkHost.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void accountLoginTellsTheGameAndCloses() throws Exception {
        // The account is created on the server first, posted just as the registration screen posts
        // it.
        SdkHost.register("knight01", "secret1", "knight01@mail.example", "");
        open();
        SdkHost.png(login, "login");

        logIn("knight01", "secret1");

        // Login finishes asynchronously, so the test waits for the callback to record its "code
        // account" entry.
        SdkHost.waitFor(() -> !SdkHost.logins.isEmpty());
        assertEquals(Collections.singletonList("C502570000000 knight01"), SdkHost.logins);
        assertTrue(login.isFinishing());
    }

    @Test
    public void failedLoginsAreToastedByTheirCode() throws Exception {
        SdkHost.register("knight02", "secret2", "knight02@mail.example", "");
        open();

        logIn("knight02", "wrong22");
        waitForToast(R.string.game100d_login_account_valid);
        // A wrong password and an unknown account get the same toast; the reset lets the second
        // wait see a new toast rather than the first one.
        ShadowToast.reset();
        logIn("nobody99", "secret2");
        waitForToast(R.string.game100d_login_account_valid);

        // Points the account URL at port 1 on the local host, where no server is expected to
        // listen, so the login fails with the network toast and no login is recorded.
        System.setProperty("selvotix.account.url", "http://127.0.0.1:1");
        logIn("knight02", "secret2");
        waitForToast(R.string.game100d_network_disconnected);
        assertTrue(SdkHost.logins.isEmpty());
    }

    @Test
    public void anInvalidAccountShowsItsHintAndAnEmptyPasswordIsToasted() {
        open();
        View hint = login.findViewById(R.id.game100d_tv_login_account_hint);

        // A name with a space and "!" fails the local check: the hint is visible straight after
        // the click, without any waiting.
        logIn("bad name!", "secret");
        assertEquals(View.VISIBLE, hint.getVisibility());

        // A valid name hides the hint again, and the empty password is reported as a toast with
        // the account-valid string.
        logIn("knight03", "");
        assertEquals(View.INVISIBLE, hint.getVisibility());
        assertEquals(login.getString(R.string.game100d_login_account_valid), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeWithoutSocialSignInOffersRegistrationUnderTheForm() throws Exception {
        // With authorized sign-in off, the social row is GONE and, in landscape, the registration
        // button under the form is VISIBLE.
        GameSdkConfig config = new GameSdkConfig();
        config.authorizedEnabled = false;
        Delegate.config = config;
        open();
        SdkHost.png(login, "login-land");

        assertEquals(View.GONE, login.findViewById(R.id.game100d_ll_login_auth).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.game100d_btn_reg_land).getVisibility());
        login.findViewById(R.id.game100d_btn_reg_land).performClick();
        assertEquals(MemberRegActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The forgotten-password button starts an intent whose data is the account URL property
        // plus /member/findPassword.
        login.findViewById(R.id.game100d_btn_login_forget).performClick();
        assertEquals(System.getProperty("selvotix.account.url") + "/member/findPassword",
                shadowOf(login).getNextStartedActivity().getDataString());
    }

    @Test
    public void facebookSignInLogsInTheLinkedAccountOnceAndThenWithTheCurrentToken() throws Exception {
        open();
        login.findViewById(R.id.game100d_btn_login_facebook).performClick();
        // The first Facebook tap starts FacebookActivity; running it and returning its result logs
        // one linked account in.
        assertTrue(SdkHost.runStartedForResult(login) instanceof FacebookActivity);
        SdkHost.waitFor(() -> SdkHost.logins.size() == 1);

        // A new screen now finds the current token and logs in without starting any activity; both
        // logins carry the same member id.
        open().findViewById(R.id.game100d_btn_login_facebook).performClick();
        assertEquals(null, shadowOf(login).getNextStartedActivityForResult());
        SdkHost.waitFor(() -> SdkHost.logins.size() == 2);

        assertTrue(SdkHost.logins.get(0).startsWith("C502570000000 facebook_"));
        assertEquals(SdkHost.members.get(0).getMemberId(), SdkHost.members.get(1).getMemberId());
    }

    @Test
    public void aCancelledFacebookSignInIsToasted() throws Exception {
        open().findViewById(R.id.game100d_btn_login_facebook).performClick();
        // Returning RESULT_CANCELED with no data to the started sign-in gives the cancel toast.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_CANCELED, null);

        waitForToast(R.string.game100d_auth_login_cancel);
    }

    @Test
    public void googleSignInLogsInTheDevicesGoogleAccount() throws Exception {
        // A Google account on the device lets the sign-in hub succeed, and the reported account
        // starts with "google_".
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                .addAccount(new Account("knight@gmail.example", "com.google"));
        open().findViewById(R.id.game100d_btn_login_google).performClick();

        assertTrue(SdkHost.runStartedForResult(login) instanceof SignInHubActivity);

        SdkHost.waitFor(() -> !SdkHost.logins.isEmpty());
        assertTrue(SdkHost.logins.get(0).startsWith("C502570000000 google_"));
    }

    @Test
    public void withoutPlayServicesGoogleSignInIsNotOffered() throws Exception {
        // Removing SignInHubActivity from the package manager makes Google sign-in unavailable:
        // nothing is started and a toast says so.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .removeActivity(new ComponentName(RuntimeEnvironment.getApplication(), SignInHubActivity.class));
        open().findViewById(R.id.game100d_btn_login_google).performClick();

        assertEquals(null, shadowOf(login).getNextStartedActivityForResult());
        waitForToast(R.string.game100d_google_service_unavailable);
    }

    @Test
    public void googleSignInWithoutADeviceAccountFails() throws Exception {
        // With no device account the hub's result is a failure, reported as an auth error toast
        // with no login.
        open().findViewById(R.id.game100d_btn_login_google).performClick();
        SdkHost.runStartedForResult(login);

        waitForToast(R.string.game100d_auth_login_error);
        assertTrue(SdkHost.logins.isEmpty());
    }
}
