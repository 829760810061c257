// Stand-in for Google Play services' AutocompletePrediction: a place id and its full text.
package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;

public class AutocompletePrediction {
    private final String placeId;
    private final String fullText;

    AutocompletePrediction(String placeId, String fullText) {
        this.placeId = placeId;
        this.fullText = fullText;
    }

    public String getPlaceId() {
        return placeId;
    }

    // The stand-in has no matched ranges to style, so the style is not applied.
    public CharSequence getFullText(CharacterStyle matchStyle) {
        return fullText;
    }
}
