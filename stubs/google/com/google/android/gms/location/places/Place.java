// Stand-in for Google Play services' Place: one entry of the stand-in's place list.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public class Place {
    final String id;
    final String name;
    final String address;
    final String country;
    private final LatLng latLng;

    Place(String id, String name, String address, String country, LatLng latLng) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.country = country;
        this.latLng = latLng;
    }

    public LatLng getLatLng() {
        return latLng;
    }
}
