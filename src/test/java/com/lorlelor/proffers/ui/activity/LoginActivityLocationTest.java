/*
 * Checks LoginActivity's location handling. It covers asking for permission when none is granted,
 * saving each fix into the session as lat and lng strings, ignoring fixes while paused, and
 * sending the user to location settings when every provider is off. Fixes go in through the shadow
 * LocationManager and are read back through SessionManager, with awaitSessionLat waiting until the
 * saved latitude matches. Cancelling the settings screen finishes the login screen, while a result
 * of OK leaves it open.
 */
package com.lorlelor.proffers.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import com.lorlelor.proffers.AppTestCase;
import com.lorlelor.proffers.session.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityLocationTest extends AppTestCase {

    @Test
    public void asksForLocationSavesTheFixAndAsksForSettingsWhenProvidersAreOff() {
        LoginActivity asking = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // No permission has been granted yet, so the screen asks for fine and coarse together,
        // with request code 10.
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, request.requestedPermissions);
        assertEquals(10, request.requestCode);

        grantLocation();
        // This screen is built after the grant, and a fix sent to the location manager is then
        // saved into the session.
        Robolectric.buildActivity(LoginActivity.class).setup();
        shadowOf(locationManager()).simulateLocation(fix(12.9719, 77.6412));
        awaitSessionLat("12.9719");
        // Coordinates are saved as the same text they were given in: 77.6412 is stored as
        // "77.6412".
        assertEquals("77.6412", session().get("lng"));

        // With both GPS and network off, building the screen starts the location settings screen
        // for a result.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        // The settings screen is started with request code 0; a RESULT_CANCELED on that code
        // finishes the login screen.
        assertEquals(0, settings.requestCode);
        assertFalse(login.isFinishing());
        shadowOf(login).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertTrue(login.isFinishing());
    }

    @Test
    public void coarsePermissionAloneIsEnoughAndPausingStopsTheUpdatesTillResume() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        // Coarse permission alone passes the check, so no request is made and the last requested
        // permission is null.
        assertNull(shadowOf(controller.get()).getLastRequestedPermission());

        shadowOf(locationManager()).simulateLocation(fix(12.9719, 77.6412));
        awaitSessionLat("12.9719");

        controller.pause();
        // This fix arrives while the activity is paused, so the session keeps the earlier latitude
        // "12.9719".
        shadowOf(locationManager()).simulateLocation(fix(12.9507, 77.5848));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("12.9719", session().get("lat"));

        controller.resume();
        // After resume, fixes are saved again, so 12.9352 replaces the old value.
        shadowOf(locationManager()).simulateLocation(fix(12.9352, 77.6245));
        awaitSessionLat("12.9352");
    }

    @Test
    public void oneProviderOnIsEnoughAndOnlyCancellingTheSettingsClosesTheScreen() {
        grantLocation();
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        LoginActivity networkOnly = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Network on by itself is enough: no settings screen is started.
        assertNull(shadowOf(networkOnly).getNextStartedActivityForResult());

        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(login).getNextStartedActivityForResult();
        // RESULT_OK keeps the screen open; only a cancel closes it.
        shadowOf(login).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertFalse(login.isFinishing());
    }

    private static Map<String, String> session() {
        // A new SessionManager on each call reads the details as they are stored at that moment.
        return new SessionManager(RuntimeEnvironment.getApplication()).getUserDetails();
    }

    private static void awaitSessionLat(final String lat) {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return lat.equals(session().get("lat"));
            }
        });
    }
}
