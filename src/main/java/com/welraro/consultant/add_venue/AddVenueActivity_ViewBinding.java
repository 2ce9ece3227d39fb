/*
 * Binds AddVenueActivity's fields to views found by id under one source view, and hangs one
 * debounced listener on each of three views, all calling onViewClicked. The binder keeps the
 * activity and those three views until unbind. unbind clears the fields and listeners, and it may
 * run only once.
 */
package com.welraro.consultant.add_venue;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatSpinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welraro.consultant.R;
import com.welraro.consultant.font.ButtonRegular;
import com.welraro.consultant.font.EditTextRobotoRegular;
import com.welraro.consultant.font.TextViewRobotoMedium;
import com.welraro.consultant.font.TextViewRobotoRegular;

/**
 * Assigns the activity's views by id and routes clicks on location, upload and submit to
 * onViewClicked.
 */
public class AddVenueActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null means already unbound.
   */
  private AddVenueActivity target;

  /**
   * These three keep the views that carry listeners so unbind can detach them.
   */
  private View upload_docClick;
  private View tvlocationClick;
  private View submitClick;

  @UiThread
  public AddVenueActivity_ViewBinding(AddVenueActivity target) {
    // Uses the window's decor view as the source, so ids are looked up across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddVenueActivity_ViewBinding(final AddVenueActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws an exception naming the field if the id is missing or the view has
    // another type, so a layout change fails at bind time rather than later.
    target.addNotes = Utils.findRequiredViewAsType(source, R.id.add_notes, "field 'addNotes'", ImageView.class);
    target.headerIcon = Utils.findRequiredViewAsType(source, R.id.header_icon, "field 'headerIcon'", ImageView.class);
    target.edit = Utils.findRequiredViewAsType(source, R.id.edit, "field 'edit'", TextViewRobotoRegular.class);
    target.arrow = Utils.findRequiredViewAsType(source, R.id.arrow, "field 'arrow'", ImageView.class);
    target.headerText = Utils.findRequiredViewAsType(source, R.id.header_text, "field 'headerText'", TextViewRobotoMedium.class);
    target.drawerMenu = Utils.findRequiredViewAsType(source, R.id.drawer_menu, "field 'drawerMenu'", RelativeLayout.class);
    target.parentHeader = Utils.findRequiredViewAsType(source, R.id.parent_header, "field 'parentHeader'", RelativeLayout.class);
    target.venueName = Utils.findRequiredViewAsType(source, R.id.venue_name, "field 'venueName'", EditTextRobotoRegular.class);
    target.fieldSize = Utils.findRequiredViewAsType(source, R.id.field_size, "field 'fieldSize'", EditTextRobotoRegular.class);
    target.capacity = Utils.findRequiredViewAsType(source, R.id.capacity, "field 'capacity'", EditTextRobotoRegular.class);
    target.constructionType = Utils.findRequiredViewAsType(source, R.id.construction_type, "field 'constructionType'", AppCompatSpinner.class);
    target.typeGrass = Utils.findRequiredViewAsType(source, R.id.typeGrass, "field 'typeGrass'", EditText.class);
    target.typeOfSport = Utils.findRequiredViewAsType(source, R.id.type_of_sport, "field 'typeOfSport'", EditTextRobotoRegular.class);
    target.contractorRenovation = Utils.findRequiredViewAsType(source, R.id.contractor_renovation, "field 'contractorRenovation'", EditTextRobotoRegular.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", EditTextRobotoRegular.class);
    // Found as a plain View first because the same view is both cast into the field and given the
    // listener.
    view = Utils.findRequiredView(source, R.id.upload_doc, "field 'upload_doc' and method 'onViewClicked'");
    target.upload_doc = Utils.castView(view, R.id.upload_doc, "field 'upload_doc'", Button.class);
    upload_docClick = view;
    // ButterKnife's debouncing listener drops a click that arrives while an earlier debounced
    // click is still pending on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the clicked view itself, so one handler serves all three views.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvlocation, "field 'tvlocation' and method 'onViewClicked'");
    target.tvlocation = Utils.castView(view, R.id.tvlocation, "field 'tvlocation'", RelativeLayout.class);
    tvlocationClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", EditTextRobotoRegular.class);
    target.cityName = Utils.findRequiredViewAsType(source, R.id.city_name, "field 'cityName'", EditTextRobotoRegular.class);
    target.country = Utils.findRequiredViewAsType(source, R.id.country, "field 'country'", AppCompatSpinner.class);
    target.hemisphere = Utils.findRequiredViewAsType(source, R.id.hemisphere, "field 'hemisphere'", AppCompatSpinner.class);
    view = Utils.findRequiredView(source, R.id.submit, "field 'submit' and method 'onViewClicked'");
    target.submit = Utils.castView(view, R.id.submit, "field 'submit'", ButtonRegular.class);
    submitClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.backBtn = Utils.findRequiredViewAsType(source, R.id.backBtn, "field 'backBtn'", ImageView.class);
    target.leftBtn = Utils.findRequiredViewAsType(source, R.id.leftBtn, "field 'leftBtn'", ImageView.class);
    target.addVenueLayout = Utils.findRequiredViewAsType(source, R.id.add_venue_layout, "field 'addVenueLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddVenueActivity target = this.target;
    // A second unbind throws instead of failing on the null fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a repeat call is detected even if the steps below throw.
    this.target = null;

    // Fields are nulled so the activity no longer holds its views after unbind.
    target.addNotes = null;
    target.headerIcon = null;
    target.edit = null;
    target.arrow = null;
    target.headerText = null;
    target.drawerMenu = null;
    target.parentHeader = null;
    target.venueName = null;
    target.fieldSize = null;
    target.capacity = null;
    target.constructionType = null;
    target.typeGrass = null;
    target.typeOfSport = null;
    target.contractorRenovation = null;
    target.description = null;
    target.upload_doc = null;
    target.tvlocation = null;
    target.address = null;
    target.cityName = null;
    target.country = null;
    target.hemisphere = null;
    target.submit = null;
    target.backBtn = null;
    target.leftBtn = null;
    target.addVenueLayout = null;

    // The anonymous listeners capture target, so they are removed to keep the views from holding
    // the activity.
    upload_docClick.setOnClickListener(null);
    upload_docClick = null;
    tvlocationClick.setOnClickListener(null);
    tvlocationClick = null;
    submitClick.setOnClickListener(null);
    submitClick = null;
  }
}
