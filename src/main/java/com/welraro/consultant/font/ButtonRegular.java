/*
 * Gives a button one fixed typeface, whichever constructor creates it. Each constructor lets the
 * superclass read the XML attributes first and then calls init, so the sans-serif normal face
 * replaces any font set in the layout or style.
 */
package com.welraro.consultant.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Button in Roboto Regular (the system "sans-serif" family).
 */
public class ButtonRegular extends AppCompatButton {

    public ButtonRegular(Context context) {
        super(context);
        init();
    }

    public ButtonRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ButtonRegular(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs last in every constructor, so it always wins over attributes.
     */
    private void init() {
        setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
    }
}
