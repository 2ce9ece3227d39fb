/*
 * Connects PitchMatterDetailedFragment's annotated fields and its back-button click to the views
 * of its inflated layout. The constructor finds each id in the source view and assigns it to the
 * fragment. unbind reverses this by nulling those fields and detaching the click listener. One
 * instance serves a single bind and unbind cycle.
 */
package com.welraro.consultant.pitch_matter.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welraro.consultant.R;
import com.welraro.consultant.font.TextViewRobotoMedium;
import com.welraro.consultant.font.TextViewRobotoRegular;

public class PitchMatterDetailedFragment_ViewBinding implements Unbinder {
    private PitchMatterDetailedFragment target;

    /**
     * Kept apart from target.backBtn so unbind can still remove the listener after the fragment's
     * fields are cleared.
     */
    private View backBtnView;

    public PitchMatterDetailedFragment_ViewBinding(final PitchMatterDetailedFragment target, View source) {
        this.target = target;

        View view;
        // A required lookup fails with an error naming the field and method if the layout has no
        // backBtn; castView then checks that the view is an ImageView.
        view = Utils.findRequiredView(source, R.id.backBtn, "field 'backBtn' and method 'onViewClicked'");
        target.backBtn = Utils.castView(view, R.id.backBtn, "field 'backBtn'", ImageView.class);
        backBtnView = view;
        // The debouncing listener drops quick repeat taps before calling onViewClicked, so a fast
        // double tap does not start a fragment transaction for each tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        // Each remaining view is found and cast to its declared type in one step; a missing id or
        // a wrong type stops binding with an error.
        target.venueText = Utils.findRequiredViewAsType(source, R.id.venue_text, "field 'venueText'", TextViewRobotoMedium.class);
        target.detailedDate = Utils.findRequiredViewAsType(source, R.id.detailed_date, "field 'detailedDate'", TextViewRobotoRegular.class);
        target.titleDate = Utils.findRequiredViewAsType(source, R.id.title_date, "field 'titleDate'", RelativeLayout.class);
        target.detailedImage = Utils.findRequiredViewAsType(source, R.id.detailed_image, "field 'detailedImage'", ImageView.class);
        target.detailedText = Utils.findRequiredViewAsType(source, R.id.detailed_text, "field 'detailedText'", TextViewRobotoRegular.class);
        target.pmDetailedLayout = Utils.findRequiredViewAsType(source, R.id.pm_detailed_layout, "field 'pmDetailedLayout'", LinearLayout.class);
        target.detailedTitle = Utils.findRequiredViewAsType(source, R.id.detailed_title, "field 'detailedTitle'", TextView.class);
        target.solutionsHeader = Utils.findRequiredViewAsType(source, R.id.pmSolutionsHeader, "field 'solutionsHeader'", TextView.class);
        target.solutionsValue = Utils.findRequiredViewAsType(source, R.id.pmSolutions, "field 'solutionsValue'", TextView.class);
    }

    @Override
    public void unbind() {
        PitchMatterDetailedFragment target = this.target;
        // Clearing target first makes a second unbind throw instead of running again on a fragment
        // whose fields are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.backBtn = null;
        target.venueText = null;
        target.detailedDate = null;
        target.titleDate = null;
        target.detailedImage = null;
        target.detailedText = null;
        target.pmDetailedLayout = null;
        target.detailedTitle = null;
        target.solutionsHeader = null;
        target.solutionsValue = null;

        backBtnView.setOnClickListener(null);
        backBtnView = null;
    }
}
