/*
 * Drives the mobile-number change screen under Robolectric against the in-process BackendServer. A
 * right code moves the signed-in account to the new number, and a wrong code leaves it on the old
 * one. Both tests start through open(), which signs in, starts the screen with the new number in
 * its "mobile" extra and asks for a code. That way the backend holds a code for the number before
 * anything is typed.
 */
package com.lorlelor.proffers.ui.activity;

import static org.junit.Assert.assertEquals;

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
public class MobileVerificationActivityTest extends AppTestCase {

    private static final String NEW_MOBILE = "9000000001";

    /**
     * Pressing resend and waiting for its toast is what gives lastOtp(NEW_MOBILE) a code to
     * return, and it is why the request log always begins with resend_otp.
     */
    private MobileVerificationActivity open() {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MobileVerificationActivity.class)
                .putExtra("mobile", NEW_MOBILE);
        MobileVerificationActivity verification =
                Robolectric.buildActivity(MobileVerificationActivity.class, intent).setup().get();
        click(verification, R.id.tvresend_code);
        awaitToast("Verification code sent");
        return verification;
    }

    @Test
    public void rightCodeChangesTheSignedInAccountsMobile() {
        MobileVerificationActivity verification = open();
        type(verification, R.id.etverificationcode, BackendServer.lastOtp(NEW_MOBILE));
        click(verification, R.id.btn_verify);

        awaitToast("Mobile number updated");
        // Id 1 is the signed-in account, so finding id 1 under the new number shows that the
        // existing account was moved rather than a second one created.
        assertEquals("1", BackendServer.account(NEW_MOBILE).optString("id"));
    }

    @Test
    public void wrongCodeIsRefusedByTheBackend() {
        MobileVerificationActivity verification = open();
        type(verification, R.id.etverificationcode, "99999");
        click(verification, R.id.btn_verify);
        awaitToast("Please enter correct otp");
        // The refused code still reaches the backend as user_change_mob after resend_otp, yet
        // account 1 stays filed under the original MOBILE.
        assertEquals("[resend_otp, user_change_mob]", BackendServer.requests().toString());
        assertEquals("1", BackendServer.account(MOBILE).optString("id"));
    }
}
