/*
 * Exercises the location picker under Robolectric with a real GoogleMap fragment and shadowed
 * location services. Each test builds a picker through openPicker, gets its map through mapOf and
 * then polls with awaitMarkerAt until exactly one marker sits at the expected point. The tests
 * cover search suggestions, map taps, the Done result handed back to home, the permission request,
 * the client disconnecting on close, rejection of a zero coordinate, and the fallback order of the
 * my-location button. DeviceGeocoder is installed only on the first test and reads the static
 * address that nameEveryPlace sets.
 */
package com.lorlelor.proffers.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.lorlelor.proffers.AppTestCase;
import com.lorlelor.proffers.R;
import com.lorlelor.proffers.session.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SearchLocationActivityTest extends AppTestCase {

    @Test
    @Config(shadows = DeviceGeocoder.class)
    public void chosenPlaceAndMapTapAreSavedByDoneAndHomeLoadsTheirOffers() {
        signIn();
        grantLocation();
        // This must run before the picker opens, because DeviceGeocoder reads the static address
        // at lookup time.
        nameEveryPlace("Bengaluru", "Devanahalli");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home, R.id.tvhomecustomerlocation);
        Intent open = awaitStarted();
        assertEquals(SearchLocationActivity.class.getName(), open.getComponent().getClassName());

        SearchLocationActivity picker = openPicker(open);
        final GoogleMap map = mapOf(picker);
        final AutoCompleteTextView search = picker.findViewById(R.id.etSearch);
        search.setText("airp");
        // Suggestions arrive asynchronously after typing, so the test polls until the adapter
        // holds exactly one match for "airp".
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return search.getAdapter().getCount() == 1;
            }
        });
        assertEquals("Kempegowda International Airport, Devanahalli, Bengaluru, Karnataka 560300, India",
                search.getAdapter().getItem(0).toString());

        // Robolectric gives the window no visibility, so the list that typing opens is shown here.
        search.showDropDown();
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Idling lays out the popup's rows so that getChildAt(0) is not null when it is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        list.performItemClick(list.getChildAt(0), 0, 0);
        awaitMarkerAt(map, 13.1989, 77.7068);
        // The label joins the locality and the sub-locality from the geocoder address, in that
        // order, with a comma.
        assertEquals("Bengaluru, Devanahalli", ((TextView) picker.findViewById(R.id.tvSearchText)).getText().toString());
        assertEquals("Bengaluru, Devanahalli", map.getMarkers().get(0).getTitle());
        assertEquals(13.1989, map.getCameraPosition().target.latitude, 0);

        // A map tap replaces the searched marker. awaitMarkerAt requires a single marker, so a
        // second marker left beside the first would fail it.
        map.click(new LatLng(13.2001, 77.7056));
        awaitMarkerAt(map, 13.2001, 77.7056);

        click(picker, R.id.btnDone);
        assertTrue(picker.isFinishing());
        // Done returns a result and finishes instead of starting a new screen. The tapped point,
        // not the searched one, is what ends up in the session as "13.2001" and "77.7056".
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Map<String, String> user = new SessionManager(picker).getUserDetails();
        assertEquals("13.2001", user.get("lat"));
        assertEquals("77.7056", user.get("lng"));

        // The home screen that opened the picker stays and takes its result.
        assertFalse(home.isFinishing());
        // The test hands the picker's result code and intent to home by hand, using the same
        // intent home used to start the picker.
        shadowOf(home).receiveResult(open, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("Bengaluru, Devanahalli", ((TextView) home.findViewById(R.id.tvhomecustomerlocation)).getText().toString());
        // Home reloads its offers for the new location. The test waits until the first grid cell,
        // built afresh with a null convertView, names "Headphone House".
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                GridView offers = home.findViewById(R.id.home_gridview);
                return offers.getAdapter() != null && "Headphone House".equals(((TextView) offers.getAdapter()
                        .getView(0, null, offers).findViewById(R.id.tv_homegrid_category_shopname)).getText().toString());
            }
        });
    }

    @Test
    public void withoutPermissionThePickerAsksAndStaysForUseOnceGranted() {
        signIn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home, R.id.iv_downarrow);
        Intent open = awaitStarted();
        assertEquals(SearchLocationActivity.class.getName(), open.getComponent().getClassName());
        assertFalse(home.isFinishing());

        SearchLocationActivity picker = openPicker(open);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                shadowOf(picker).getLastRequestedPermission().requestedPermissions);
        assertFalse(picker.isFinishing());

        // Granting afterwards and pressing my-location on the same picker shows that it recovers
        // without being reopened.
        grantLocation();
        shadowOf(locationManager()).simulateLocation(fix(12.9719, 77.6412));
        click(picker, R.id.ibMyLocation);
        awaitMarkerAt(mapOf(picker), 12.9719, 77.6412);
    }

    @Test
    public void closingThePickerDisconnectsItsClient() {
        grantLocation();
        ActivityController<SearchLocationActivity> controller = Robolectric.buildActivity(SearchLocationActivity.class).setup();
        // apiClient is read straight off the activity. The poll waits until it exists and has
        // connected, so the later disconnect check is meaningful.
        idleUntil(() -> controller.get().apiClient != null && controller.get().apiClient.isConnected());
        controller.pause().stop().destroy();
        assertFalse(controller.get().apiClient.isConnected());
    }

    @Test
    public void aLocationAtLatOrLngZeroIsRejected() {
        grantLocation();
        shadowOf(locationManager()).simulateLocation(fix(0, 77.6066));
        SearchLocationActivity picker = openPicker(new Intent(RuntimeEnvironment.getApplication(), SearchLocationActivity.class));
        GoogleMap map = mapOf(picker);
        awaitToast(NOT_FOUND);
        assertTrue(map.getMarkers().isEmpty());

        // The toast is reset before each repeat so that awaitToast sees a new toast rather than
        // the earlier one.
        ShadowToast.reset();
        click(picker, R.id.btnDone);
        awaitToast(NOT_FOUND);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(picker.isFinishing());

        map.click(new LatLng(12.9763, 77.5929));
        awaitMarkerAt(map, 12.9763, 77.5929);
        ShadowToast.reset();
        // A tap with longitude 0 is refused in the same way, and the earlier marker at 12.9763,
        // 77.5929 stays put.
        map.click(new LatLng(12.9763, 0));
        awaitToast(NOT_FOUND);
        awaitMarkerAt(map, 12.9763, 77.5929);
    }

    @Test
    public void myLocationButtonShowsTheDeviceLocation() {
        grantLocation();
        SearchLocationActivity picker = openPicker(new Intent(RuntimeEnvironment.getApplication(), SearchLocationActivity.class));
        GoogleMap map = mapOf(picker);
        // With permission granted and no simulated fix, the picker opens at 12.9756, 77.6066. This
        // is the same point the fallback test reaches when no source has a location.
        awaitMarkerAt(map, 12.9756, 77.6066);

        shadowOf(locationManager()).simulateLocation(fix(12.9719, 77.6412));
        click(picker, R.id.ibMyLocation);
        awaitMarkerAt(map, 12.9719, 77.6412);
        assertEquals(12.9719, map.getCameraPosition().target.latitude, 0);
        assertEquals(77.6412, map.getCameraPosition().target.longitude, 0);
    }

    @Test
    public void withLocationOffMyLocationFallsBackToTheTrackerThenTheDefaults() {
        grantLocation();
        LocationManager manager = locationManager();
        shadowOf(manager).setLocationEnabled(false);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(12.9763, 77.5929));
        SearchLocationActivity picker = openPicker(new Intent(RuntimeEnvironment.getApplication(), SearchLocationActivity.class));
        GoogleMap map = mapOf(picker);
        awaitMarkerAt(map, 12.9763, 77.5929);

        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(12.9507, 77.5848));
        click(picker, R.id.ibMyLocation);
        awaitMarkerAt(map, 12.9507, 77.5848);

        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(51.5007, -0.1246));
        click(picker, R.id.ibMyLocation);
        awaitMarkerAt(map, 51.5007, -0.1246);

        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
        click(picker, R.id.ibMyLocation);
        awaitMarkerAt(map, 12.9756, 77.6066);
    }

    /**
     * This toast appears both for zero coordinates and for pressing Done with no location chosen.
     */
    private static final String NOT_FOUND = "Lat,Lng not found. Select valid location";

    /**
     * setup() alone does not deliver window focus, so it is sent explicitly. The main looper then
     * runs 100 ms of posted work before the picker is handed back.
     */
    private SearchLocationActivity openPicker(Intent intent) {
        SearchLocationActivity picker = Robolectric.buildActivity(SearchLocationActivity.class, intent)
                .setup().windowFocusChanged(true).get();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return picker;
    }

    /**
     * The one-element array lets the anonymous callback store the map. Idling the main looper runs
     * onMapReady, and null is returned if the map never becomes ready.
     */
    private static GoogleMap mapOf(SearchLocationActivity picker) {
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) picker.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    /**
     * Coordinates are compared with exact double equality because the tests pass the same literals
     * that they fed in. The single-marker check also proves that older markers were cleared.
     */
    private static void awaitMarkerAt(final GoogleMap map, final double lat, final double lng) {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return map.getMarkers().size() == 1 && map.getMarkers().get(0).getPosition().latitude == lat
                        && map.getMarkers().get(0).getPosition().longitude == lng;
            }
        });
    }

    /** Robolectric's geocoder finds no address for a new Geocoder; this one gives every point the address set here. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * The address is static, so it carries over between tests unless nameEveryPlace replaces
         * it.
         */
        static Address address;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return Collections.singletonList(address);
        }
    }

    /**
     * The city becomes the locality and the place becomes the sub-locality, which yields the label
     * "Bengaluru, Devanahalli".
     */
    private static void nameEveryPlace(String city, String locality) {
        DeviceGeocoder.address = new Address(Locale.getDefault());
        DeviceGeocoder.address.setLocality(city);
        DeviceGeocoder.address.setSubLocality(locality);
    }
}
