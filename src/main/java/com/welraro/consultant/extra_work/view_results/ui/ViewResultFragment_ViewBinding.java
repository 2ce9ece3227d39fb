/*
 * Wires one ViewResultFragment to an inflated layout. The constructor finds eight views by id,
 * stores each in a field of the fragment, and adds click listeners to the back button and the
 * latest-result button. Both listeners call onViewClicked(View), which must tell them apart by the
 * view it receives. unbind clears those fields and listeners and can be called only once.
 */
package com.welraro.consultant.extra_work.view_results.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welraro.consultant.R;

/**
 * Assigns the fragment's views by id and routes clicks on the back and latest-result buttons to
 * onViewClicked.
 */
public class ViewResultFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; its null value is what makes a second unbind throw.
   */
  private ViewResultFragment target;

  /**
   * The two clickable views are held here because unbind nulls the fragment's fields before it
   * removes the listeners.
   */
  private View backBtnClick;
  private View latestResultButtonClick;

  @UiThread
  public ViewResultFragment_ViewBinding(final ViewResultFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws at once if the layout lacks the id, naming the field and method in
    // its message; castView throws if the view is of a different type.
    view = Utils.findRequiredView(source, R.id.backBtn, "field 'backBtn' and method 'onViewClicked'");
    target.backBtn = Utils.castView(view, R.id.backBtn, "field 'backBtn'", ImageView.class);
    backBtnClick = view;
    // DebouncingOnClickListener ignores clicks until its posted re-enable runs on the main thread,
    // so a double tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The two report lists and the spinner are bound only as views; this class gives them no
    // adapters or listeners.
    target.selfAssessmentReports = Utils.findRequiredViewAsType(source, R.id.self_assessment_reports, "field 'selfAssessmentReports'", RecyclerView.class);
    target.welraroAssessmentReports = Utils.findRequiredViewAsType(source, R.id.welraro_assessment_reports, "field 'welraroAssessmentReports'", RecyclerView.class);
    target.venueListSpinner = Utils.findRequiredViewAsType(source, R.id.venue_list_spinner, "field 'venueListSpinner'", AppCompatSpinner.class);
    view = Utils.findRequiredView(source, R.id.latest_result_button, "field 'latest_result_button' and method 'onViewClicked'");
    target.latest_result_button = Utils.castView(view, R.id.latest_result_button, "field 'latest_result_button'", Button.class);
    latestResultButtonClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvNoDataPro = Utils.findRequiredViewAsType(source, R.id.tvNoDataPro, "field 'tvNoDataPro'", TextView.class);
    target.tvNoDataSelf = Utils.findRequiredViewAsType(source, R.id.tvNoDataSelf, "field 'tvNoDataSelf'", TextView.class);
    target.viewResultLayout = Utils.findRequiredViewAsType(source, R.id.view_result_layout, "field 'viewResultLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ViewResultFragment target = this.target;
    // It throws on a second call instead of failing later on fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields stops the fragment from holding on to destroyed views.
    target.backBtn = null;
    target.selfAssessmentReports = null;
    target.welraroAssessmentReports = null;
    target.venueListSpinner = null;
    target.latest_result_button = null;
    target.tvNoDataPro = null;
    target.tvNoDataSelf = null;
    target.viewResultLayout = null;

    // The anonymous listeners capture the fragment, so removing them drops that reference.
    backBtnClick.setOnClickListener(null);
    backBtnClick = null;
    latestResultButtonClick.setOnClickListener(null);
    latestResultButtonClick = null;
  }
}
