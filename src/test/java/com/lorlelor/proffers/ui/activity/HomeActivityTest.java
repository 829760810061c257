/*
 * Drives HomeActivity's drawer, toolbar, share and rate-us actions, back handling and logout
 * dialog. bar turns the visibility of six toolbar views into a string, so one comparison checks
 * the whole toolbar. settledOpen steps the drawer's slide to its end before reading its state.
 * Every test starts from openHome, and logoutDialog leaves the confirmation dialog showing with
 * the queue of started activities emptied.
 */
package com.lorlelor.proffers.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lorlelor.proffers.AppTestCase;
import com.lorlelor.proffers.R;
import com.lorlelor.proffers.session.SessionManager;
import com.lorlelor.proffers.ui.fragment.AdvertiseFragment;
import com.lorlelor.proffers.ui.fragment.ContactUsFragment;
import com.lorlelor.proffers.ui.fragment.FaqTermsFragment;
import com.lorlelor.proffers.ui.fragment.FavouritesFragment;
import com.lorlelor.proffers.ui.fragment.HomeFragment;
import com.lorlelor.proffers.ui.fragment.NotificationsFragment;
import com.lorlelor.proffers.ui.fragment.PrivacyFragment;
import com.lorlelor.proffers.ui.fragment.ProfileSettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends AppTestCase {

    /**
     * bar's digits follow this order. Home's "011111" means the title is hidden and the location,
     * arrow, search and notification views are shown.
     */
    private static final int[] BAR = {R.id.tvtitle, R.id.tvurlocation, R.id.tvhomecustomerlocation,
            R.id.iv_downarrow, R.id.iv_search, R.id.ivhome_notifications};

    /** Which toolbar views show, title first: "100000" is a plain title bar. */
    private static String bar(HomeActivity home) {
        StringBuilder shown = new StringBuilder();
        for (int id : BAR) {
            shown.append(home.findViewById(id).getVisibility() == View.VISIBLE ? '1' : '0');
        }
        return shown.toString();
    }

    /** Runs the drawer's slide to its end, frame by frame. */
    private static boolean settledOpen(HomeActivity home) {
        // 60 frames of 16 ms is about one second of animation time, and each computeScroll
        // advances the drawer's slide by one step. Returns whether the drawer ended up open.
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        for (int frame = 0; frame < 60; frame++) {
            drawer.computeScroll();
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
        return drawer.isDrawerOpen(Gravity.LEFT);
    }

    private static void back(HomeActivity home) {
        home.onBackPressed();
        // Runs only work that is already due, so delayed tasks stay pending unless a test advances
        // the clock.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void menuIconTogglesTheDrawerAndEachRowOpensItsScreen() {
        HomeActivity home = openHome();
        click(home, R.id.home_menuicon);
        assertTrue(settledOpen(home));
        click(home, R.id.home_menuicon);
        assertFalse(settledOpen(home));

        // screens and titles are indexed by drawer row. Row 0 is visited last, so the loop ends
        // back on home. "homefrag" is the text left in tvtitle on home even though bar shows the
        // title hidden.
        Class<?>[] screens = {HomeFragment.class, ProfileSettingsFragment.class, FavouritesFragment.class,
                NotificationsFragment.class, AdvertiseFragment.class, ContactUsFragment.class,
                PrivacyFragment.class, FaqTermsFragment.class};
        String[] titles = {"homefrag", "Profile Settings", "My Favourites", "Notifications",
                "Advertise with us", "Contact us", "Privacy Policy", "FAQ's and Terms"};
        for (int row : new int[]{1, 2, 3, 4, 5, 6, 7, 0}) {
            assertEquals(screens[row], openFromMenu(home, row).getClass());
            assertFalse(settledOpen(home));
            assertEquals(titles[row], ((TextView) home.findViewById(R.id.tvtitle)).getText().toString());
            // titles[row] is the failure message, naming which row had the wrong toolbar.
            assertEquals(titles[row], row == 0 ? "011111" : "100000", bar(home));
        }
    }

    @Test
    public void shareOffersTheAppTextAndRateUsOpensTheStorePage() {
        HomeActivity home = openHome();
        click(home, R.id.click_share);
        Intent chooser = awaitStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("\nHey, Download this Proffers app at\n"
                + "https://play.google.com/store/apps/details?id=com.lorlelor.proffers\n",
                share.getStringExtra(Intent.EXTRA_TEXT));

        click(home, R.id.ll_rate_us);
        Intent store = awaitStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.lorlelor.proffers"), store.getData());
    }

    @Test
    public void backReturnsHomeThenTwoQuickPressesClose() {
        HomeActivity home = openHome();
        // Row 5 is the Contact us screen. A single back from there returns to HomeFragment rather
        // than closing the activity.
        openFromMenu(home, 5);
        back(home);
        assertEquals(HomeFragment.class, home.getSupportFragmentManager()
                .findFragmentById(R.id.homemaincontainerlayout).getClass());
        assertEquals("011111", bar(home));

        back(home);
        // The first back on home only warns, and an immediate second press finishes the activity.
        assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        back(home);
        assertTrue(home.isFinishing());
    }

    @Test
    public void backClosesAnOpenDrawerFirstAndASlowSecondPressOnlyWarnsAgain() {
        HomeActivity home = openHome();
        int toasts = ShadowToast.shownToastCount();
        click(home, R.id.home_menuicon);
        assertTrue(settledOpen(home));
        back(home);
        assertFalse(settledOpen(home));
        // Closing the drawer with back shows no toast.
        assertEquals(toasts, ShadowToast.shownToastCount());

        back(home);
        // Advancing 1000 ms lets the double-press window lapse, so the next back warns again
        // instead of closing, as the count of two new toasts confirms.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        back(home);
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
    }

    private HomeActivity logoutDialog() {
        HomeActivity home = openHome();
        click(home, R.id.home_menuicon);
        click(home, R.id.ll_logout);
        // Drops whatever opening home queued, so awaitStarted and the null check later see only
        // what the logout choice starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return home;
    }

    @Test
    public void logoutYesClearsTheSessionAndOpensLogin() {
        HomeActivity home = logoutDialog();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals(LoginActivity.class.getName(), awaitStarted().getComponent().getClassName());
        // A new SessionManager reads the stored state, so it sees the session that logout cleared.
        assertFalse(new SessionManager(home).isLoggedIn());
        assertTrue(home.isFinishing());
    }

    @Test
    public void logoutNoKeepsTheSessionAndTheScreen() {
        HomeActivity home = logoutDialog();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Waits for the dialog to close before checking that nothing started.
        idleUntil(() -> !dialog.isShowing());

        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(new SessionManager(home).isLoggedIn());
        assertFalse(home.isFinishing());
    }
}
