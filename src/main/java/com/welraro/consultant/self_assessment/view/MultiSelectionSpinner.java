/*
 * Adds two things to AppCompatSpinner: the constructor used when inflating from XML, and a slot
 * for one OnMultipleItemsSelectedListener, which each setListener call replaces.
 */
package com.welraro.consultant.self_assessment.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

import java.util.List;

/** A spinner whose multiple choices are reported to an OnMultipleItemsSelectedListener. */
public class MultiSelectionSpinner extends AppCompatSpinner {

    private OnMultipleItemsSelectedListener listener;

    public MultiSelectionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(OnMultipleItemsSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * The listener has two callbacks: one receives the chosen positions and the other the chosen
     * labels.
     */
    public interface OnMultipleItemsSelectedListener {
        void selectedIndices(List<Integer> indices);

        void selectedStrings(List<String> strings);
    }
}
