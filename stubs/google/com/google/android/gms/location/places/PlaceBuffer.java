// Stand-in for Google Play services' PlaceBuffer: the places found by GeoDataApi.getPlaceById.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Status;

import java.util.Collections;
import java.util.List;

public class PlaceBuffer {
    private final Status status;
    private List<Place> places;

    PlaceBuffer(Status status, List<Place> places) {
        this.status = status;
        this.places = places;
    }

    public Status getStatus() {
        return status;
    }

    public Place get(int index) {
        return places.get(index);
    }

    // Frees the buffer: its places can't be read after this.
    public void release() {
        places = Collections.emptyList();
    }
}
