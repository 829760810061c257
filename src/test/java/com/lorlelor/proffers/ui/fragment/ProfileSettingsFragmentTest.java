/*
 * Checks the notification switch on the settings screen at menu position 1. Each toggle must reach
 * the backend account, whose notify field kept() reads, and the switch must show the kept state
 * after the screen is left and reopened. toggle clicks and then waits for replies, so the backend
 * has answered before any assertion runs. Tapping the profile row afterwards must open
 * EditProfileFragment under the title "Profile Settings".
 */
package com.lorlelor.proffers.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import com.lorlelor.proffers.AppTestCase;
import com.lorlelor.proffers.R;
import com.lorlelor.proffers.ui.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileSettingsFragmentTest extends AppTestCase {

    private static String kept() throws Exception {
        return BackendServer.account(MOBILE).getString("notify");
    }

    private static boolean switchedOn(HomeActivity home) {
        return ((SwitchCompat) home.findViewById(R.id.noti_switch)).isChecked();
    }

    private static void toggle(HomeActivity home) {
        click(home, R.id.noti_switch);
        awaitReplies();
    }

    @Test
    public void switchSendsItsStateAndTheScreenShowsItAgain() throws Exception {
        HomeActivity home = openHome();
        openFromMenu(home, 1);
        assertTrue(switchedOn(home));
        toggle(home);
        assertFalse(switchedOn(home));
        // Off is kept as "0" and on as "1".
        assertEquals("0", kept());
        // Leaving through position 0 and coming back means the switch has to take its state from
        // what was kept, not from the old view.
        openFromMenu(home, 0);
        openFromMenu(home, 1);
        assertFalse(switchedOn(home));

        toggle(home);
        assertTrue(switchedOn(home));
        assertEquals("1", kept());
        openFromMenu(home, 1);
        assertTrue(switchedOn(home));
        // The full request list fixes both the count and the order of requests, so an extra or a
        // missing notification request fails the test.
        assertEquals("[get_home_banner, user_notification_sett, user_notification_sett, get_home_banner, "
                + "user_notification_sett, user_notification_sett]", BackendServer.requests().toString());

        click(home, R.id.rlprofilesettings);
        assertEquals(EditProfileFragment.class, home.getSupportFragmentManager()
                .findFragmentById(R.id.homemaincontainerlayout).getClass());
        assertEquals("Profile Settings", ((TextView) home.findViewById(R.id.tvtitle)).getText().toString());
    }
}
