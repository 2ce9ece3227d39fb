/*
 * A text view that always starts in the system sans-serif typeface at normal weight, whichever of
 * its three constructors builds it.
 */
package com.welraro.consultant.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView in Roboto Regular (the system "sans-serif" family).
 */
public class TextViewRobotoRegular extends AppCompatTextView {

    public TextViewRobotoRegular(Context context) {
        super(context);
        init();
    }

    public TextViewRobotoRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextViewRobotoRegular(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Each constructor calls this after super(), so it replaces any typeface that XML attributes
     * or a style applied. A later setTypeface call from code still wins.
     */
    private void init() {
        setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
    }
}
