/*
 * A TextView that loads a medium-weight font from the app's assets in each of its three
 * constructors, so every creation path, in code or from XML, ends with the same typeface.
 */
package com.lorlelor.proffers.customTextView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class MyCustomFontTextView extends TextView {
    public MyCustomFontTextView(Context context) {
        super(context);
        applyMediumFont();
    }

    public MyCustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyMediumFont();
    }

    public MyCustomFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyMediumFont();

    }

    /**
     * Reads the font file again for each view instance; the assets path is case-sensitive, and if
     * the file is absent createFromAsset throws during construction.
     */
    public void applyMediumFont() {
        Typeface mediumFont = Typeface.createFromAsset(getContext()
                .getAssets(), "Fonts/Montserrat_Medium1.otf");
        setTypeface(mediumFont);
    }

}
