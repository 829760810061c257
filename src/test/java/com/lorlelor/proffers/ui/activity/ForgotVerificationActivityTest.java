package com.lorlelor.proffers.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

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
public class ForgotVerificationActivityTest extends AppTestCase {

    @Test
    public void wrongCodeIsRefusedAndAResentCodeIsTheOneAccepted() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForgotVerificationActivity.class)
                .putExtra("mobile", MOBILE).putExtra("otp", "1234");
        ForgotVerificationActivity verification =
                Robolectric.buildActivity(ForgotVerificationActivity.class, intent).setup().get();
        type(verification, R.id.etverificationcode, "9999");
        click(verification, R.id.btn_FORGOT_verify);
        awaitToast("incorrect otp entered.");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        click(verification, R.id.tvforgotresend_code);
        awaitReplies();
        type(verification, R.id.etverificationcode, BackendServer.lastOtp(MOBILE));
        click(verification, R.id.btn_FORGOT_verify);
        assertEquals(ChangePasswordActivity.class.getName(), awaitStarted().getComponent().getClassName());
    }
}
