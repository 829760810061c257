/*
 * Shared setup for the Robolectric tests. Before each test it starts and resets BackendServer and
 * clears static state in ImageLoader and Constants, so no test inherits another test's user, title
 * or location. Subclasses build activities, drive their views with type and click, and wait
 * through idleUntil, which pumps the main looper until a condition holds. awaitToast, awaitStarted
 * and awaitReplies are each a condition passed to idleUntil. openHome and openFromMenu chain these
 * helpers into the usual path to a signed-in home screen and its drawer screens.
 */
package com.lorlelor.proffers;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lorlelor.proffers.app.config.Constants;
import com.lorlelor.proffers.session.SessionManager;
import com.lorlelor.proffers.ui.activity.HomeActivity;
import com.lorlelor.proffers.util.ImageLoader;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backend.BackendServer;

/**
 * Runs each test against a fresh backend stand-in, with the app's process-wide state cleared.
 */
public abstract class AppTestCase {

    /**
     * The backend accepts these credentials for login; LoginActivityTest signs in with them, and
     * the password tests check that PASSWORD stops working after a change.
     */
    public static final String MOBILE = "9876543210";
    public static final String PASSWORD = "secret1";

    /**
     * BackendServer is started and then reset on every run, so checks such as requests().isEmpty()
     * in subclasses count only the current test's calls.
     */
    @Before
    public void freshBackend() {
        BackendServer.start();
        BackendServer.reset();
        // These are static fields, so they keep their values between tests in the same process.
        // Resetting them stops an earlier test's user id, title or location from leaking into this
        // one.
        ImageLoader.getInstance().setUserId(null);
        Constants.currentTitle = "";
        Constants.latitude = Constants.defaultLatitude;
        Constants.longitude = Constants.defaultLongitude;
    }

    /** Signs the seeded account in, at MG Road, as a login would leave the session. */
    protected static SessionManager signIn() {
        // Writes straight into the session that a login would fill, so screens can be opened
        // without going through LoginActivity. The id "1" is the same id LoginActivityTest expects
        // after a real login with MOBILE.
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        session.saveUserDetails("1", "Test User", MOBILE, "test@example.com", "", "");
        session.saveLocation("12.9756", "77.6066");
        return session;
    }

    /**
     * Grants both fine and coarse location to the application. LoginActivityLocationTest shows
     * that without them LoginActivity stops to request both permissions.
     */
    protected static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Runs the main looper, while replies arrive from the backend, until the condition holds. */
    protected static void idleUntil(Callable<Boolean> condition) {
        // Tries up to 400 rounds with a 25 ms sleep between them, about 10 s of real time. The
        // sleep gives backend threads time to post their replies, which run on the next idle. A
        // condition that throws is rethrown as an AssertionError; running out of rounds ends in
        // fail.
        try {
            for (int i = 0; i < 400; i++) {
                // The looper is idled before the condition is checked, so callbacks posted by a
                // reply have already run.
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(25);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }

    /** Waits for the toast with that text. */
    protected static void awaitToast(final String text) {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Waits for the next started screen and returns its intent. */
    protected static Intent awaitStarted() {
        // A one-element array lets the anonymous Callable hand the intent back out.
        // getNextStartedActivity removes the intent from the queue, so each call returns the
        // activity started after the previous one.
        final Intent[] started = new Intent[1];
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    /**
     * Sets the text directly, with no focus change or key events. The cast fails if the id does
     * not belong to an EditText.
     */
    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Idles only once after the click, so only work already posted runs; a backend reply still
     * needs one of the await helpers.
     */
    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static android.location.LocationManager locationManager() {
        return (android.location.LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.LOCATION_SERVICE);
    }

    /** A GPS fix at that point, to hand to Robolectric's location manager. */
    protected static android.location.Location fix(double lat, double lng) {
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    /** Waits until every dialog shown so far is gone: the progress dialogs of the requests. */
    protected static void awaitReplies() {
        // getShownDialogs lists every dialog shown since the test began, so any one still showing
        // keeps the wait going. If no dialog was ever shown, the condition holds at once.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                    if (dialog.isShowing()) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /** Signs in and opens the home screen with its replies in. */
    protected static HomeActivity openHome() {
        // The session and permissions are set before the activity is built, because setup runs the
        // activity through onCreate, onStart and onResume.
        signIn();
        grantLocation();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        awaitReplies();
        return home;
    }

    /** Opens the drawer, taps its row and waits for the screen's replies; returns the screen. */
    protected static Fragment openFromMenu(HomeActivity home, int row) {
        // The row is a position in slidemenulistview's adapter, so callers must use that list's
        // order; HomeActivityTest maps positions 0 to 7 to their screens.
        click(home, R.id.home_menuicon);
        ListView rows = home.findViewById(R.id.slidemenulistview);
        shadowOf(rows).performItemClick(row);
        awaitReplies();
        return home.getSupportFragmentManager().findFragmentById(R.id.homemaincontainerlayout);
    }
}
