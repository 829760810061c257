/*
 * Drives HomeActivity's edit-profile screen through Robolectric and checks both what the screen
 * shows and what BackendServer's accounts keep. openEditProfile and changePasswordFromEditProfile
 * reach the screen through the slide menu's position 1 and the rlprofilesettings row. text reads a
 * TextView of the activity. The tests cover a saved update, input refused before anything is sent,
 * an update the server refuses, and password changes, including one made after another account
 * left a forgot-password request open.
 */
package com.lorlelor.proffers.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlelor.proffers.AppTestCase;
import com.lorlelor.proffers.R;
import com.lorlelor.proffers.session.SessionManager;
import com.lorlelor.proffers.ui.activity.ChangePasswordActivity;
import com.lorlelor.proffers.ui.activity.ForgotPasswordActivity;
import com.lorlelor.proffers.ui.activity.HomeActivity;
import com.lorlelor.proffers.ui.activity.VerificationActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class EditProfileFragmentTest extends AppTestCase {

    /**
     * Goes home, opens menu position 1 and taps the profile row, which leaves the edit form inside
     * the returned activity.
     */
    private static HomeActivity openEditProfile() {
        HomeActivity home = openHome();
        openFromMenu(home, 1);
        click(home, R.id.rlprofilesettings);
        return home;
    }

    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void goodInputUpdatesTheShownAndKeptProfile() throws Exception {
        HomeActivity home = openEditProfile();
        assertEquals("Test User", text(home, R.id.tvuser));
        assertEquals("test@example.com", text(home, R.id.tvmail));
        assertEquals(MOBILE, text(home, R.id.tvmobile));

        type(home, R.id.eps_usernameedt, "New Name");
        type(home, R.id.eps_emailedt, "new@example.com");
        click(home, R.id.eps_savedetails);
        awaitToast("Profile updated successfully!!");
        assertEquals("New Name", text(home, R.id.tvuser));
        assertEquals("new@example.com", text(home, R.id.tvmail));
        JSONObject account = BackendServer.account(MOBILE);
        assertEquals("New Name", account.getString("name"));
        assertEquals("new@example.com", account.getString("email"));

        // Reopening the screen shows whether the new values were kept beyond the form, not just
        // left in the edited fields.
        openFromMenu(home, 1);
        click(home, R.id.rlprofilesettings);
        assertEquals("New Name", text(home, R.id.tvuser));
        assertEquals("new@example.com", text(home, R.id.tvmail));
        assertEquals(MOBILE, text(home, R.id.tvmobile));
    }

    @Test
    public void checksStopTheUpdateBeforeAnythingIsSent() {
        HomeActivity home = openEditProfile();
        // Taking the request count first lets the final assertion prove that both refusals
        // happened on the device with nothing sent.
        int sent = BackendServer.requests().size();
        type(home, R.id.eps_emailedt, "new@example.com");
        click(home, R.id.eps_savedetails);
        awaitToast("Please enter username.");

        type(home, R.id.eps_usernameedt, "New Name");
        // An address without a dot, "new@example", is refused with the same message a missing
        // address would get.
        type(home, R.id.eps_emailedt, "new@example");
        click(home, R.id.eps_savedetails);
        awaitToast("Please enter email ID.");
        assertEquals(sent, BackendServer.requests().size());
    }

    @Test
    public void refusedUpdateShowsTheServerMessageAndKeepsTheShownProfile() {
        HomeActivity home = openEditProfile();
        // Overwrites the session with user id "99", an id the test expects no account to have, so
        // the update is answered "User not found" and the shown name and email must stay as they
        // were.
        new SessionManager(home).saveUserDetails("99", "Test User", MOBILE, "test@example.com", "", "");
        type(home, R.id.eps_usernameedt, "New Name");
        type(home, R.id.eps_emailedt, "new@example.com");
        click(home, R.id.eps_savedetails);
        awaitToast("User not found");
        assertEquals("Test User", text(home, R.id.tvuser));
        assertEquals("test@example.com", text(home, R.id.tvmail));
    }

    /**
     * Builds HomeActivity itself after grantLocation and waits for each view in turn, because the
     * profile row and the change-password button appear only after their fragments are in place.
     */
    private static void changePasswordFromEditProfile(String password) {
        grantLocation();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView menu = home.findViewById(R.id.slidemenulistview);
        menu.performItemClick(null, 1, 1);
        idleUntil(() -> home.findViewById(R.id.rlprofilesettings) != null);
        click(home, R.id.rlprofilesettings);
        idleUntil(() -> home.findViewById(R.id.eps_changepassword) != null);
        click(home, R.id.eps_changepassword);

        // Robolectric only records the started intent, so the test checks that it targets
        // ChangePasswordActivity and then builds that activity from it.
        Intent intent = awaitStarted();
        assertEquals(ChangePasswordActivity.class.getName(), intent.getComponent().getClassName());
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, intent).setup().get();
        type(change, R.id.etnewpassword, password);
        type(change, R.id.etconfirmpassword, password);
        click(change, R.id.btn_create_new_password);
        awaitToast("Password Updated Successfully!");
    }

    @Test
    public void changePasswordThereChangesTheSignedInAccountsPassword() {
        signIn();
        changePasswordFromEditProfile("newpass1");
        assertEquals("newpass1", BackendServer.account(MOBILE).optString("password"));
    }

    @Test
    public void anEarlierForgotPasswordOfAnotherAccountDoesNotRedirectIt() {
        // Registers a second account, mobile 9000000001, through VerificationActivity, using the
        // code that BackendServer gave out for that mobile.
        Intent signup = new Intent(RuntimeEnvironment.getApplication(), VerificationActivity.class)
                .putExtra("name", "New Person").putExtra("mobile", "9000000001")
                .putExtra("email", "new@example.com").putExtra("password", "pass123")
                .putExtra("cpassword", "pass123");
        VerificationActivity verification = Robolectric.buildActivity(VerificationActivity.class, signup).setup().get();
        click(verification, R.id.tvresend_code);
        awaitToast("Verification code sent");
        type(verification, R.id.etverificationcode, BackendServer.lastOtp("9000000001"));
        click(verification, R.id.btn_verify);
        awaitToast("Registered successfully, please login");
        // Starts a forgot-password request for MOBILE and leaves it unfinished.
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        type(forgot, R.id.etforgotpassword, MOBILE);
        click(forgot, R.id.btn_forgotpass);
        awaitStarted();
        // Drops the intent the forgot-password screen started, so it can't be taken later for the
        // one the change-password button starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // Signs in as the new account on the assumption that registration gave it id "2". The
        // password change must land on that account and leave MOBILE's password at PASSWORD.
        new SessionManager(forgot).saveUserDetails("2", "New Person", "9000000001", "new@example.com", "", "");
        changePasswordFromEditProfile("newpass1");
        assertEquals("newpass1", BackendServer.account("9000000001").optString("password"));
        assertEquals(PASSWORD, BackendServer.account(MOBILE).optString("password"));
    }
}
