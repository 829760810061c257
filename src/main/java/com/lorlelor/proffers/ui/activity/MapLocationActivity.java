/*
 * Shows a map screen that first marks and centres on a latitude and longitude passed in the
 * intent, and, when onConnected is called, moves to the device's position and fills the search
 * views with that place's name. The position comes from the most accurate last-known fix among the
 * enabled providers, otherwise from LocationTracker, otherwise from the default coordinates in
 * Constants. showLocation is the shared path for every move: it clears the map, drops one marker,
 * writes the place name into both search views and animates the camera to at least zoom 14. Two
 * result callbacks handle a place lookup and the location-settings check, and a confirmed settings
 * change reads the location again after a delay.
 */
package com.lorlelor.proffers.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.lorlelor.proffers.R;
import com.lorlelor.proffers.adapter.MapPresenter;
import com.lorlelor.proffers.app.config.Constants;
import com.lorlelor.proffers.util.CrashHandler;
import com.lorlelor.proffers.util.ImageLoader;
import com.lorlelor.proffers.util.LocationTracker;

import java.util.List;

public class MapLocationActivity extends FragmentActivity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks, OnMapReadyCallback {

    ViewGroup rootView;
    OnMapReadyCallback mapReadyListener;
    Button doneButton;
    ImageButton myLocationButton;
    TextView searchTextView;
    AutoCompleteTextView searchInput;
    Context context;
    Activity activity;
    LatLng currentLatLng;
    ImageButton backButton;
    GoogleApiClient apiClient;
    com.google.android.gms.maps.GoogleMap map;
    FragmentManager fragmentManager;
    String query = "";
    /**
     * When this holds text and showLocation is not called with "current", the text is kept; in
     * every other case showLocation resets it to empty.
     */
    private String pendingSearchText = "";
    com.google.android.gms.maps.model.Marker marker;
    private MapPresenter mapPresenter;
    /**
     * Kept as strings from the "lat" and "lng" extras and parsed in onMapReady.
     */
    String latitude;
    String longitude;
    private LatLngBounds bounds = new LatLngBounds(new LatLng(37.398160, -122.180831), new LatLng(37.430610, -121.972090));

