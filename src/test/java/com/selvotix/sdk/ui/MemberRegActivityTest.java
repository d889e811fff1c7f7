/*
 * Checks the registration form: a valid submission, the field checks made before any request, and
 * the server's refusals. fill writes all five checked fields plus a fixed full name, so each case
 * overwrites every earlier value. assertHints taps register and compares each field's hint
 * visibility, and also checks that no activity was started and the form stays open. The refusal
 * cases depend on an account registered first through SdkHost.register.
 */
package com.selvotix.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.selvotix.sdk.R;
import com.selvotix.sdk.SdkHost;
import com.selvotix.sdk.mvp.model.MemberInfo;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MemberRegActivityTest {
    private MemberRegActivity reg;

    @Before
    public void setUp() throws Exception {
        SdkHost.setUp();
        reg = Robolectric.buildActivity(MemberRegActivity.class).setup().get();
    }

    private void type(int field, String text) {
        ((EditText) reg.findViewById(field)).setText(text);
    }

    private void fill(String account, String password, String confirm, String email, String telephone) {
        type(R.id.game100d_et_reg_account, account);
        type(R.id.game100d_et_reg_pwd, password);
        type(R.id.game100d_et_reg_pwd_confirm, confirm);
        type(R.id.game100d_et_reg_email, email);
        type(R.id.game100d_et_reg_telephone, telephone);
        // The full name is always the same non-empty value and has no hint checked here.
        type(R.id.game100d_et_reg_fullName, "Ada Knight");
    }

    private boolean shown(int hint) {
        return reg.findViewById(hint).getVisibility() == View.VISIBLE;
    }

    @Test
    public void registrationOpensTheResultScreen() throws Exception {
        fill("paladin1", "secret1", "secret1", "paladin1@mail.example", "0198765432");
        SdkHost.png(reg, "register");

        // On success the form finishes and starts MemberInfoActivity with the state code and the
        // member info as extras.
        reg.findViewById(R.id.game100d_btn_reg).performClick();
        SdkHost.waitFor(reg::isFinishing);
        Intent info = shadowOf(reg).getNextStartedActivity();
        assertEquals(MemberInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("C502570000000", info.getStringExtra("register_result_state_code"));
        assertEquals("paladin1", ((MemberInfo) info.getSerializableExtra("register_result_member_info")).getAccount());
    }

    @Test
    public void eachRuleShowsItsHintAndHoldsTheRequestBack() {
        // Cases in order: a 5-character account alone is flagged; a 21-character account, a
        // password with a space and a confirm that differs flag those three; "12345", an email
        // without "@" and a 9-digit phone flag password, email and phone; empty passwords,
        // "a@mail" and a 13-digit phone flag all but the account; a differing confirm alone is
        // flagged, while a 12-digit phone passes.
        fill("short", "secret1", "secret1", "a@mail.example", "");
        assertHints(true, false, false, false, false);
        fill("twentyonecharacters21", "secret 1", "secret1", "a@mail.example", "");
        assertHints(true, true, true, false, false);
        fill("paladin2", "12345", "12345", "mail.example", "012345678");
        assertHints(false, true, false, true, true);
        fill("paladin2", "", "", "a@mail", "0123456789012");
        assertHints(false, true, true, true, true);
        fill("paladin2", "secret1", "secret2", "a@mail.example", "012345678901");
        assertHints(false, false, true, false, false);
    }

    private void assertHints(boolean account, boolean password, boolean confirm, boolean email, boolean telephone) {
        reg.findViewById(R.id.game100d_btn_reg).performClick();
        assertEquals(account, shown(R.id.game100d_tv_reg_account_hint));
        assertEquals(password, shown(R.id.game100d_tv_reg_pwd_hint));
        assertEquals(confirm, shown(R.id.game100d_tv_reg_confirm_pwd_hint));
        assertEquals(email, shown(R.id.game100d_tv_reg_email_hint));
        assertEquals(telephone, shown(R.id.game100d_tv_reg_telephone_hint));
        // A failing case must neither start an activity nor close the form.
        assertNull(shadowOf(reg).getNextStartedActivity());
        assertFalse(reg.isFinishing());
    }

    @Test
    public void refusalsOfTheServerAreToastedAndKeepTheForm() throws Exception {
        SdkHost.register("paladin3", "secret1", "paladin3@mail.example", "0123456789");
        // Each row is account, email, telephone and the name of the expected string; the second
        // email differs from the registered one only in letter case and still expects the
        // email-taken toast.
        String[][] cases = {
                {"paladin3", "other3@mail.example", "", "game100d_register_account_exist"},
                {"paladin4", "PALADIN3@mail.example", "", "game100d_register_email_occupy"},
                {"paladin4", "paladin4@mail.example", "0123456789", "game100d_register_phone_exist"},
        };
        for (String[] c : cases) {
            // Reset before each case so the wait sees the new toast, not the previous case's
            // toast.
            ShadowToast.reset();
            fill(c[0], "secret1", "secret1", c[1], c[2]);
            reg.findViewById(R.id.game100d_btn_reg).performClick();
            // The expected text is looked up by resource name, since the rows hold names rather
            // than ids.
            String expected = reg.getString(reg.getResources().getIdentifier(c[3], "string", reg.getPackageName()));
            SdkHost.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        }
        assertFalse(reg.isFinishing());
        assertTrue(SdkHost.logins.isEmpty());
    }
}
