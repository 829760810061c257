/*
 * Follows the forgot-password path from the login screen, through code verification, to a new
 * password, then shows that login accepts only the new password. The second test covers the
 * empty-field check and a number the backend does not know. next asserts which screen the last
 * step started and builds that screen from the same intent, so extras set by one screen reach the
 * next.
 */
package com.lorlelor.proffers.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lorlelor.proffers.AppTestCase;
import com.lorlelor.proffers.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordActivityTest extends AppTestCase {

    /**
     * awaitStarted removes the intent from the queue. Building the activity from that intent
     * carries its extras on, such as the mobile number.
     */
    private static <T extends Activity> T next(Class<T> screen) {
        Intent intent = awaitStarted();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Location is granted first so LoginActivity does not stop at its permission request before
     * the link is clicked.
     */
    private ForgotPasswordActivity openFromLogin() {
        grantLocation();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tvloginpg_forgotpassword);
        return next(ForgotPasswordActivity.class);
    }

    @Test
    public void newPasswordFromTheCodeLogsInAndTheOldOneNoLonger() {
        ForgotPasswordActivity forgot = openFromLogin();
        type(forgot, R.id.etforgotpassword, MOBILE);
        click(forgot, R.id.btn_forgotpass);

        ForgotVerificationActivity verification = next(ForgotVerificationActivity.class);
        // lastOtp reads the code the backend issued for MOBILE when btn_forgotpass was clicked, so
        // the typed code is the one the backend expects.
        type(verification, R.id.etverificationcode, BackendServer.lastOtp(MOBILE));
        click(verification, R.id.btn_FORGOT_verify);

        ChangePasswordActivity change = next(ChangePasswordActivity.class);
        type(change, R.id.etnewpassword, "newpass1");
        type(change, R.id.etconfirmpassword, "newpass1");
        click(change, R.id.btn_create_new_password);
        awaitToast("Password Updated Successfully!");

        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.etloginusername, MOBILE);
        type(login, R.id.etloginpassword, PASSWORD);
        click(login, R.id.login_btn);
        // PASSWORD is the old password, and the backend now refuses it; the same button then
        // succeeds with "newpass1".
        awaitToast("Invalid mobile number or password");
        type(login, R.id.etloginpassword, "newpass1");
        click(login, R.id.login_btn);
        assertEquals(HomeActivity.class.getName(), awaitStarted().getComponent().getClassName());
    }

    @Test
    public void emptyOrUnknownMobileStaysWithItsMessage() {
        ForgotPasswordActivity forgot = openFromLogin();
        click(forgot, R.id.btn_forgotpass);
        // The empty field is caught before any request is sent, as the next line confirms.
        awaitToast("Please Enter Mobile Number!!!");
        assertTrue(BackendServer.requests().isEmpty());

        // The backend answers this number with "Invalid mobile number", and no next screen is
        // started.
        type(forgot, R.id.etforgotpassword, "9000000001");
        click(forgot, R.id.btn_forgotpass);
        awaitToast("Invalid mobile number");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
