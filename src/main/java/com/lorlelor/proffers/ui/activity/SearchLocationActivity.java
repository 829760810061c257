/*
 * Lets the user pick a location on a map, from the device position, a tap on the map or a Places
 * autocomplete suggestion, and returns it to the caller. onCreate waits 100 ms, fills the text
 * fields from Constants and requests the map. onMapReady then builds and connects the
 * GoogleApiClient, and onConnected attaches that client to the autocomplete adapter and loads the
 * device location. Every route ends in showLocation, which redraws the single marker, updates the
 * fields and stores the point in currentLatLng. confirmLocation reads currentLatLng, saves it in
 * several stores and finishes with RESULT_OK.
 */
package com.lorlelor.proffers.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lorlelor.proffers.R;
import com.lorlelor.proffers.adapter.MapPresenter;
import com.lorlelor.proffers.app.config.Constants;
import com.lorlelor.proffers.session.SessionManager;
import com.lorlelor.proffers.util.CrashHandler;
import com.lorlelor.proffers.util.ImageLoader;
import com.lorlelor.proffers.util.LocationTracker;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;

public class SearchLocationActivity extends FragmentActivity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks, OnMapReadyCallback {

	TextView searchText;
	ImageButton myLocationButton,backButton;
	Button doneButton;
	GoogleApiClient apiClient;
	GoogleMap googleMap;
	/**
	 * Text of the last chosen autocomplete prediction. showLocation keeps it while it is non-empty
	 * and fromWhere is null, and clears it on any other call.
	 */
	private String pendingSelection = "";
	/**
	 * The point last shown by showLocation or found by loadLocation. confirmLocation returns
	 * exactly this value, and it stays null until one of them runs.
	 */
	LatLng currentLatLng;
	private MapPresenter placesAdapter;
	ViewGroup rootView;
	OnMapReadyCallback mapCallback;
	Context appContext;
	AutoCompleteTextView autoCompleteSearch;
	Marker marker;
	Activity hostActivity;
	FragmentManager fragmentManager;
	String searchParams = "";
	SessionManager locationPrefs;
	/**
	 * Fixed bounds handed to MapPresenter, together with the country filter, when the autocomplete
	 * adapter is built.
	 */
	private LatLngBounds cameraBounds;
	{
		cameraBounds = new LatLngBounds(new LatLng(37.398160, -122.180831), new LatLng(37.430610, -121.972090));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_location_layout);
		// Replaces the default uncaught-exception handler for the whole process, not just this
		// screen, from this point on.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, SearchLocationActivity.class));
		this.appContext = SearchLocationActivity.this;
		this.hostActivity = SearchLocationActivity.this;

		// initialise location shared preference
		this.locationPrefs = new SessionManager(appContext);

		// get the support fragment mannager
		this.fragmentManager = this.getSupportFragmentManager();
		// First child of the content view, kept so placeDetailsCallback can hide the keyboard from
		// it.
		rootView = (ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
		this.mapCallback = SearchLocationActivity.this;

		// get the views from the layout file
		searchText = (TextView) this.findViewById(R.id.tvSearchText);

		autoCompleteSearch = (AutoCompleteTextView) this.findViewById(R.id.etSearch);
		backButton = (ImageButton) findViewById(R.id.slbackpressiv);
		myLocationButton = (ImageButton) this.findViewById(R.id.ibMyLocation);
		doneButton = (Button) this.findViewById(R.id.btnDone);

		// check the location permission
		try {
			if (ActivityCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
					ActivityCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				// Asks only when neither fine nor coarse permission is granted, using request code
				// 10. Later calls such as getLastKnownLocation and onMapReady check permission
				// again themselves.
				ActivityCompat.requestPermissions(SearchLocationActivity.this, new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION }, 10);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// reset the cursor drawable of the search box
		try {
			// Sets TextView's private cursor resource field to 0 by reflection. If the field is
			// missing or inaccessible, the exception is printed and the default cursor stays.
			Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
			f.setAccessible(true);
			f.set(autoCompleteSearch, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Suggestions are requested from the first typed character.
		autoCompleteSearch.setThreshold(1);
		autoCompleteSearch.requestFocus();

		try {
			// fill the search fields and set up the map after a short delay
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				public void run() {
					try {
						searchText.setText(getPlaceName(appContext,
								Double.parseDouble(Constants.latitude),
								Double.parseDouble(Constants.longitude)));
						autoCompleteSearch.setText(getPlaceName(appContext,
								Double.parseDouble(Constants.latitude),
								Double.parseDouble(Constants.longitude)));
						ImageLoader.getInstance().saveLatitude(Constants.latitude);
						ImageLoader.getInstance().saveLongitude(Constants.longitude);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// getMapAsync only queues onMapReady, which runs later on the main thread.
					// That means placesAdapter below exists by the time onConnected uses it,
					// unless this block throws before reaching it.
					try {
						((SupportMapFragment) getSupportFragmentManager().
								findFragmentById(R.id.map)).getMapAsync(mapCallback);
						Bundle bundle = getIntent().getExtras();
						if (bundle != null) {
							searchParams = bundle.getString("params");
						}

						// Predictions are limited to the country code "IN".
						AutocompleteFilter autocompleteFilter = new AutocompleteFilter.Builder().setCountry("IN").build();
						placesAdapter = new MapPresenter(appContext, R.layout.support_simple_spinner_dropdown_item, cameraBounds, autocompleteFilter);
						autoCompleteSearch.setAdapter(placesAdapter);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, 100);
		} catch (Exception e) {
			e.printStackTrace();
		}

		autoCompleteSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// Resolves the tapped prediction to its place id and fetches full place
					// details through apiClient. The answer arrives in placeDetailsCallback, which
					// calls showLocation with fromWhere null, so this prediction text is kept in
					// pendingSelection.
					final MapPresenter.PlacePrediction placePrediction = placesAdapter.getPrediction(position);
					pendingSelection = placePrediction.toString();
					String placeId = String.valueOf(placePrediction.placeId);
					Places.GeoDataApi.getPlaceById(apiClient, placeId).setResultCallback(
							placeDetailsCallback);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		});

		doneButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageLoader.getInstance().hideKeyboard(SearchLocationActivity.this);
				confirmLocation();

			}
		});
	}

