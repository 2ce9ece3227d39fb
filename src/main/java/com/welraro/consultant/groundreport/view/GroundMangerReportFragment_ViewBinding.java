/*
 * Binds a GroundMangerReportFragment to its inflated layout. The constructor looks up each
 * required view by id, casts it to the field's class, stores it in the fragment and gives six of
 * those views a debouncing listener that forwards to onViewClicked. It keeps those six views so
 * that unbind() can later detach them. unbind() nulls every field it set and removes the six
 * listeners, and it may run only once per binding. Bind on the UI thread after source holds the
 * layout, and unbind before the fragment drops its views.
 */
package com.welraro.consultant.groundreport.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.CombinedChart;
import com.nex3z.flowlayout.FlowLayout;
import com.welraro.consultant.font.TextViewRobotoBold;
import com.welraro.consultant.font.TextViewRobotoMedium;
import com.welraro.consultant.font.TextViewRobotoRegular;
import com.welraro.consultant.R;

/**
 * Assigns the report summary's views by id and routes clicks on the back button and the five
 * time tabs to onViewClicked.
 */
public class GroundMangerReportFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null here means the bindings are already cleared.
   */
  private GroundMangerReportFragment target;

  /**
   * These six references exist only so unbind can remove the listeners. The fragment itself does
   * not see them.
   */
  private View backBtnClick;
  private View tvLatestClick;
  private View tvMonthClick;
  private View tvYearClick;
  private View tvLifeTimeClick;
  private View tvCurrentClick;

  /**
   * The constructor does the view lookups and attaches listeners, both of which belong on the main
   * thread.
   */
  @UiThread
  public GroundMangerReportFragment_ViewBinding(final GroundMangerReportFragment target, View source) {
    this.target = target;

    View view;
    // If the id is missing from source, findRequiredView throws with this description in its
    // message. A layout without backBtn therefore fails at bind time, not on first use.
    view = Utils.findRequiredView(source, R.id.backBtn, "field 'backBtn' and method 'onViewClicked'");
    // The lookup and the cast are separate here so the same View can be stored and also get a
    // listener. A view of another class throws.
    target.backBtn = Utils.castView(view, R.id.backBtn, "field 'backBtn'", ImageView.class);
    backBtnClick = view;
    // ButterKnife's debounce flag is static and shared by every such listener. A second tap on any
    // bound view before the main thread turns the flag back on is dropped, so a quick double tap
    // calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The same method serves all six views, so onViewClicked has to tell them apart by the
        // View it receives.
        target.onViewClicked(p0);
      }
    });
    // Views without listeners are found and cast in one call. The class given must match the view
    // class in the layout, or binding throws.
    target.headerText = Utils.findRequiredViewAsType(source, R.id.header_text, "field 'headerText'", TextViewRobotoMedium.class);
    target.assessmentDate = Utils.findRequiredViewAsType(source, R.id.assessment_date, "field 'assessmentDate'", TextViewRobotoRegular.class);
    target.tvReportNumber = Utils.findRequiredViewAsType(source, R.id.tvReportNumber, "field 'tvReportNumber'", TextViewRobotoRegular.class);
    target.tvViewResultImage = Utils.findRequiredViewAsType(source, R.id.tvViewResultImage, "field 'tvViewResultImage'", ImageView.class);
    target.tvViewResult = Utils.findRequiredViewAsType(source, R.id.tvViewResult, "field 'tvViewResult'", TextViewRobotoBold.class);
    target.assessmentType = Utils.findRequiredViewAsType(source, R.id.assessment_type, "field 'assessmentType'", TextViewRobotoRegular.class);
    target.headerIcon = Utils.findRequiredViewAsType(source, R.id.header_icon, "field 'headerIcon'", ImageView.class);
    target.leftBtn = Utils.findRequiredViewAsType(source, R.id.leftBtn, "field 'leftBtn'", ImageView.class);
    target.textTempStart = Utils.findRequiredViewAsType(source, R.id.text_temp_start, "field 'textTempStart'", TextViewRobotoRegular.class);
    target.labelHumidity = Utils.findRequiredViewAsType(source, R.id.label_humidity, "field 'labelHumidity'", TextViewRobotoRegular.class);
    target.textHumidityStart = Utils.findRequiredViewAsType(source, R.id.text_humidity_start, "field 'textHumidityStart'", TextViewRobotoRegular.class);
    target.labelTemp = Utils.findRequiredViewAsType(source, R.id.label_temp, "field 'labelTemp'", TextViewRobotoRegular.class);
    target.labelPerception = Utils.findRequiredViewAsType(source, R.id.label_perception, "field 'labelPerception'", TextViewRobotoRegular.class);
    target.textSurfaceCondStart = Utils.findRequiredViewAsType(source, R.id.text_surface_cond_start, "field 'textSurfaceCondStart'", TextViewRobotoRegular.class);
    target.notification = Utils.findRequiredViewAsType(source, R.id.notification, "field 'notification'", ImageView.class);
    target.drawerMenu = Utils.findRequiredViewAsType(source, R.id.drawer_menu, "field 'drawerMenu'", RelativeLayout.class);
    target.parentHeader = Utils.findRequiredViewAsType(source, R.id.parent_header, "field 'parentHeader'", RelativeLayout.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'cardView'", CardView.class);
    target.labelWind = Utils.findRequiredViewAsType(source, R.id.label_wind, "field 'labelWind'", TextViewRobotoRegular.class);
    target.textSurfaceTempStart = Utils.findRequiredViewAsType(source, R.id.text_surface_temp_start, "field 'textSurfaceTempStart'", TextViewRobotoRegular.class);
    target.textPerceptionStart = Utils.findRequiredViewAsType(source, R.id.text_perception_start, "field 'textPerceptionStart'", TextViewRobotoRegular.class);
    target.textWindStart = Utils.findRequiredViewAsType(source, R.id.text_wind_start, "field 'textWindStart'", TextViewRobotoRegular.class);
    target.edit = Utils.findRequiredViewAsType(source, R.id.edit, "field 'edit'", TextViewRobotoRegular.class);
    target.textTempEnd = Utils.findRequiredViewAsType(source, R.id.text_temp_end, "field 'textTempEnd'", TextViewRobotoRegular.class);
    target.textHumidityEnd = Utils.findRequiredViewAsType(source, R.id.text_humidity_end, "field 'textHumidityEnd'", TextViewRobotoRegular.class);
    target.textSurfaceCondEnd = Utils.findRequiredViewAsType(source, R.id.text_surface_cond_end, "field 'textSurfaceCondEnd'", TextViewRobotoRegular.class);
    target.textSurfaceTempEnd = Utils.findRequiredViewAsType(source, R.id.text_surface_temp_end, "field 'textSurfaceTempEnd'", TextViewRobotoRegular.class);
    target.textPerceptionEnd = Utils.findRequiredViewAsType(source, R.id.text_perception_end, "field 'textPerceptionEnd'", TextViewRobotoRegular.class);
    target.textWindEnd = Utils.findRequiredViewAsType(source, R.id.text_wind_end, "field 'textWindEnd'", TextViewRobotoRegular.class);
    // The combined chart the fragment draws the report's rating graph into.
    target.chart = Utils.findRequiredViewAsType(source, R.id.chart, "field 'chart'", CombinedChart.class);
    target.addNotes = Utils.findRequiredViewAsType(source, R.id.add_notes, "field 'addNotes'", ImageView.class);
    target.venueImage = Utils.findRequiredViewAsType(source, R.id.venueImage, "field 'venueImage'", ImageView.class);
    target.venueID = Utils.findRequiredViewAsType(source, R.id.venueID, "field 'venueID'", TextViewRobotoBold.class);
    // The field venueNameTV is found by the id venueName. The id, not the field name, decides
    // which view is bound.
    target.venueNameTV = Utils.findRequiredViewAsType(source, R.id.venueName, "field 'venueNameTV'", TextViewRobotoBold.class);
    target.imgRating = Utils.findRequiredViewAsType(source, R.id.imgRating, "field 'imgRating'", ImageView.class);
    target.tvRating = Utils.findRequiredViewAsType(source, R.id.tvRating, "field 'tvRating'", TextViewRobotoBold.class);
    // Each of the five tabs repeats the back button's steps: a required lookup, a cast, keeping
    // the view for unbind, and a forwarding listener.
    view = Utils.findRequiredView(source, R.id.tvLatest, "field 'tvLatest' and method 'onViewClicked'");
    target.tvLatest = Utils.castView(view, R.id.tvLatest, "field 'tvLatest'", TextView.class);
    tvLatestClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvMonth, "field 'tvMonth' and method 'onViewClicked'");
    target.tvMonth = Utils.castView(view, R.id.tvMonth, "field 'tvMonth'", TextView.class);
    tvMonthClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvYear, "field 'tvYear' and method 'onViewClicked'");
    target.tvYear = Utils.castView(view, R.id.tvYear, "field 'tvYear'", TextView.class);
    tvYearClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvLifeTime, "field 'tvLifeTime' and method 'onViewClicked'");
    target.tvLifeTime = Utils.castView(view, R.id.tvLifeTime, "field 'tvLifeTime'", TextView.class);
    tvLifeTimeClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvCurrent, "field 'tvCurrent' and method 'onViewClicked'");
    target.tvCurrent = Utils.castView(view, R.id.tvCurrent, "field 'tvCurrent'", TextView.class);
    tvCurrentClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.btnMoreDetail = Utils.findRequiredViewAsType(source, R.id.btnMoreDetail, "field 'btnMoreDetail'", TextViewRobotoBold.class);
    // The cast checks this exact FlowLayout class, so the layout must use it for ll_middle.
    target.llMiddle = Utils.findRequiredViewAsType(source, R.id.ll_middle, "field 'llMiddle'", FlowLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroundMangerReportFragment target = this.target;
    // A second call throws rather than passing silently, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding stops holding the fragment; the local copy serves
    // the lines below.
    this.target = null;

    // Every field the constructor set is nulled here, so the fragment must not use these views
    // after unbind. A new binding in the constructor needs a matching line here.
    target.backBtn = null;
    target.headerText = null;
    target.assessmentDate = null;
    target.tvReportNumber = null;
    target.tvViewResultImage = null;
    target.tvViewResult = null;
    target.assessmentType = null;
    target.headerIcon = null;
    target.leftBtn = null;
    target.textTempStart = null;
    target.labelHumidity = null;
    target.textHumidityStart = null;
    target.labelTemp = null;
    target.labelPerception = null;
    target.textSurfaceCondStart = null;
    target.notification = null;
    target.drawerMenu = null;
    target.parentHeader = null;
    target.cardView = null;
    target.labelWind = null;
    target.textSurfaceTempStart = null;
    target.textPerceptionStart = null;
    target.textWindStart = null;
    target.edit = null;
    target.textTempEnd = null;
    target.textHumidityEnd = null;
    target.textSurfaceCondEnd = null;
    target.textSurfaceTempEnd = null;
    target.textPerceptionEnd = null;
    target.textWindEnd = null;
    target.chart = null;
    target.addNotes = null;
    target.venueImage = null;
    target.venueID = null;
    target.venueNameTV = null;
    target.imgRating = null;
    target.tvRating = null;
    target.tvLatest = null;
    target.tvMonth = null;
    target.tvYear = null;
    target.tvLifeTime = null;
    target.tvCurrent = null;
    target.btnMoreDetail = null;
    target.llMiddle = null;

    // Removing each listener drops the anonymous listener and its hold on the fragment before the
    // view reference itself is released.
    backBtnClick.setOnClickListener(null);
    backBtnClick = null;
    tvLatestClick.setOnClickListener(null);
    tvLatestClick = null;
    tvMonthClick.setOnClickListener(null);
    tvMonthClick = null;
    tvYearClick.setOnClickListener(null);
    tvYearClick = null;
    tvLifeTimeClick.setOnClickListener(null);
    tvLifeTimeClick = null;
    tvCurrentClick.setOnClickListener(null);
    tvCurrentClick = null;
  }
}
