/*
 * An EditTextPreference whose summary shows its current text. Each constructor captures the
 * summary given at creation as a format string, and getSummary fills it with the stored text.
 */
package com.welraro.consultant.payment_gateway.demo.views;

import android.content.Context;
import android.preference.EditTextPreference;
import android.util.AttributeSet;

public class SummaryEditTestPreference extends EditTextPreference {

    private String mSummaryString;

    public SummaryEditTestPreference(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init();
    }

    public SummaryEditTestPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SummaryEditTestPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SummaryEditTestPreference(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Runs once per instance, so a summary must already be set here or toString fails on null.
        // A summary set later through setSummary does not change the format used.
        mSummaryString = super.getSummary().toString();
    }

    @Override
    public CharSequence getSummary() {
        String text = getText();

        // Unset text becomes empty, so a summary of "Host: %s" shows "Host: " instead of "Host:
        // null".
        if (text == null) {
            text = "";
        }

        return String.format(mSummaryString, text);
    }
}
