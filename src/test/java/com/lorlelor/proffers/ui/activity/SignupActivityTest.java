/*
 * Covers the sign-up form, reached through the login screen's register link, against the
 * in-process BackendServer. Valid input makes one resend_otp request and opens the verification
 * screen with all five fields as extras. Each invalid row of a table shows its own message and
 * sends nothing. A number that already has an account gets the backend's refusal.
 */
package com.lorlelor.proffers.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.lorlelor.proffers.AppTestCase;
import com.lorlelor.proffers.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SignupActivityTest extends AppTestCase {

    /**
     * Location is granted before the login screen is built. Signup is then started from the exact
     * intent that login fires, not from a hand-made intent.
     */
    private SignupActivity openFromLogin() {
        grantLocation();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tvloginpage_reg);
        Intent intent = awaitStarted();
        assertEquals(SignupActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SignupActivity.class, intent).setup().get();
    }

    /**
     * All five fields are rewritten on every call, so one case never inherits values from the one
     * before it.
     */
    private static void fill(SignupActivity signup, String name, String mobile, String email,
                             String password, String confirm) {
        type(signup, R.id.usernameedt, name);
        type(signup, R.id.mobileeditext, mobile);
        type(signup, R.id.emailideditext, email);
        type(signup, R.id.passwordedt, password);
        type(signup, R.id.confirmpassword, confirm);
    }

    @Test
    public void goodInputRequestsCodeAndOpensVerificationWithTheFields() {
        SignupActivity signup = openFromLogin();
        fill(signup, "New Person", "9000000001", "new@example.com", "pass123", "pass123");
        click(signup, R.id.registerTextview);

        Intent next = awaitStarted();
        assertEquals(VerificationActivity.class.getName(), next.getComponent().getClassName());
        Bundle extras = next.getExtras();
        assertEquals("New Person", extras.getString("name"));
        assertEquals("9000000001", extras.getString("mobile"));
        assertEquals("new@example.com", extras.getString("email"));
        assertEquals("pass123", extras.getString("password"));
        assertEquals("pass123", extras.getString("cpassword"));
        // No code is carried forward at this stage. The only request made so far is resend_otp,
        // and register_user has not been sent yet.
        assertNull(extras.getString("otp"));
        assertEquals("[resend_otp]", BackendServer.requests().toString());
    }

    @Test
    public void eachCheckShowsItsMessageAndSendsNothing() {
        SignupActivity signup = openFromLogin();
        // Each row holds name, mobile, email, password and confirm, then the expected toast. Each
        // row breaks one rule: "Newp" has 4 characters against a minimum of 5, "pass1" has 5
        // against a minimum of 6, and "900000000" has nine digits.
        String[][] cases = {
                {"", "9000000001", "new@example.com", "pass123", "pass123", "Please Enter Username!!!"},
                {"New Person", "9000000001", "", "pass123", "pass123", "Please Enter Email ID!!!"},
                {"New Person", "9000000001", "new@", "pass123", "pass123", "Please Enter valid Email ID!!!"},
                {"New Person", "", "new@example.com", "pass123", "pass123", "Please Enter Mobile Number!!!"},
                {"New Person", "9000000001", "new@example.com", "", "pass123", "Please Enter Password!!!"},
                {"New Person", "9000000001", "new@example.com", "pass123", "", "Please enter confirm password!!!"},
                {"New Person", "9000000001", "new@example.com", "pass1", "pass1", "Password must be minimum of 6 characters!!!"},
                {"Newp", "9000000001", "new@example.com", "pass123", "pass123", "Username must be minimum of 5 characters!!!"},
                {"New Person", "900000000", "new@example.com", "pass123", "pass123", "Please Enter Valid Mobile Number!!!"},
                {"New Person", "9000000001", "new@example.com", "pass123", "pass124", "Password mismatch"},
        };
        // Every row reuses the same form, which works because fill overwrites all the fields and
        // awaitToast waits for that row's message.
        for (String[] c : cases) {
            fill(signup, c[0], c[1], c[2], c[3], c[4]);
            click(signup, R.id.registerTextview);
            awaitToast(c[5]);
        }
        assertTrue(BackendServer.requests().isEmpty());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void mobileWithAnAccountShowsTheBackendMessage() {
        SignupActivity signup = openFromLogin();
        // MOBILE is the number of the account that already exists, so the backend refuses it and
        // no verification screen starts.
        fill(signup, "New Person", MOBILE, "new@example.com", "pass123", "pass123");
        click(signup, R.id.registerTextview);

        awaitToast("Mobile number already registered");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
