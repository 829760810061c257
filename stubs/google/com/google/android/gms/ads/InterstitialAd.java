// Stand-in for the Google Mobile Ads SDK's InterstitialAd: there is no ad server, so every load
// reports onAdFailedToLoad(ERROR_CODE_NO_FILL) on the main looper and show() has nothing to show.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    /**
     * Dropped here; the SDK needs the unit id set before loadAd.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        request.reportNoFill(() -> adListener);
    }

    public void show() {
    }
}
