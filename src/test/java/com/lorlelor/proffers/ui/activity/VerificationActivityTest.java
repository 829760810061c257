/*
 * Tests the registration code screen against the in-process BackendServer, using the extras that
 * sign-up passes plus a REGISTER_SCREEN status. A right code creates the account, shows a toast
 * and opens login, where the new credentials reach Home and fill the session. A wrong code is
 * refused after register_user is sent, and no account is created. open() asks for a code first so
 * that the backend has one to match.
 */
package com.lorlelor.proffers.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.lorlelor.proffers.AppTestCase;
import com.lorlelor.proffers.R;
import com.lorlelor.proffers.session.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class VerificationActivityTest extends AppTestCase {

    private static final String NEW_MOBILE = "9000000001";

    private VerificationActivity open() {
        // These extras mirror what SignupActivity sends, with "status" added to select the
        // registration path.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerificationActivity.class)
                .putExtra("name", "New Person").putExtra("mobile", NEW_MOBILE)
                .putExtra("email", "new@example.com").putExtra("password", "pass123")
                .putExtra("cpassword", "pass123").putExtra("status", "REGISTER_SCREEN");
        VerificationActivity verification = Robolectric.buildActivity(VerificationActivity.class, intent).setup().get();
        click(verification, R.id.tvresend_code);
        awaitToast("Verification code sent");
        return verification;
    }

    @Test
    public void rightCodeCreatesTheAccountThatThenLogsIn() {
        VerificationActivity verification = open();
        // The code typed in is the one the backend issued for the new number during open().
        type(verification, R.id.etverificationcode, BackendServer.lastOtp(NEW_MOBILE));
        click(verification, R.id.btn_verify);

        awaitToast("Registered successfully, please login");
        assertEquals("New Person", BackendServer.account(NEW_MOBILE).optString("name"));
        Intent next = awaitStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // Location is granted before the login screen is built, as in the sign-up tests, and the
        // login screen is started from the very intent verification fired.
        grantLocation();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        type(login, R.id.etloginusername, NEW_MOBILE);
        type(login, R.id.etloginpassword, "pass123");
        click(login, R.id.login_btn);
        assertEquals(HomeActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertEquals("New Person", new SessionManager(login).getUserDetails().get("name"));
    }

    @Test
    public void wrongCodeIsRefusedByTheBackend() {
        VerificationActivity verification = open();
        type(verification, R.id.etverificationcode, "99999");
        click(verification, R.id.btn_verify);
        awaitToast("Please enter correct otp");
        assertNull(BackendServer.account(NEW_MOBILE));
        // register_user is still sent after resend_otp, and the backend rejects it, so account()
        // returns null for the new number.
        assertEquals("[resend_otp, register_user]", BackendServer.requests().toString());
    }
}
