/*
 * Connects the fragment's layout to its fields. The constructor finds each of the five views in
 * the inflated root, stores them on the fragment, and gives the back and self-assessment views
 * debouncing click listeners that both call onViewClicked. Those two views are kept so unbind can
 * detach their listeners. unbind clears the fields and listeners, then drops its target, so it
 * works once per binding.
 */
package com.welraro.consultant.schedule_test.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welraro.consultant.R;

public class ScheduleListFragment_ViewBinding implements Unbinder {
  private ScheduleListFragment target;

  private View backBtnView;

  private View selfAssessmentView;

  public ScheduleListFragment_ViewBinding(final ScheduleListFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout; the text names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.backBtn, "field 'backBtn' and method 'onViewClicked'");
    target.backBtn = Utils.castView(view, R.id.backBtn, "field 'backBtn'", ImageView.class);
    // Kept only so unbind can remove this listener.
    backBtnView = view;
    // The debouncing listener ignores rapid repeat clicks, so a double tap does not run two
    // transactions.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.scheduleTestList = Utils.findRequiredViewAsType(source, R.id.schedule_test_list, "field 'scheduleTestList'", RecyclerView.class);
    target.scheduleLayout = Utils.findRequiredViewAsType(source, R.id.schedule_layout, "field 'scheduleLayout'", RelativeLayout.class);
    target.noData = Utils.findRequiredViewAsType(source, R.id.no_data, "field 'noData'", TextView.class);
    view = Utils.findRequiredView(source, R.id.self_assessment, "field 'selfAssessment' and method 'onViewClicked'");
    target.selfAssessment = Utils.castView(view, R.id.self_assessment, "field 'selfAssessment'", Button.class);
    selfAssessmentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ScheduleListFragment target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backBtn = null;
    target.scheduleTestList = null;
    target.scheduleLayout = null;
    target.noData = null;
    target.selfAssessment = null;

    backBtnView.setOnClickListener(null);
    backBtnView = null;
    selfAssessmentView.setOnClickListener(null);
    selfAssessmentView = null;
  }
}
