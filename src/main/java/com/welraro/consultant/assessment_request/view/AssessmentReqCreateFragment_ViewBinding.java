/*
 * Connects AssessmentReqCreateFragment's annotated fields and its click handler to views in the
 * inflated layout. The constructor looks up each view by id and casts it to the field's type,
 * failing with the quoted field description when a view is missing or has the wrong type. It sends
 * clicks on the back and make-payment views to onViewClicked through a DebouncingOnClickListener.
 * unbind then clears those fields and listeners, and a second call on the same binding throws.
 */
package com.welraro.consultant.assessment_request.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatSpinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welraro.consultant.R;
import com.welraro.consultant.font.ButtonRegular;
import com.welraro.consultant.font.EditTextRobotoRegular;

public class AssessmentReqCreateFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind call is detected.
     */
    private AssessmentReqCreateFragment target;
    /**
     * The clickable views are kept separately so unbind can remove their listeners after the
     * target's fields have been cleared.
     */
    private View backBtnView;
    private View makePaymentView;

    public AssessmentReqCreateFragment_ViewBinding(final AssessmentReqCreateFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.backBtn, "field 'backBtn' and method 'onViewClicked'");
        target.backBtn = Utils.castView(view, R.id.backBtn, "field 'backBtn'", ImageView.class);
        backBtnView = view;
        // Both listeners call the same onViewClicked, which tells the views apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.dateCreate = Utils.findRequiredViewAsType(source, R.id.date_create, "field 'dateCreate'", EditTextRobotoRegular.class);
        target.venueListSpinner = Utils.findRequiredViewAsType(source, R.id.venue_list, "field 'venueListSpinner'", AppCompatSpinner.class);
        view = Utils.findRequiredView(source, R.id.make_payment, "field 'makePayment' and method 'onViewClicked'");
        target.makePayment = Utils.castView(view, R.id.make_payment, "field 'makePayment'", ButtonRegular.class);
        makePaymentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.assessmentReqCreateLayout = Utils.findRequiredViewAsType(source, R.id.assessment_req_create_layout,
                "field 'assessmentReqCreateLayout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        AssessmentReqCreateFragment target = this.target;
        // A second call throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.backBtn = null;
        target.dateCreate = null;
        target.venueListSpinner = null;
        target.makePayment = null;
        target.assessmentReqCreateLayout = null;
        // Removing the listeners drops the fragment references held by the anonymous listener
        // classes, which capture target.
        backBtnView.setOnClickListener(null);
        backBtnView = null;
        makePaymentView.setOnClickListener(null);
        makePaymentView = null;
    }
}
