/*
 * Binds PitchMatterListFragment's five annotated fields to its layout. Taps on the back button and
 * on the create icon go to the fragment's shared onViewClicked, which receives the tapped view so
 * its id can pick the action. unbind clears the fields and both listeners, and may run only once.
 */
package com.welraro.consultant.pitch_matter.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welraro.consultant.R;
import com.welraro.consultant.font.TextViewRobotoRegular;

public class PitchMatterListFragment_ViewBinding implements Unbinder {
    private PitchMatterListFragment target;

    /**
     * The two clickable views are kept here so their listeners can still be removed after the
     * fragment's fields are nulled.
     */
    private View backBtnView;
    private View pitchMatterCreateView;

    public PitchMatterListFragment_ViewBinding(final PitchMatterListFragment target, View source) {
        this.target = target;

        View view;
        target.pitchMatterRecyclerView = Utils.findRequiredViewAsType(source, R.id.pitch_matter_recycler_view,
                "field 'pitchMatterRecyclerView'", RecyclerView.class);
        target.pitchMatterLayout = Utils.findRequiredViewAsType(source, R.id.pitch_matter_layout,
                "field 'pitchMatterLayout'", RelativeLayout.class);
        // The view variable is reused for each clickable view, so each one is stored in its own
        // field before the next lookup overwrites it.
        view = Utils.findRequiredView(source, R.id.backBtn, "field 'backBtn' and method 'onViewClicked'");
        target.backBtn = Utils.castView(view, R.id.backBtn, "field 'backBtn'", ImageView.class);
        backBtnView = view;
        // Quick repeat taps are dropped; p0 is the tapped view, and onViewClicked switches on its
        // id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.pitch_matter_create, "field 'pitchMatterCreate' and method 'onViewClicked'");
        target.pitchMatterCreate = Utils.castView(view, R.id.pitch_matter_create, "field 'pitchMatterCreate'",
                ImageView.class);
        pitchMatterCreateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Required like the other views: a layout without no_data fails binding with an error
        // naming noData.
        target.noData = Utils.findRequiredViewAsType(source, R.id.no_data, "field 'noData'",
                TextViewRobotoRegular.class);
    }

    @Override
    public void unbind() {
        PitchMatterListFragment target = this.target;
        // Nulling target before anything else makes a repeated unbind throw rather than clear the
        // fragment twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pitchMatterRecyclerView = null;
        target.pitchMatterLayout = null;
        target.backBtn = null;
        target.pitchMatterCreate = null;
        target.noData = null;

        // Removing the listeners drops the anonymous classes that reference the fragment, so these
        // views no longer hold it.
        backBtnView.setOnClickListener(null);
        backBtnView = null;

        pitchMatterCreateView.setOnClickListener(null);
        pitchMatterCreateView = null;
    }
}
