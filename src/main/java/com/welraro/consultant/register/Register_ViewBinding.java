/*
 * Connects Register's annotated fields to the views in its layout and routes clicks on four of
 * them to Register.onViewClicked, then undoes all of it in unbind. The constructor looks up each
 * view by ID under the given root and fails when a required view is missing or has the wrong type.
 * It keeps the clickable views in fields so unbind can detach their listeners.
 */
package com.welraro.consultant.register;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welraro.consultant.R;

public class Register_ViewBinding implements Unbinder {
  private Register target;

  private View backBtnView;
  private View registerImageView;
  private View registerView;
  private View registerLayoutView;

  /**
   * Uses the window's decor view as the root, so the layout must already be set, as Register does
   * with setContentView before it binds.
   */
  public Register_ViewBinding(Register target) {
    this(target, target.getWindow().getDecorView());
  }

  public Register_ViewBinding(final Register target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.backBtn, "field 'backBtn' and method 'onViewClicked'");
    target.backBtn = Utils.castView(view, R.id.backBtn, "field 'backBtn'", ImageView.class);
    backBtnView = view;
    // DebouncingOnClickListener ignores a click that comes right after another, so a quick double
    // tap calls onViewClicked once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views with no click handling are found and cast in one step, since no reference to them is
    // kept here.
    target.headerText = Utils.findRequiredViewAsType(source, R.id.header_text, "field 'headerText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.register_image, "field 'registerImage' and method 'onViewClicked'");
    target.registerImage = Utils.castView(view, R.id.register_image, "field 'registerImage'", ImageView.class);
    registerImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.firstName = Utils.findRequiredViewAsType(source, R.id.first_name, "field 'firstName'", EditText.class);
    target.lastName = Utils.findRequiredViewAsType(source, R.id.last_name, "field 'lastName'", EditText.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", EditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    target.mobileNum = Utils.findRequiredViewAsType(source, R.id.mobile_num, "field 'mobileNum'", EditText.class);
    view = Utils.findRequiredView(source, R.id.register, "field 'registerButton' and method 'onViewClicked'");
    target.registerButton = Utils.castView(view, R.id.register, "field 'registerButton'", Button.class);
    registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.register_layout, "field 'registerLayout' and method 'onViewClicked'");
    target.registerLayout = Utils.castView(view, R.id.register_layout, "field 'registerLayout'", LinearLayout.class);
    registerLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    Register target = this.target;
    // Clearing target first makes a second unbind throw instead of running the clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backBtn = null;
    target.headerText = null;
    target.registerImage = null;
    target.firstName = null;
    target.lastName = null;
    target.email = null;
    target.password = null;
    target.mobileNum = null;
    target.registerButton = null;
    target.registerLayout = null;

    // Listeners are removed from the stored views so that, after unbinding, those views no longer
    // hold a reference to the Register instance.
    backBtnView.setOnClickListener(null);
    backBtnView = null;
    registerImageView.setOnClickListener(null);
    registerImageView = null;
    registerView.setOnClickListener(null);
    registerView = null;
    registerLayoutView.setOnClickListener(null);
    registerLayoutView = null;
  }
}
