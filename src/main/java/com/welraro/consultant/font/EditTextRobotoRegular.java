/*
 * Gives an edit field one fixed typeface, whichever constructor creates it. Each constructor lets
 * the superclass apply the XML attributes first and then calls init, so the sans-serif normal face
 * replaces any font set in the layout or style.
 */
package com.welraro.consultant.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * EditText in Roboto Regular (the system "sans-serif" family).
 */
public class EditTextRobotoRegular extends AppCompatEditText {

    public EditTextRobotoRegular(Context context) {
        super(context);
        init();
    }

    public EditTextRobotoRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextRobotoRegular(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Must stay after super in each constructor, or attributes would override it.
     */
    private void init() {
        setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
    }
}
