/*
 * Checks the path from a store's detail screen to its map. The location icon opens
 * MapLocationActivity with the store's coordinates as string extras, and the map shows one marker
 * with the camera centred on it. The second test rebuilds the map screen with recreate, then moves
 * the marker to a found place by reading the activity's map field and calling showLocation
 * directly.
 */
package com.lorlelor.proffers.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.lorlelor.proffers.AppTestCase;
import com.lorlelor.proffers.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MapLocationActivityTest extends AppTestCase {

    @Test
    public void storeLocationIconShowsTheStoreOnTheMap() {
        signIn();
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), StoreDescriptionActivity.class);
        detail.putExtra("OfferID", "21");
        final StoreDescriptionActivity store = Robolectric.buildActivity(StoreDescriptionActivity.class, detail).setup().get();
        // Waits until the address text is filled, so the offer's reply, coordinates included, has
        // arrived before the icon is tapped.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) store.findViewById(R.id.tv_storedesc_address)).getText().length() > 0;
            }
        });
        click(store, R.id.ivstorelocation);
        Intent open = awaitStarted();
        assertEquals(MapLocationActivity.class.getName(), open.getComponent().getClassName());
        // Coordinates are passed as strings; "12.9775" must come back as exactly 12.9775 on the
        // map, hence the delta of 0.
        assertEquals("12.9775", open.getStringExtra("lat"));
        assertEquals("77.5917", open.getStringExtra("lng"));

        MapLocationActivity mapScreen = Robolectric.buildActivity(MapLocationActivity.class, open).setup().get();
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) mapScreen.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one marker, placed at the store, with the camera target on the same point.
        assertEquals(1, map[0].getMarkers().size());
        LatLng marker = map[0].getMarkers().get(0).getPosition();
        assertEquals(12.9775, marker.latitude, 0);
        assertEquals(77.5917, marker.longitude, 0);
        LatLng camera = map[0].getCameraPosition().target;
        assertEquals(12.9775, camera.latitude, 0);
        assertEquals(77.5917, camera.longitude, 0);
    }

    @Test
    public void aTurnedMapStillShowsTheStoreAndAFoundPlaceMovesTheMarker() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MapLocationActivity.class)
                .putExtra("lat", "12.9775").putExtra("lng", "77.5917");
        // recreate destroys and rebuilds the activity from the same intent; the marker must still
        // be at the latitude from the extras.
        MapLocationActivity mapScreen = Robolectric.buildActivity(MapLocationActivity.class, open).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12.9775, mapScreen.map.getMarkers().get(0).getPosition().latitude, 0);

        // showLocation replaces the marker rather than adding one: the count stays 1, and both the
        // marker and the camera move to the new point.
        mapScreen.showLocation(new LatLng(12.9716, 77.5946), null);
        assertEquals(1, mapScreen.map.getMarkers().size());
        assertEquals(77.5946, mapScreen.map.getMarkers().get(0).getPosition().longitude, 0);
        assertEquals(12.9716, mapScreen.map.getCameraPosition().target.latitude, 0);
    }
}
