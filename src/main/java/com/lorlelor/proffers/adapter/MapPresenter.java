/*
 * Backs an autocomplete list of place predictions. Each filter pass runs a Places query for the
 * typed text on the filter's worker thread and copies each prediction's id and full text into a
 * PlacePrediction. publishResults then swaps that list in and refreshes the view. getCount,
 * getItem and getPrediction all read the one list, so rows change only when a pass publishes.
 * Until setGoogleApiClient is called, every pass publishes an empty list.
 */
package com.lorlelor.proffers.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;

/**
 * Place-search adapter of the location screens' AutoCompleteTextView. Its filter asks
 * Places.GeoDataApi for the predictions of the typed text through the client it was given and
 * keeps them; each row shows a prediction's text. With no client it finds nothing.
 */
public class MapPresenter extends ArrayAdapter<MapPresenter.PlacePrediction> {
    /**
     * Only publishResults replaces this list, and it is never edited in place. It starts empty, so
     * getCount is 0 before the first search.
     */
    private ArrayList<PlacePrediction> predictions = new ArrayList<>();
    /**
     * Null until setGoogleApiClient is called. The worker thread reads it on each pass, so a
     * client set later takes effect on the next filter pass.
     */
    private GoogleApiClient apiClient;
    /**
     * The bounds and the type filter are passed unchanged to every prediction query.
     */
    private LatLngBounds bounds;
    private AutocompleteFilter placeFilter;

    public MapPresenter(Context context, int resource, LatLngBounds bounds, AutocompleteFilter placeFilter) {
        super(context, resource);
        this.bounds = bounds;
        this.placeFilter = placeFilter;
    }

    public void setGoogleApiClient(GoogleApiClient apiClient) {
        this.apiClient = apiClient;
    }

    @Override
    public int getCount() {
        return predictions.size();
    }

    @Override
    public PlacePrediction getItem(int position) {
        // A position outside the current list throws IndexOutOfBoundsException, for example a
        // position kept from before a new result shrank the list.
        return predictions.get(position);
    }

    /**
     * Does the same lookup as getItem, for callers that want the place id.
     */
    public PlacePrediction getPrediction(int position) {
        return predictions.get(position);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            // Runs off the main thread, so it may wait for the predictions.
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Each pass builds a fresh list, so a list that has already been published is
                // never mutated later.
                ArrayList<PlacePrediction> found = new ArrayList<>();
                if (constraint != null && apiClient != null) {
                    // await() blocks until the query finishes. That is acceptable only because
                    // performFiltering runs off the main thread.
                    AutocompletePredictionBuffer buffer = Places.GeoDataApi.getAutocompletePredictions(
                            apiClient, constraint.toString(), bounds, placeFilter).await();
                    // When the status is not a success, the loop is skipped and an empty list is
                    // published, which clears the rows.
                    if (buffer.getStatus().isSuccess()) {
                        for (int i = 0; i < buffer.getCount(); i++) {
                            AutocompletePrediction prediction = buffer.get(i);
                            // getFullText(null) returns the text without style spans. It becomes
                            // the description that toString puts in the search box.
                            found.add(new PlacePrediction(prediction.getPlaceId(), prediction.getFullText(null)));
                        }
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // This runs on the main thread, so swapping the list and notifying here keeps
                // getCount and the shown rows consistent.
                predictions = (ArrayList<PlacePrediction>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * One prediction: the place's id and its text, which is what the list and the search box show.
     */
    public static class PlacePrediction {
        public CharSequence placeId;
        public CharSequence description;

        PlacePrediction(CharSequence placeId, CharSequence description) {
            this.placeId = placeId;
            this.description = description;
        }

        @Override
        public String toString() {
            return description.toString();
        }
    }
}
