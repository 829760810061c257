// Stand-in for Google Play services' GeoDataApi: answers from the small place list in places.tsv
// (id, name, address, country code, lat, lng, tab-separated) instead of Google's servers.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GeoDataApi {
    private List<Place> places;

    // The bounds only bias Google's ranking, so the list is not narrowed by them.
    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client, String query,
            LatLngBounds bounds, AutocompleteFilter filter) {
        String text = query.toLowerCase(Locale.ROOT);
        List<AutocompletePrediction> predictions = new ArrayList<>();
        for (Place place : places()) {
            // A place matches when its name or address contains the query, ignoring case, and
            // results keep the file's order, unlike Google's ranked server predictions.
            if ((filter == null || filter.country == null || filter.country.equals(place.country))
                    && (place.name.toLowerCase(Locale.ROOT).contains(text)
                    || place.address.toLowerCase(Locale.ROOT).contains(text))) {
                predictions.add(new AutocompletePrediction(place.id, place.name + ", " + place.address));
            }
        }
        return new PendingResult<>(new AutocompletePredictionBuffer(new Status(0), predictions));
    }

    public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String... placeIds) {
        List<Place> found = new ArrayList<>();
        for (String id : placeIds) {
            for (Place place : places()) {
                if (place.id.equals(id)) {
                    found.add(place);
                }
            }
        }
        // 13 is CommonStatusCodes.ERROR.
        return new PendingResult<>(new PlaceBuffer(new Status(found.size() == placeIds.length ? 0 : 13), found));
    }

    private synchronized List<Place> places() {
        if (places == null) {
            places = new ArrayList<>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    GeoDataApi.class.getResourceAsStream("places.tsv"), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] f = line.split("\t");
                    if (f.length == 6 && !line.startsWith("#")) {
                        places.add(new Place(f[0], f[1], f[2], f[3],
                                new LatLng(Double.parseDouble(f[4]), Double.parseDouble(f[5]))));
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return places;
    }
}
