/*
 * Wraps the app's default shared preferences. saveUserDetails marks the user logged in and stores
 * the profile, while saveLocation and saveSwitchStatus store their values separately.
 * getUserDetails reads all of them back as one map. Every instance reads the same preferences, so
 * SessionManagers created in different classes share one state.
 */
package com.lorlelor.proffers.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;

/**
 * The signed-in user, the chosen location and the notification switch, kept in the app's
 * preferences.
 */
public class SessionManager {

    private SharedPreferences preferences;

    public SessionManager(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void saveUserDetails(String id, String name, String mobile, String email, String deviceToken, String deviceType) {
        // apply writes to disk in the background but updates the in-memory values at once, so a
        // read right after sees the new values.
        preferences.edit()
                .putBoolean("isLoggedIn", true)
                .putString("id", id)
                .putString("name", name)
                .putString("mobileno", mobile)
                .putString("email", email)
                .putString("devicetoken", deviceToken)
                .putString("devicetype", deviceType)
                .apply();
    }

    /**
     * Keys that were never saved come back as null. The device type is saved but is not part of
     * this map.
     */
    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<>();
        user.put("id", preferences.getString("id", null));
        user.put("name", preferences.getString("name", null));
        user.put("mobileno", preferences.getString("mobileno", null));
        user.put("email", preferences.getString("email", null));
        user.put("devicetoken", preferences.getString("devicetoken", null));
        user.put("lat", preferences.getString("lat", null));
        user.put("lng", preferences.getString("lng", null));
        user.put("switch_status", preferences.getString("switch_status", null));
        return user;
    }

    public void saveLocation(String lat, String lng) {
        preferences.edit().putString("lat", lat).putString("lng", lng).apply();
    }

    public void saveSwitchStatus(String status) {
        preferences.edit().putString("switch_status", status).apply();
    }

    public boolean isLoggedIn() {
        return preferences.getBoolean("isLoggedIn", false);
    }

    public void clearSession() {
        // Removes every key, including lat, lng and switch_status as well as the user. isLoggedIn
        // then reads false.
        preferences.edit().clear().apply();
    }
}
