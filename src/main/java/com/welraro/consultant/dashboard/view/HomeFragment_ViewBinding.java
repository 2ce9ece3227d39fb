/*
 * Connects HomeFragment to its inflated layout. The constructor finds each of the five ids in the
 * source view and stores the view in the matching fragment field. It sends clicks on every view
 * except the header text to onViewClicked. unbind must be called exactly once after that; it
 * clears the fragment's fields and removes the listeners.
 */
package com.welraro.consultant.dashboard.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welraro.consultant.R;

public class HomeFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a second unbind sees null and throws.
     */
    private HomeFragment target;

    /**
     * The clickable views are kept here so that unbind can remove their listeners after the
     * fragment's own fields have been cleared.
     */
    private View startSelfAssessmentClickView;
    private View viewResultsClickView;
    private View viewNotesClickView;
    private View pitchMatterClickView;
    private View notificationClickView;

    @UiThread
    public HomeFragment_ViewBinding(final HomeFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView* throws if the id is missing from the layout; the quoted text names the
        // field in that error.
        target.headerText = Utils.findRequiredViewAsType(source, R.id.header_text, "field 'headerText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.start_self_assessment, "field 'startSelfAssessment' and method 'onViewClicked'");
        target.startSelfAssessment = Utils.castView(view, R.id.start_self_assessment, "field 'startSelfAssessment'", RelativeLayout.class);
        startSelfAssessmentClickView = view;
        // A debouncing listener ignores further clicks until the current one has been handled, so
        // a double tap does not run two fragment transactions.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.view_results, "field 'viewResults' and method 'onViewClicked'");
        target.viewResults = Utils.castView(view, R.id.view_results, "field 'viewResults'", RelativeLayout.class);
        viewResultsClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.view_notes, "field 'viewNotes' and method 'onViewClicked'");
        target.viewNotes = Utils.castView(view, R.id.view_notes, "field 'viewNotes'", RelativeLayout.class);
        viewNotesClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.pitch_matter, "field 'pitchMatter' and method 'onViewClicked'");
        target.pitchMatter = Utils.castView(view, R.id.pitch_matter, "field 'pitchMatter'", RelativeLayout.class);
        pitchMatterClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.notification, "field 'notification' and method 'onViewClicked'");
        target.notification = Utils.castView(view, R.id.notification, "field 'notification'", ImageView.class);
        notificationClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        HomeFragment target = this.target;
        // Guards against a double unbind; the target is cleared before the fields so a later call
        // fails fast.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.headerText = null;
        target.startSelfAssessment = null;
        target.viewResults = null;
        target.viewNotes = null;
        target.pitchMatter = null;
        target.notification = null;

        // Removing each listener drops its reference to the fragment, so the views no longer call
        // onViewClicked after unbinding.
        startSelfAssessmentClickView.setOnClickListener(null);
        startSelfAssessmentClickView = null;
        viewResultsClickView.setOnClickListener(null);
        viewResultsClickView = null;
        viewNotesClickView.setOnClickListener(null);
        viewNotesClickView = null;
        pitchMatterClickView.setOnClickListener(null);
        pitchMatterClickView = null;
        notificationClickView.setOnClickListener(null);
        notificationClickView = null;
    }
}
