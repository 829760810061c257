// Stand-in for Firebase Remote Config: there is no server, so the defaults stay in force and every
// fetch completes unsuccessfully.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private final Map<String, Object> defaults = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            // Made without FirebaseApp being set up; the SDK throws IllegalStateException then.
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public void setDefaults(Map<String, Object> defaults) {
        this.defaults.clear();
        this.defaults.putAll(defaults);
    }

    public Task<Void> fetch(long cacheExpirationSeconds) {
        return new Task<>(false);
    }

    /** The default for the key as text, or "" when there is none. */
    public String getString(String key) {
        Object value = defaults.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    // Nothing was ever fetched, so there is nothing to activate.
    public boolean activateFetched() {
        return false;
    }
}
