package com.lorlelor.proffers.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.lorlelor.proffers.AppTestCase;
import com.lorlelor.proffers.R;
import com.lorlelor.proffers.session.SessionManager;
import com.lorlelor.proffers.ui.activity.HomeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class EditProfileFragmentTest extends AppTestCase {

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
    }

    @Test
    public void checksStopTheUpdateBeforeAnythingIsSent() {
        HomeActivity home = openEditProfile();
        int sent = BackendServer.requests().size();
        type(home, R.id.eps_emailedt, "new@example.com");
        click(home, R.id.eps_savedetails);
        awaitToast("Please enter username.");

        type(home, R.id.eps_usernameedt, "New Name");
        type(home, R.id.eps_emailedt, "new@example");
        click(home, R.id.eps_savedetails);
        awaitToast("Please enter email ID.");
        assertEquals(sent, BackendServer.requests().size());
    }

    @Test
    public void refusedUpdateShowsTheServerMessageAndKeepsTheShownProfile() {
        HomeActivity home = openEditProfile();
        new SessionManager(home).saveUserDetails("99", "Test User", MOBILE, "test@example.com", "", "");
        type(home, R.id.eps_usernameedt, "New Name");
        type(home, R.id.eps_emailedt, "new@example.com");
        click(home, R.id.eps_savedetails);
        awaitToast("User not found");
        assertEquals("Test User", text(home, R.id.tvuser));
        assertEquals("test@example.com", text(home, R.id.tvmail));
    }
}
