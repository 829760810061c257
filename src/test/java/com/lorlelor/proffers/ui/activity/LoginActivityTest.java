/*
 * Checks LoginActivity's login button. The known account signs in, stores its details in the
 * session and opens home. A wrong password shows the backend's message, sends exactly one request
 * and stays on the screen. Empty fields and a short password are caught before any request is
 * sent. open grants location first so no permission prompt gets in the way.
 */
package com.lorlelor.proffers.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
public class LoginActivityTest extends AppTestCase {

    private LoginActivity open() {
        grantLocation();
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void seededAccountLogsInAndOpensHome() {
        LoginActivity login = open();
        type(login, R.id.etloginusername, MOBILE);
        type(login, R.id.etloginpassword, PASSWORD);
        click(login, R.id.login_btn);

        Intent next = awaitStarted();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        assertTrue(session.isLoggedIn());
        // These session values come from the backend's login reply; id "1" matches the one signIn
        // uses.
        assertEquals("1", session.getUserDetails().get("id"));
        assertEquals("Test User", session.getUserDetails().get("name"));
        assertEquals(MOBILE, session.getUserDetails().get("mobileno"));
    }

    @Test
    public void wrongPasswordShowsBackendMessageAndStays() {
        LoginActivity login = open();
        type(login, R.id.etloginusername, MOBILE);
        type(login, R.id.etloginpassword, "wrong-pass");
        click(login, R.id.login_btn);

        awaitToast("Invalid mobile number or password");
        // requests() lists the names of the calls received; here there is exactly one, user_login.
        assertEquals("[user_login]", BackendServer.requests().toString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertFalse(new SessionManager(login).isLoggedIn());
    }

    @Test
    public void checksStopTheLoginBeforeAnythingIsSent() {
        LoginActivity login = open();
        // The checks run in order: the mobile number first, then the password, then its length.
        // Each click stops at the first field that fails.
        click(login, R.id.login_btn);
        awaitToast("Enter Mobile Number");

        type(login, R.id.etloginusername, MOBILE);
        click(login, R.id.login_btn);
        awaitToast("Enter Password");

        // "abcd" has four characters and is rejected for length. The expected text is read from
        // the string resource, so the test follows any change to the message.
        type(login, R.id.etloginpassword, "abcd");
        click(login, R.id.login_btn);
        awaitToast(login.getString(R.string.password_should_be_minimum));
        assertTrue(BackendServer.requests().isEmpty());
    }
}
