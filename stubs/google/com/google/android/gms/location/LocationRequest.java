// Stand-in for Google Play services' LocationRequest: only the interval reaches LocationManager.
package com.google.android.gms.location;

public final class LocationRequest {
    long interval;

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    /**
     * Dropped, unlike the SDK, which stores it.
     */
    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }
}
