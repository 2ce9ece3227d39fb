/*
 * Gives a text view one fixed bold typeface, whichever constructor creates it. Each constructor
 * lets the superclass apply the XML attributes first and then calls init, so sans-serif bold
 * replaces any font or textStyle set in the layout.
 */
package com.welraro.consultant.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView in Roboto Bold (the system "sans-serif" family).
 */
public class TextViewRobotoBold extends AppCompatTextView {

    public TextViewRobotoBold(Context context) {
        super(context);
        init();
    }

    public TextViewRobotoBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextViewRobotoBold(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs after super in every constructor, so it takes precedence over attributes.
     */
    private void init() {
        setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
    }
}
