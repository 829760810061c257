// Stand-in for the Google Mobile Ads SDK's AdView: a plain View; there is no ad server, so every
// load reports onAdFailedToLoad(ERROR_CODE_NO_FILL) on the main looper and nothing is shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The size is dropped here; the SDK keeps it and needs it set before loadAd.
     */
    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        request.reportNoFill(() -> adListener);
    }
}
