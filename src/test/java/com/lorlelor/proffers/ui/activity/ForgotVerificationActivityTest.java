/*
 * Checks that a wrong verification code still moves on to the change-password screen, but the
 * backend refuses the password change that follows. It also checks that the code from a resend is
 * accepted. verifyAndChangePassword runs the whole verify-then-change step, so the outcome shows
 * only in the final toast and in the stored password.
 */
package com.lorlelor.proffers.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.lorlelor.proffers.AppTestCase;
import com.lorlelor.proffers.R;
import com.lorlelor.proffers.util.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ForgotVerificationActivityTest extends AppTestCase {

    /**
     * The wrong-code case also reaches ChangePasswordActivity, so the assertion on the started
     * screen holds for both calls.
     */
    private static void verifyAndChangePassword(ForgotVerificationActivity verification, String code) {
        type(verification, R.id.etverificationcode, code);
        click(verification, R.id.btn_FORGOT_verify);
        Intent intent = awaitStarted();
        assertEquals(ChangePasswordActivity.class.getName(), intent.getComponent().getClassName());
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, intent).setup().get();
        type(change, R.id.etnewpassword, "newpass1");
        type(change, R.id.etconfirmpassword, "newpass1");
        click(change, R.id.btn_create_new_password);
    }

    @Test
    public void theBackendRefusesAWrongCodeAndTakesTheResentOne() {
        ImageLoader.getInstance().setUserId("1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForgotVerificationActivity.class)
                .putExtra("mobile", MOBILE);
        ForgotVerificationActivity verification =
                Robolectric.buildActivity(ForgotVerificationActivity.class, intent).setup().get();
        // Resend makes the backend issue a code for MOBILE; lastOtp returns the latest one.
        // "99999" below is simply a code that was not issued.
        click(verification, R.id.tvforgotresend_code);
        awaitToast("Verification code sent");

        verifyAndChangePassword(verification, "99999");
        awaitToast("Please enter correct otp");
        // account gives the backend's stored record; after a refused change the password is still
        // PASSWORD.
        assertEquals(PASSWORD, BackendServer.account(MOBILE).optString("password"));

        verifyAndChangePassword(verification, BackendServer.lastOtp(MOBILE));
        awaitToast("Password Updated Successfully!");
        // The same call with the issued code stores "newpass1".
        assertEquals("newpass1", BackendServer.account(MOBILE).optString("password"));
    }
}
