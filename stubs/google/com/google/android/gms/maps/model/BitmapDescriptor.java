// Stand-in for the Google Maps SDK's BitmapDescriptor: a default marker of one hue.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
