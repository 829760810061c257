/*
 * Runs a login screen that checks the mobile number and password fields, posts them through the
 * presenter and, on a successful reply, saves the user's details in the session and closes the
 * activities in this task. Alongside this it builds a Google API client with the Places and
 * location services, asks for location permission and, when neither the GPS nor the network
 * provider is on, asks the settings API to let the user turn one on. Once the client is connected
 * and either permission is granted, fused location updates arrive in onLocationChanged and each
 * fix is written to the session as string latitude and longitude. Updates are removed in onPause
 * and asked for again in onResume or onConnected, while the client connects in onStart and
 * disconnects in onStop.
 */
package com.lorlelor.proffers.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.places.Places;
import com.lorlelor.proffers.R;
import com.lorlelor.proffers.app.tracking.EventHandler;
import com.lorlelor.proffers.listener.ResultListener;
import com.lorlelor.proffers.presenter.impl.request.RegisterPresenter;
import com.lorlelor.proffers.util.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The activity is its own click listener, result listener and Google API and location callback, so
 * each callback it registers comes back to this instance and shares its fields.
 */
public class LoginActivity extends BaseActivity<RegisterPresenter>
        implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, ResultListener {

    TextView registerView;
    EditText mobileInput;
    EditText passwordInput;
    Button loginButton;
    TextView forgotPasswordView;
    String loginMobile;
    private String password;
    ResultListener listener;
    String userName;
    String userId;
    String userMobile;
    String userEmail;

    /**
     * Boxed, so both stay null until the first fix reaches storeLocation.
     */
    Double latitude;
    Double longitude;

    private GoogleApiClient apiClient;

    /**
     * Written only by onLocationChanged, just before storeLocation reads it.
     */
    private Location lastLocation;
    /**
     * Built once in initViews and reused by every startLocationUpdates call.
     */
    private LocationRequest locationRequest;

    //Check if the values given
    private boolean isInputValid() {
        // The checks run in order and only the first failure shows a message, e.g. an empty mobile
        // field with a three-character password reports only the missing mobile number.
        boolean isValid = false;

        if (mobileInput.getText().toString().length() == 0) {
            ImageLoader.getInstance().showMessage(context, "Enter Mobile Number");
        } else if (passwordInput.getText().toString().length() == 0) {
            ImageLoader.getInstance().showMessage(context, "Enter Password");
        } else if (passwordInput.getText().length() < 5) {
            ImageLoader.getInstance().showMessage(context, getString(R.string.password_should_be_minimum));
        } else {
            isValid = true;
        }

        return isValid;
    }

    //Request for Location
    private boolean isLocationEnabled() {
        // Returns true when at least one of the two providers is enabled; when both are off it
        // starts the settings check and returns false, and an exception from the provider queries
        // also yields false.
        LocationManager lm = (LocationManager) context.getSystemService(Activity.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;

        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (!gps_enabled && !network_enabled) {
                requestLocationSettings();
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Copies the last fix into the boxed fields and saves them as strings through sessionManager;
     * an exception before the save skips it and is only printed.
     */
    private void storeLocation() {
        try {
            latitude = lastLocation.getLatitude();
            longitude = lastLocation.getLongitude();
            sessionManager.saveLocation(String.valueOf(latitude), String.valueOf(longitude));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Connection suspended: nothing to do
    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onResponse(int requestCode, String response,Object userData) {
        try {
                if (110 == requestCode) {
                    JSONObject jObj = new JSONObject(response);

                    // A status_code of "5000" shows the server's message whatever the status field
                    // says, so it is checked before status.
                    if (jObj.optString("status_code").equals("5000")) {
                        ImageLoader.getInstance().showMessage(context, jObj.optString("message"));
                    } else {
                        // optString gives an empty string for a missing key, so a reply without a
                        // status is treated as a failure and its message, if any, is shown.
                        if (jObj.optString("status").equals("true")) {
                            try {
                                // Each field reads the nested response object again; if that
                                // object is missing, the inner catch prints the error, nothing is
                                // saved and the screen stays open.
                                userId = jObj.getJSONObject("response").optString("id");
                                userName = jObj.getJSONObject("response").optString("name");
                                userMobile = jObj.getJSONObject("response").optString("mobile");
                                userEmail = jObj.getJSONObject("response").optString("email");

                                // The last two user-detail arguments are passed as empty strings.
                                sessionManager.saveUserDetails(userId, userName, userMobile, userEmail, "", "");
                                // The event is raised while this activity is still alive;
                                // finishAffinity then closes this activity together with the ones
                                // below it in the same task.
                                EventHandler.getInstance().handleEventNoData(102);
                                finishAffinity();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            ImageLoader.getInstance().showMessage(context, jObj.optString("message"));
                        }
                    }

                }

        } catch (Exception e) {
            e.printStackTrace();
            ImageLoader.getInstance().showMessage(context, "Network error, please try again");
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        try {
        lastLocation = location;
        storeLocation();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Updates are requested only on a connected client, since the fused API call needs one.
        if (apiClient.isConnected()) {
            startLocationUpdates();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {

    }

    @Override
    public void onComplete() {
        // onCreate calls presenter.setNavigationContext() right after super.onCreate, so the
        // presenter must already be assigned here by then.
        presenter = new RegisterPresenter(this, this);
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        loginButton.setOnClickListener(this);
        registerView.setOnClickListener(this);
        forgotPasswordView.setOnClickListener(this);
    }

    @Override
    protected View createContentView() {
        return getLayoutInflater().inflate(
                R.layout.activity_login, null, false);
    }

    @Override
    protected void initViews() {
        super.initViews();
        listener = this;
        registerView = (TextView) findViewById(R.id.tvloginpage_reg);
        forgotPasswordView = (TextView) findViewById(R.id.tvloginpg_forgotpassword);
        mobileInput = (EditText) findViewById(R.id.etloginusername);
        passwordInput = (EditText) findViewById(R.id.etloginpassword);
        loginButton = (Button) findViewById(R.id.login_btn);
        // Builds the request that startLocationUpdates later uses, so it has to be ready before
        // any location work starts.
        createLocationRequest();
        // Built on the application context; connection results come back to this activity through
        // onConnected and onConnectionFailed.
        apiClient = new GoogleApiClient.Builder(getApplicationContext())
                .addApi(Places.GEO_DATA_API)
                .addApi(Places.PLACE_DETECTION_API).addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        // Runs after the client exists, because a disabled location setting leads to
        // requestLocationSettings, which passes apiClient to the settings API.
        checkLocationPermissions();
    }

    protected void startLocationUpdates() {
        try {
            // Either permission is enough. Without both, no request is made and nothing is shown;
            // a grant given later takes effect the next time this runs, from onResume or
            // onConnected.
            if (android.support.v4.app.ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    android.support.v4.app.ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
                Log.d("Location", "Location update started ..............: ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the one settingsResultCallback uses for the location dialog;
        // cancelling it closes the login screen, while RESULT_OK and other results leave it as it
        // is.
        switch (requestCode) {
            case 0:
                switch (resultCode) {
                    case Activity.RESULT_CANCELED: {
                        finish();
                        break;
                    }
                    default: {
                        break;
                    }
                }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvloginpage_reg:
                ImageLoader.getInstance().hideKeyboard(this);
                // For register and forgot password the screen only hides the keyboard and raises
                // an event through EventHandler; it does nothing else for these clicks.
                EventHandler.getInstance().handleEventNoData(110);
                break;
            case R.id.tvloginpg_forgotpassword:
                ImageLoader.getInstance().hideKeyboard(this);
                EventHandler.getInstance().handleEventNoData(111);
                // Keeps the soft keyboard hidden whenever this window gets focus again after the
                // forgot-password event.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                break;
            case R.id.login_btn:
                // Nothing is sent unless isInputValid passes, and a failed check has already shown
                // its reason.
                if (isInputValid()) {
                        try {
                            loginMobile = mobileInput.getText().toString();
                            password = passwordInput.getText().toString();
                            // The post body has three keys, device_token, mobile and password, and
                            // the token value is the same for every request.
                            Map<String, String> postData = new HashMap<>();
                            postData.put("device_token", "ksdfksdfhskfh");
                            postData.put("mobile", loginMobile);
                            postData.put("password", password);

                            // An exception while building or sending the request is printed and
                            // the click does nothing more.
                            presenter.login(this, this, postData);
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter.setNavigationContext();
    }

    @Override
    public void onPause() {
        // Removes updates so no fix is stored while the screen is in the background; onResume asks
        // for them again.
        super.onPause();
        try {
            stopLocationUpdates();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // This same call runs from both onStart and onResume. On a client still connected it
            // does nothing, so the updates removed in onPause are asked for again here.
            apiClient.connect();
            if (apiClient.isConnected()) {
                startLocationUpdates();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // The connection result arrives later in onConnected, which starts the location
            // updates.
            apiClient.connect();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
        // Follows the removal of updates in onPause; a later onStart connects again and
        // onConnected restarts them.
        apiClient.disconnect();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    protected void stopLocationUpdates() {
       try {
           LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
       }catch (Exception e){
           e.printStackTrace();
       }
    }

    //Request location enabled
    protected void requestLocationSettings() {
        try {
            // Uses a fresh default LocationRequest rather than locationRequest, so the check
            // covers only what a default request needs; the answer arrives later in
            // settingsResultCallback.
            LocationRequest settingsLocationRequest = new LocationRequest();
            com.google.android.gms.location.LocationSettingsRequest.Builder builder = new com.google.android.gms.location.LocationSettingsRequest.Builder().addLocationRequest(settingsLocationRequest);
            LocationServices.SettingsApi.checkLocationSettings(apiClient, builder.build()).setResultCallback(settingsResultCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Setup Location Request
    protected void createLocationRequest() {
        try {
            locationRequest = new LocationRequest();
            // Asks for a fix every 1000 ms, but accepts fixes as often as every 500 ms when other
            // requests on the device deliver them sooner.
            locationRequest.setInterval(1000L);
            locationRequest.setFastestInterval(500L);
            locationRequest.setPriority(100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ResultCallback<LocationSettingsResult> settingsResultCallback = new ResultCallback<LocationSettingsResult>() {
        @Override
        public void onResult(LocationSettingsResult locationSettingsResult) {
            final Status status = locationSettingsResult.getStatus();
            // SUCCESS needs no action, SETTINGS_CHANGE_UNAVAILABLE is only logged, and any status
            // code not listed falls through the switch with no effect.
            switch (status.getStatusCode()) {
                case LocationSettingsStatusCodes.SUCCESS:
                    break;
                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                    try {
                        // Show the dialog by calling startResolutionForResult(), and check the result
                        // in onActivityResult().
                        status.startResolutionForResult(LoginActivity.this, 0);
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

    public void checkLocationPermissions() {
        try {
            // Both permissions are requested together, with request code 10, only when neither one
            // is granted yet.
            if (android.support.v4.app.ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    android.support.v4.app.ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                android.support.v4.app.ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION},
                        10);
            }
            // The provider check runs whether or not permission was just requested, so the
            // settings dialog can follow the permission prompt.
            isLocationEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
