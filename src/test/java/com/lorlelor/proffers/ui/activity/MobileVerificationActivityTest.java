package com.lorlelor.proffers.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

    private MobileVerificationActivity open() {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MobileVerificationActivity.class)
                .putExtra("mobile", NEW_MOBILE).putExtra("otp", "1234");
        return Robolectric.buildActivity(MobileVerificationActivity.class, intent).setup().get();
    }

    @Test
    public void rightCodeChangesTheSignedInAccountsMobile() {
        MobileVerificationActivity verification = open();
        type(verification, R.id.etverificationcode, "1234");
        click(verification, R.id.btn_verify);

        awaitToast("Mobile number updated");
        assertEquals("1", BackendServer.account(NEW_MOBILE).optString("id"));
    }

    @Test
    public void wrongCodeIsRefusedAndAResentCodeIsTheOneAccepted() {
        MobileVerificationActivity verification = open();
        type(verification, R.id.etverificationcode, "9999");
        click(verification, R.id.btn_verify);
        awaitToast("Please enter correct otp");
        assertTrue(BackendServer.requests().isEmpty());

        click(verification, R.id.tvresend_code);
        awaitReplies();
        awaitToast(BackendServer.lastOtp(NEW_MOBILE));
        type(verification, R.id.etverificationcode, BackendServer.lastOtp(NEW_MOBILE));
        click(verification, R.id.btn_verify);
        awaitToast("Mobile number updated");
    }
}
