/*
 * Wires one VenueListFragment to the views of an inflated layout. The constructor looks up six
 * views by id, stores each in a field of the fragment, and attaches a click listener to three of
 * them. All three listeners call the same onViewClicked(View), so the fragment must tell them
 * apart by the view it receives. unbind undoes the work and may run only once; the fragment must
 * not use these fields after it.
 */
package com.welraro.consultant.extra_work.getvenue;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welraro.consultant.R;
import com.welraro.consultant.font.TextViewRobotoMedium;

/**
 * Assigns the fragment's views by id and routes clicks on add venue, back and submit to
 * onViewClicked.
 */
public class VenueListFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value marks the binding as already
   * released.
   */
  private VenueListFragment target;

  /**
   * The clickable views are kept here, apart from the fragment's fields, because unbind nulls
   * those fields before it removes the listeners.
   */
  private View addVenueClick;
  private View backBtnClick;
  private View submitClick;

  @UiThread
  public VenueListFragment_ViewBinding(final VenueListFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not a TextViewRobotoMedium,
    // so a layout mismatch fails at bind time rather than later through a null field.
    target.headerText = Utils.findRequiredViewAsType(source, R.id.header_text, "field 'headerText'", TextViewRobotoMedium.class);
    view = Utils.findRequiredView(source, R.id.add_venue, "field 'addVenue' and method 'onViewClicked'");
    target.addVenue = Utils.castView(view, R.id.add_venue, "field 'addVenue'", TextView.class);
    addVenueClick = view;
    // The debouncing listener ignores further clicks until its posted re-enable runs on the main
    // thread, so a quick double tap gives one onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.backBtn, "field 'backBtn' and method 'onViewClicked'");
    target.backBtn = Utils.castView(view, R.id.backBtn, "field 'backBtn'", ImageView.class);
    backBtnClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.venueListText = Utils.findRequiredViewAsType(source, R.id.venu_list, "field 'venueListText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.submit, "field 'submit' and method 'onViewClicked'");
    target.submit = Utils.castView(view, R.id.submit, "field 'submit'", Button.class);
    submitClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.venueLayout = Utils.findRequiredViewAsType(source, R.id.venue_layoutMain, "field 'venueLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VenueListFragment target = this.target;
    // A second call finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerText = null;
    target.addVenue = null;
    target.backBtn = null;
    target.venueListText = null;
    target.submit = null;
    target.venueLayout = null;

    // Each anonymous listener captures the fragment, so removing the listeners stops the views
    // from keeping it reachable.
    addVenueClick.setOnClickListener(null);
    addVenueClick = null;
    backBtnClick.setOnClickListener(null);
    backBtnClick = null;
    submitClick.setOnClickListener(null);
    submitClick = null;
  }
}
