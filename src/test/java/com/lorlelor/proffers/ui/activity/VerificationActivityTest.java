package com.lorlelor.proffers.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerificationActivity.class)
                .putExtra("name", "New Person").putExtra("mobile", NEW_MOBILE)
                .putExtra("email", "new@example.com").putExtra("password", "pass123")
                .putExtra("cpassword", "pass123").putExtra("status", "REGISTER_SCREEN")
                .putExtra("otp", "1234");
        return Robolectric.buildActivity(VerificationActivity.class, intent).setup().get();
    }

    @Test
    public void rightCodeCreatesTheAccountThatThenLogsIn() {
        VerificationActivity verification = open();
        type(verification, R.id.etverificationcode, "1234");
        click(verification, R.id.btn_verify);

        awaitToast("Registered successfully, please login");
        assertEquals("New Person", BackendServer.account(NEW_MOBILE).optString("name"));
        Intent next = awaitStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        grantLocation();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        type(login, R.id.etloginusername, NEW_MOBILE);
        type(login, R.id.etloginpassword, "pass123");
        click(login, R.id.login_btn);
        assertEquals(HomeActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertEquals("New Person", new SessionManager(login).getUserDetails().get("name"));
    }

    @Test
    public void wrongCodeIsRefusedAndAResentCodeIsTheOneAccepted() {
        VerificationActivity verification = open();
        type(verification, R.id.etverificationcode, "9999");
        click(verification, R.id.btn_verify);
        awaitToast("Please enter correct otp");
        assertTrue(BackendServer.requests().isEmpty());

        click(verification, R.id.tvresend_code);
        awaitReplies();
        type(verification, R.id.etverificationcode, BackendServer.lastOtp(NEW_MOBILE));
        click(verification, R.id.btn_verify);
        awaitToast("Registered successfully, please login");
        assertEquals("[resend_otp, register_user]", BackendServer.requests().toString());
    }
}
