/*
 * Looks up each view of the membership screen by id and stores it in the matching field of
 * MemberShipFragment. Taps on pay, backBtn and tvUnsub are routed to the fragment's single
 * onViewClicked. The constructor must run on an inflated layout, because every lookup is required
 * and fails when an id is missing. unbind reverses all of this and may be called once; a second
 * call throws.
 */
package com.welraro.consultant.membership.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welraro.consultant.R;

/**
 * Binds the membership screen's views; pay, backBtn and tvUnsub click through onViewClicked.
 */
public class MemberShipFragment_ViewBinding implements Unbinder {
  private MemberShipFragment target;

  /**
   * The clickable views are kept here as well, so unbind can detach their listeners after it has
   * already nulled the fragment's fields.
   */
  private View viewPay;

  private View viewBackBtn;

  private View viewTvUnsub;

  public MemberShipFragment_ViewBinding(final MemberShipFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException naming the field when the id is absent
    // or the view has a different type.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvExpiry = Utils.findRequiredViewAsType(source, R.id.tvExpiry, "field 'tvExpiry'", TextView.class);
    // The description names both the field and the method, so a failed lookup reports which
    // binding needed the view.
    view = Utils.findRequiredView(source, R.id.pay, "field 'pay' and method 'onViewClicked'");
    target.pay = Utils.castView(view, R.id.pay, "field 'pay'", Button.class);
    viewPay = view;
    // DebouncingOnClickListener ignores further clicks until the first one has been handled, so a
    // double tap on pay reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The clicked view is passed on so onViewClicked can branch on its id.
        target.onViewClicked(clickedView);
      }
    });
    target.parentHeader = Utils.findRequiredViewAsType(source, R.id.parent_header, "field 'parentHeader'", RelativeLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.backBtn, "field 'backBtn' and method 'onViewClicked'");
    target.backBtn = Utils.castView(view, R.id.backBtn, "field 'backBtn'", ImageView.class);
    viewBackBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.membershipLayout = Utils.findRequiredViewAsType(source, R.id.membership_layout, "field 'membershipLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tvUnsub, "field 'tvUnsub' and method 'onViewClicked'");
    target.tvUnsub = Utils.castView(view, R.id.tvUnsub, "field 'tvUnsub'", TextView.class);
    viewTvUnsub = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.currentPlans = Utils.findRequiredViewAsType(source, R.id.current_plans, "field 'currentPlans'", TextView.class);
    target.lableExpires = Utils.findRequiredViewAsType(source, R.id.lableExpires, "field 'lableExpires'", TextView.class);
    target.tvstatus = Utils.findRequiredViewAsType(source, R.id.tvstatus, "field 'tvstatus'", TextView.class);
    target.lableStatus = Utils.findRequiredViewAsType(source, R.id.lableStatus, "field 'lableStatus'", TextView.class);
    // A checkbox with no click binding here; its state is read through the field.
    target.recurring = Utils.findRequiredViewAsType(source, R.id.recurring, "field 'recurring'", AppCompatCheckBox.class);
  }

  @Override
  public void unbind() {
    // Clears this.target before anything else, so a repeated unbind hits the guard and throws
    // instead of clearing twice.
    MemberShipFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the old view tree be collected while the fragment object lives on.
    target.tvName = null;
    target.tvExpiry = null;
    target.pay = null;
    target.parentHeader = null;
    target.recyclerView = null;
    target.backBtn = null;
    target.membershipLayout = null;
    target.tvUnsub = null;
    target.currentPlans = null;
    target.lableExpires = null;
    target.tvstatus = null;
    target.lableStatus = null;
    target.recurring = null;

    // Listeners are removed through the saved views, since the fragment's fields are already null
    // at this point.
    viewPay.setOnClickListener(null);
    viewPay = null;
    viewBackBtn.setOnClickListener(null);
    viewBackBtn = null;
    viewTvUnsub.setOnClickListener(null);
    viewTvUnsub = null;
  }
}