	/**
	 * Returns the most accurate cached fix across enabled providers, or null when none has one.
	 * Without either location permission it only fires a permission request (code 0) and returns
	 * null, so callers fall back to other sources. Example: a GPS fix with 20 m accuracy beats a
	 * network fix with 500 m, because a smaller getAccuracy radius is better.
	 */
	private Location getLastKnownLocation() {
		Location mLocation = null;
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
				ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(hostActivity, new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION }, 0);
		} else {
			LocationManager mLocationManager = (LocationManager) getApplicationContext().getSystemService(LOCATION_SERVICE);
			List<String> providers = mLocationManager.getProviders(true);
			for (String provider : providers) {
				Location l = mLocationManager.getLastKnownLocation(provider);
				if (l == null) {
					continue;
				}
				// keep the most accurate last known location
				if (mLocation == null || l.getAccuracy() < mLocation.getAccuracy()) {
					mLocation = l;
				}
			}
		}
		return mLocation;
	}

	/**
	 * Reverse-geocodes up to 10 addresses and returns "locality, subLocality" from the first one
	 * whose sub-locality is non-empty. If none qualifies, or the lookup throws, the result stays
	 * "Not Found".
	 */
	public static String getPlaceName(Context context, double lat, double lon) {
		String cityName = "Not Found";
		Geocoder gcd = new Geocoder(context, Locale.getDefault());
		List<Address> addresses;
		try {
			addresses = gcd.getFromLocation(lat, lon, 10);
			for (Address adrs : addresses) {
				if (adrs != null) {
					String city = adrs.getLocality();
					String subLocality = adrs.getSubLocality();
					if (subLocality != null && !subLocality.equals("")) {
						cityName = city + ", " + subLocality;
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cityName;

	}

	@Override
	public void onClick(View v) {
	}

	// call back method of ConnectionCallbacks
	@Override
	public void onConnectionSuspended(int arg) {
		// Detaches the client from the autocomplete adapter while the connection is down;
		// onConnected attaches it again.
		try {
			placesAdapter.setGoogleApiClient(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onConnected(Bundle hint) {
		try {
			// Runs once the client built in buildApiClient connects. The adapter can now query
			// predictions, and the device location is shown with fromWhere null.
			placesAdapter.setGoogleApiClient(apiClient);
			loadLocation("");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		this.googleMap = googleMap;
		try {
			if (this.googleMap != null) {

				if (ActivityCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
						ActivityCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
					this.googleMap.setMyLocationEnabled(false);
				}

				// The client is built only after the map exists, because buildApiClient installs a
				// click listener on googleMap. If the map is null the screen finishes, and the
				// calls below throw on the null map and are caught.
				buildApiClient();
			} else {

				finish();
			}

			this.googleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
				@Override
				public boolean onMyLocationButtonClick() {
					loadLocation("");
					// Returning false lets the map's default my-location behaviour run after
					// loadLocation.
					return false;
				}
			});

			// The custom button first checks location settings, then loads the location with
			// "current", which makes showLocation clear pendingSelection.
			myLocationButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					requestLocationSettings();
					loadLocation("current");

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rejects points where either coordinate is exactly 0; for example, (0.0, 77.6) shows the
	 * error message and leaves the map untouched. Otherwise it replaces every marker with one at
	 * the point and names it by reverse geocoding. It also saves the point through a new
	 * SessionManager, updates both text fields and currentLatLng, and animates the camera there.
	 */
	public void showLocation(LatLng latLng, String fromWhere) {
		try {
			// getting latitude value
			double cLatitude = latLng.latitude;
			// getting longitude value
			double cLongitude = latLng.longitude;

			if (cLatitude != 0 && cLongitude != 0) {
				// clear the map for cleaning previous markers
				googleMap.clear();
				// get the name of the place from cLatitude and cLongitude values
				String cityName = ImageLoader.getInstance().getPlaceName(appContext, cLatitude, cLongitude);
				new SessionManager(appContext).saveLocation(String.valueOf(cLatitude), String.valueOf(cLongitude));
				// create instance for markeroptions to set the markers
				MarkerOptions markerOptions = new MarkerOptions();
				markerOptions.position(latLng);
				markerOptions.title(cityName);
				// Hue 300 on the default marker's 0–360 colour wheel.
				markerOptions.icon(BitmapDescriptorFactory.defaultMarker(300.0F));
				// adding the current marker into map
				marker = googleMap.addMarker(markerOptions);
				// search text box holds the current place name
				if (pendingSelection != null && pendingSelection.length() > 0
						&& fromWhere == null) {
					searchText.setText("");
					searchText.setText(cityName);
					autoCompleteSearch.setText(cityName);
				} else {
					searchText.setText(cityName);
					autoCompleteSearch.setText(cityName);
					pendingSelection = "";
				}

				currentLatLng = latLng;

				// Keeps the user's zoom but never less than 14: at zoom 10 the camera moves in to
				// 14, and at 16 it stays at 16.
				float zoomLevel = googleMap.getCameraPosition().zoom;
				if(zoomLevel < 14)
				{
					zoomLevel = 14F;
				}

				CameraPosition cameraPosition = new CameraPosition.Builder()
				.target(currentLatLng).zoom(zoomLevel).build(); // Sets the   zoom

				googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

				autoCompleteSearch.setText("");
			} else {
				ImageLoader.getInstance().showMessage(appContext, "Lat,Lng not found. Select valid location");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Finds the device position from three sources in order: the best last-known fix, then
	 * LocationTracker, then the stored Constants coordinates. The value "current" is passed on as
	 * fromWhere; anything else passes null. If LocationTracker reports 0 for either coordinate,
	 * nothing is shown and currentLatLng is unchanged.
	 */
	protected void loadLocation(String value) {
		try {
			Location lastKnownLocation = getLastKnownLocation();
			if (lastKnownLocation != null) {

				// current latlng value set to the local variabale
				currentLatLng = new LatLng(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude());

				if (value.equals("current")) {
					// call show location method to display the
					// current place into text box
					showLocation(currentLatLng, "current");
				} else {
					showLocation(currentLatLng, null);
				}

			} else {

				// LocationTracker is consulted only when no provider has a cached fix.
				LocationTracker mGps = new LocationTracker(SearchLocationActivity.this);
				if (mGps.canGetLocation()) {
					double lat = mGps.getLatitude(), lon = mGps.getLongitude();
					if (lat != 0 && lon != 0) {
						// current latlng value set to the local variabale
						currentLatLng = new LatLng(lat, lon);

						if (value.equals("current")) {
							// call show location method to display the
							// current place into text box
							showLocation(currentLatLng, "current");
						} else {
							showLocation(currentLatLng, null);
						}
					}
				} else {

					// Final fallback. It throws NumberFormatException if Constants holds
					// non-numeric text, and the outer catch prints it.
					currentLatLng = new LatLng(Double.parseDouble(Constants.latitude), Double.parseDouble(Constants.longitude));

					if (value.equals("current")) {
						// call show location method to display the
						// current place into text box
						showLocation(currentLatLng, "current");
					} else {
						showLocation(currentLatLng, null);
					}
				}
			}

			autoCompleteSearch.setText("");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Uses whatever showLocation or loadLocation last stored, with the same zero check as
	 * showLocation. If nothing was set yet, currentLatLng is null; the exception is caught and the
	 * screen stays open.
	 */
	public void confirmLocation() {
		try {
			double cLatitude = currentLatLng.latitude;
			double cLongitude = currentLatLng.longitude;

			if (cLatitude != 0 && cLongitude != 0) {

				// Writes the choice to the shared Constants fields, ImageLoader and the
				// SessionManager prefs, so later readers of any of them see the same point.
				Constants.latitude = String.valueOf(cLatitude);
				Constants.longitude = String.valueOf(cLongitude);
				ImageLoader.getInstance().saveLatitude(String.valueOf(cLatitude));
				ImageLoader.getInstance().saveLongitude(String.valueOf(cLongitude));
				locationPrefs.saveLocation(String.valueOf(cLatitude), String.valueOf(cLongitude));

				// get the name of the current location from its latitude and longitude values
				String locationName = ImageLoader.getInstance().getPlaceName(appContext, cLatitude, cLongitude);
				autoCompleteSearch.setText(locationName);
				Intent intent = new Intent(SearchLocationActivity.this, HomeActivity.class);
				intent.putExtra("locationName", locationName);
				// The coordinates travel as strings under "lat" and "lng", next to the geocoded
				// "locationName".
				intent.putExtra("lat", String.valueOf(cLatitude));
				intent.putExtra("lng", String.valueOf(cLongitude));
				// HomeActivity started the picker for this result
				setResult(RESULT_OK, intent);
				finish();
			} else {
				// Show user message
				ImageLoader.getInstance().showMessage(appContext, "Lat,Lng not found. Select valid location");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Connects a client with the Places geo-data and location services APIs; onConnected fires
	 * when it is ready. It also makes map taps call showLocation and runs the settings check. It
	 * reads googleMap, so it must run after onMapReady has set it.
	 */
	protected synchronized void buildApiClient() {
		try {
			apiClient = new GoogleApiClient.Builder(this)
			.addApi(Places.GEO_DATA_API)
			.addApi(LocationServices.API)
			.addConnectionCallbacks(this)
			.build();
			apiClient.connect();
			googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
				@Override
				public void onMapClick(LatLng point) {
					showLocation(point, null);
				}
			});
			
			requestLocationSettings();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		ImageLoader.getInstance().hideKeyboard(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// the client is built once the map is ready, so it may not exist yet
		if (apiClient != null) {
			apiClient.disconnect();
		}
	}

	/**
	 * Shows the first place of a successful lookup and hides the keyboard. The buffer is released
	 * whether or not the lookup succeeded, unless an exception is thrown first.
	 */
	private ResultCallback<PlaceBuffer> placeDetailsCallback = new ResultCallback<PlaceBuffer>() {
		@Override
		public void onResult(PlaceBuffer places) {
			try {
				if (places.getStatus().isSuccess()) {
					Place place = places.get(0);
					LatLng cLatLng = new LatLng(place.getLatLng().latitude, place.getLatLng().longitude);
					showLocation(cLatLng, null);
					ImageLoader.getInstance().hideKeyboardFrom(rootView);
				}
				places.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Handles the result of requestLocationSettings. Only RESOLUTION_REQUIRED does anything
	 * visible: it opens the system dialog with request code 0, which onActivityResult picks up.
	 */
	private ResultCallback<LocationSettingsResult> settingsCallback = new ResultCallback<LocationSettingsResult>() {
		@Override
		public void onResult(LocationSettingsResult result) {
			final Status status = result.getStatus();
			switch (status.getStatusCode()) {
			case LocationSettingsStatusCodes.SUCCESS:
				// All location settings are satisfied. The client can initialize location
				// requests here.
				break;
			case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
				// Location settings are not satisfied, but this can be fixed by showing the user
				// a dialog.
				try {
					// Show the dialog by calling startResolutionForResult(),
					// and check the result in onActivityResult().
					status.startResolutionForResult(SearchLocationActivity.this, 0);
				} catch (Exception e) {
					// Ignore the error.
				}
				break;
			case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
				// Location settings are not satisfied. However, we have no way to fix the
				// settings so we won't show the dialog.
				Log.e("TAG", "Settings change unavailable. We have no way to fix the " +
						"settings so we won't show the dialog.");
				break;
			}
		}
	};

	/**
	 * Checks the device settings against a default LocationRequest using apiClient. Its callers
	 * are buildApiClient and the my-location button, which is only wired up after buildApiClient
	 * has run.
	 */
	protected void requestLocationSettings() {
		// Create the location request
		LocationRequest mLocationRequest = new LocationRequest();
		LocationSettingsRequest.Builder mLocationSettingsRequestbuilder = new LocationSettingsRequest.Builder()
		.addLocationRequest(mLocationRequest);
		// Check whether location settings are satisfied
		LocationServices.SettingsApi.checkLocationSettings(apiClient, mLocationSettingsRequestbuilder.build()).setResultCallback(settingsCallback);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Check for the integer request code originally supplied to startResolutionForResult().
		switch (requestCode) {
		// Request code 0 comes from the settings dialog. After the user accepts, and only if the
		// client is connected, the location is reloaded with fromWhere null 5000 ms later; other
		// results do nothing.
		case 0:
			switch (resultCode) {
			case Activity.RESULT_OK:
				// place current location details into the Edit Text
				if (apiClient.isConnected()) {
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						public void run() {
							try {
								loadLocation("");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, 5000);
				}

				break;
			}
			break;
		}
	}
}