    /**
     * On a failed status the buffer is released and the map is not touched; otherwise the first
     * place is shown, and an empty successful buffer makes get(0) throw, which is caught and
     * printed.
     */
    private ResultCallback<PlaceBuffer> placeResultCallback = new ResultCallback<PlaceBuffer>() {
        @Override
        public void onResult(PlaceBuffer places) {
            try {
                if (!places.getStatus().isSuccess()) {
                    places.release();
                    return;
                }
                final com.google.android.gms.location.places.Place place = places.get(0);
                // The coordinates are copied into a new LatLng before places.release(), so the
                // value no longer depends on the released buffer.
                LatLng latlang = new LatLng(place.getLatLng().latitude, place.getLatLng().longitude);
                places.release();
                showLocation(latlang, null);
                ImageLoader.getInstance().hideKeyboardFrom(rootView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Same handling as the login screen: SUCCESS does nothing, RESOLUTION_REQUIRED opens the
     * dialog with request code 0, and SETTINGS_CHANGE_UNAVAILABLE is only logged.
     */
    private ResultCallback<LocationSettingsResult> settingsResultCallback = new ResultCallback<LocationSettingsResult>() {
        @Override
        public void onResult(LocationSettingsResult locationSettingsResult) {
            final Status status = locationSettingsResult.getStatus();
            switch (status.getStatusCode()) {
                case LocationSettingsStatusCodes.SUCCESS:
                    break;
                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                    try {
                        // Show the dialog by calling startResolutionForResult(), and check the result
                        // in onActivityResult().
                        status.startResolutionForResult(MapLocationActivity.this, 0);
                    } catch (Exception e) {
                        // Ignore the error.
                    }
                    break;
                case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                    Log.e("TAG", "Settings change unavailable. We have no way to fix the settings so we won't show the dialog.");
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {

    }

    /**
     * Without either permission it asks for both, with request code 0, and returns null, so
     * locateAndShow falls back to LocationTracker.
     */
    private Location findLastKnownLocation() {
        if (android.support.v4.app.ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                android.support.v4.app.ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            android.support.v4.app.ActivityCompat.requestPermissions(activity,
                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION},
                    0);
            return null;
        } else {
            LocationManager locationManager = (LocationManager) getApplicationContext()
                    .getSystemService(Context.LOCATION_SERVICE);

            // Only enabled providers are queried; among their non-null fixes the one with the
            // smallest accuracy radius wins, e.g. a 12 m GPS fix beats a 40 m network fix. The
            // result is null when no provider has a fix.
            List<String> providers = locationManager.getProviders(true);
            Location bestKnownLocation = null;

            for (String provider : providers) {
                Location l = locationManager.getLastKnownLocation(provider);
                if (l != null) {
                    if (bestKnownLocation == null
                            || l.getAccuracy() < bestKnownLocation.getAccuracy()) {
                        bestKnownLocation = l;
                    }
                }
            }
            return bestKnownLocation;
        }
    }

    /**
     * fromCurrentLocation is either null or "current", and it only decides whether
     * pendingSearchText is kept.
     */
    public void showLocation(LatLng latLng, String fromCurrentLocation) {
        try {
            double lat = latLng.latitude;
            double lng = latLng.longitude;

            // A coordinate of exactly 0 on either axis is refused with a message and the map is
            // left unchanged, so (0.0, 12.5) is rejected.
            if (lat == 0 || lng == 0) {
                ImageLoader.getInstance().showMessage(context, "Lat,Lng not found. Select valid location");
                return;
            }
            // Clearing first leaves a single marker; it also removes the intent marker added in
            // onMapReady.
            map.clear();
            String cityName = ImageLoader.getInstance().getPlaceName(context, lat, lng);
            com.google.android.gms.maps.model.MarkerOptions markerOptions = new com.google.android.gms.maps.model.MarkerOptions();
            markerOptions.position(latLng);
            markerOptions.title(cityName);
            markerOptions.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.defaultMarker(300.0F));
            marker = map.addMarker(markerOptions);
            if (pendingSearchText != null && pendingSearchText.length() > 0 && fromCurrentLocation == null) {
                searchTextView.setText("");
                searchTextView.setText(cityName);
                searchInput.setText(cityName);
            } else {
                searchTextView.setText(cityName);
                searchInput.setText(cityName);
                pendingSearchText = "";
            }

            currentLatLng = latLng;

            // Keeps the user's zoom if it is already 14 or closer, otherwise zooms in: at zoom 11
            // the camera goes to 14, while at 16 it stays at 16.
            float zoomLevel = map.getCameraPosition().zoom;
            if (zoomLevel < 14F) {
                zoomLevel = 14F;
            }

            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(currentLatLng)                // Sets the center of the map
                    .zoom(zoomLevel)                         // Sets the zoom
                    .build();

            map.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(cameraPosition));
            // Both search views end up holding the place name; searchInput is cleared and set
            // again after the camera starts moving.
            searchInput.setText("");
            searchInput.setText(cityName);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        try {
            // Takes the client away from mapPresenter while the connection is suspended, and
            // onConnected hands it back.
            mapPresenter.setGoogleApiClient(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        try {
            mapPresenter.setGoogleApiClient(apiClient);
            locateAndShow("");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * fromCurrentLocation must not be null, since equals is called on it; the callers here pass ""
     * or "current".
     */
    protected void locateAndShow(String fromCurrentLocation) {
        try {
            Location location = findLastKnownLocation();
            if (location != null) {
                currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                if (fromCurrentLocation.equals("current")) {
                    showLocation(currentLatLng, "current");
                } else {
                    showLocation(currentLatLng, null);
                }
            } else {
                // LocationTracker is tried only when no enabled provider has a last-known fix.
                LocationTracker locationTracker = new LocationTracker(this);
                if (locationTracker.canGetLocation()) {
                    double latitude = locationTracker.getLatitude();
                    double longitude = locationTracker.getLongitude();

                    // A fix at exactly 0 latitude or longitude is passed over, as showLocation
                    // would reject it. A longitude of -0.1 is used like any other.
                    if (latitude != 0 && longitude != 0) {
                        currentLatLng = new LatLng(latitude, longitude);
                        if (fromCurrentLocation.equals("current")) {
                            showLocation(currentLatLng, "current");
                        } else {
                            showLocation(currentLatLng, null);
                        }
                    }
                } else {
                    // The Constants defaults are used only when LocationTracker cannot get a
                    // location; a tracker fix with a 0 coordinate shows nothing.
                    currentLatLng = new LatLng(Double.parseDouble(Constants.defaultLatitude), Double.parseDouble(Constants.defaultLongitude));
                    if (fromCurrentLocation.equals("current")) {
                        showLocation(currentLatLng, "current");
                    } else {
                        showLocation(currentLatLng, null);
                    }
                }
            }
            // Runs after showLocation has filled searchInput, so that field ends empty while
            // searchTextView keeps the place name.
            searchInput.setText("");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 0 matches the settings resolution request below. Only RESULT_OK is acted on. The
        // location is read again 5000 ms later on the main thread, if apiClient.isConnected() was true when
        // the result arrived.
        switch (requestCode) {
            case 0:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        if (apiClient.isConnected()) {
                            new Handler(Looper.getMainLooper()).postDelayed(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                locateAndShow("");
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    }, 5000);
                        }
                        break;
                }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ImageLoader.getInstance().hideKeyboard(this);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.map_location_layout);
        // Sets the handler for uncaught exceptions on every thread in the process, not only for
        // this screen.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, MapLocationActivity.class));
        context = this;
        activity = this;
        fragmentManager = getSupportFragmentManager();
        // The first child of the content frame is the root of map_location_layout, used later to
        // hide the keyboard.
        rootView = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        mapReadyListener = this;
        searchTextView = (TextView) findViewById(R.id.tvSearchText);
        searchInput = (AutoCompleteTextView) findViewById(R.id.etSearch);
        backButton = (ImageButton) findViewById(R.id.slbackpressiv);
        myLocationButton = (ImageButton) findViewById(R.id.ibMyLocation);
        doneButton = (Button) findViewById(R.id.btnDone);

        // The extras are read on a fresh start. After recreation, latitude and longitude are read
        // again from the intent, which the recreated screen keeps.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                latitude = extras.getString("lat");
                longitude = extras.getString("lng");
            }
        } else {
            String myString = (String) savedInstanceState.getSerializable("STRING_I_NEED");
            latitude = getIntent().getStringExtra("lat");
            longitude = getIntent().getStringExtra("lng");
        }
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady is called later, so latitude and longitude must already be set above, because
        // it parses them.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(com.google.android.gms.maps.GoogleMap googleMap) {
        map = googleMap;
        LatLng storeLatLng = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
        // This marker is not kept in the marker field, and the next showLocation call clears it
        // with the rest of the map.
        googleMap.addMarker(new com.google.android.gms.maps.model.MarkerOptions().position(storeLatLng).title(ImageLoader.getInstance().getPlaceName(context, storeLatLng.latitude, storeLatLng.longitude)));
        googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLng(storeLatLng));

        // Three camera changes run in a row: an instant move, an animation to zoom 13, then one to
        // zoom 17 with bearing 90 and tilt 40; a new animateCamera cuts off the running one, so
        // the last is what the user ends up seeing.
        googleMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)), 13));
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)))                // Sets the center of the map
                .zoom(17F)                         // Sets the zoom
                .bearing(90F)
                .tilt(40)
                .build();

        googleMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(cameraPosition));

    }
}
