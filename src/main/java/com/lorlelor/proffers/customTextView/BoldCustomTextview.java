/*
 * A TextView that replaces its typeface with a bold font from the app's assets in every
 * constructor, so views built in code and views inflated from layout XML render alike.
 */
package com.lorlelor.proffers.customTextView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class BoldCustomTextview extends TextView {
    public BoldCustomTextview(Context context) {
        super(context);
        applyBoldFont();

    }

    public BoldCustomTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyBoldFont();
    }

    public BoldCustomTextview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyBoldFont();
    }

    /**
     * Builds a new Typeface from the assets path on every call, with no caching; a missing or
     * misnamed font file makes createFromAsset throw while the view is being constructed.
     */
    public void applyBoldFont() {
        Typeface boldFont = Typeface.createFromAsset(getContext()
                .getAssets(), "Fonts/Montserrat_Bold.otf");
        setTypeface(boldFont);
    }

}
