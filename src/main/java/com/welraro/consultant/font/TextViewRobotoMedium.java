/*
 * Gives a text view one fixed medium-weight typeface, whichever constructor creates it. Each
 * constructor lets the superclass apply the XML attributes first and then calls init, so this face
 * replaces any font set in the layout or style.
 */
package com.welraro.consultant.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView in Roboto Medium (the system "sans-serif-medium" family).
 */
public class TextViewRobotoMedium extends AppCompatTextView {

    public TextViewRobotoMedium(Context context) {
        super(context);
        init();
    }

    public TextViewRobotoMedium(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextViewRobotoMedium(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The weight comes from the family name; the NORMAL style adds no bold on top of it.
     */
    private void init() {
        setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    }
}
