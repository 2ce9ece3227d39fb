/*
 * Connects the MyAccount fragment to its inflated layout. The constructor looks up each view by id
 * under the given root and stores it in the fragment's matching field. It also points eight views
 * at the fragment's single onViewClicked(View) handler, which tells them apart by the view passed
 * in. The clickable views are kept here so unbind can detach their listeners. The constructor must
 * run after the layout is inflated and before any bound field is read. unbind works once; a second
 * call throws.
 */
package com.welraro.consultant.my_account.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatSpinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welraro.consultant.R;
import com.welraro.consultant.font.TextViewRobotoRegular;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Binds the nineteen views of fragment_profile into MyAccount and routes the eight tappable ones
 * to onViewClicked; unbind reverses both.
 */
public class MyAccount_ViewBinding implements Unbinder {
    /**
     * Held until unbind. Setting it to null is what marks the bindings as cleared.
     */
    private MyAccount target;

    /**
     * The clickable views are kept only so unbind can clear their listeners.
     */
    private View editClickView;
    private View profileImageClickView;
    private View supportClickView;
    private View changePasswordClickView;
    private View tcClickView;
    private View aboutUsClickView;
    private View signOutClickView;
    private View assessmentRequestsClickView;

    /**
     * Runs on the main thread because it touches views and sets listeners. source is the root of
     * the inflated layout, and every lookup below searches beneath it.
     */
    @UiThread
    public MyAccount_ViewBinding(final MyAccount target, View source) {
        this.target = target;

        // Reused for each view that needs both a field and a listener: it is found as a plain
        // View, then cast for the field, then given the listener.
        View view;
        // A required lookup throws if the id is missing from the layout or has another type.
        view = Utils.findRequiredView(source, R.id.edit, "field 'editAccount' and method 'onViewClicked'");
        // castView throws with the given description if the view is not a TextView. A layout
        // change to another widget type therefore fails here at bind time, not later at first use.
        target.editAccount = Utils.castView(view, R.id.edit, "field 'editAccount'", TextView.class);
        editClickView = view;
        // A debounced listener drops further debounced clicks until a runnable it posts to the
        // main thread has run, so a rapid double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Views that are not clickable are found and typed in one call. They get no listener and
        // need no stored reference here.
        target.accountLayout = Utils.findRequiredViewAsType(source, R.id.account_layout, "field 'accountLayout'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.profile_image, "field 'profileImage' and method 'onViewClicked'");
        target.profileImage = Utils.castView(view, R.id.profile_image, "field 'profileImage'", CircleImageView.class);
        profileImageClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.backBtn = Utils.findRequiredViewAsType(source, R.id.backBtn, "field 'backBtn'", ImageView.class);
        target.headerText = Utils.findRequiredViewAsType(source, R.id.header_text, "field 'headerText'", TextView.class);
        target.addNotesImage = Utils.findRequiredViewAsType(source, R.id.add_notes, "field 'addNotesImage'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.add_account_support, "field 'support' and method 'onViewClicked'");
        target.support = Utils.castView(view, R.id.add_account_support, "field 'support'", Button.class);
        supportClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.change_password, "field 'changePassword' and method 'onViewClicked'");
        target.changePassword = Utils.castView(view, R.id.change_password, "field 'changePassword'", Button.class);
        changePasswordClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tc, "field 'tc' and method 'onViewClicked'");
        target.tc = Utils.castView(view, R.id.tc, "field 'tc'", TextView.class);
        tcClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.about_us, "field 'aboutUs' and method 'onViewClicked'");
        target.aboutUs = Utils.castView(view, R.id.about_us, "field 'aboutUs'", TextView.class);
        aboutUsClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.sign_out, "field 'signOut' and method 'onViewClicked'");
        target.signOut = Utils.castView(view, R.id.sign_out, "field 'signOut'", Button.class);
        signOutClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The requests row has no field on the fragment and is looked up only to get the listener.
        // It therefore appears in unbind's listener cleanup but not in the field nulling.
        view = Utils.findRequiredView(source, R.id.assessment_requests, "method 'onViewClicked'");
        assessmentRequestsClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.firstName = Utils.findRequiredViewAsType(source, R.id.first_name, "field 'firstName'", EditText.class);
        target.lastName = Utils.findRequiredViewAsType(source, R.id.last_name, "field 'lastName'", EditText.class);
        target.appVersion = Utils.findRequiredViewAsType(source, R.id.app_version, "field 'appVersion'", TextView.class);
        target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", EditText.class);
        target.contactNumber = Utils.findRequiredViewAsType(source, R.id.contact, "field 'contactNumber'", EditText.class);
        target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", EditText.class);
        // This is a custom text view type, and the lookup throws if the layout puts a different
        // class at this id.
        target.groundManId = Utils.findRequiredViewAsType(source, R.id.groundManId, "field 'groundManId'", TextViewRobotoRegular.class);
        target.venueListSpinner = Utils.findRequiredViewAsType(source, R.id.venue_list_spinner, "field 'venueListSpinner'", AppCompatSpinner.class);
    }

    @Override
    public void unbind() {
        // Copied to a local before this.target is cleared, so the field nulling below can still
        // reach the fragment.
        MyAccount target = this.target;
        // A second unbind fails here with a clear message instead of reaching the click views
        // below, which are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fragment's fields lets the old view tree be collected while the fragment
        // object itself lives on.
        target.editAccount = null;
        target.accountLayout = null;
        target.profileImage = null;
        target.backBtn = null;
        target.headerText = null;
        target.addNotesImage = null;
        target.support = null;
        target.changePassword = null;
        target.tc = null;
        target.aboutUs = null;
        target.signOut = null;
        target.firstName = null;
        target.lastName = null;
        target.appVersion = null;
        target.email = null;
        target.contactNumber = null;
        target.address = null;
        target.groundManId = null;
        target.venueListSpinner = null;

        // Removing the listeners drops each view's reference to the fragment.
        editClickView.setOnClickListener(null);
        editClickView = null;
        profileImageClickView.setOnClickListener(null);
        profileImageClickView = null;
        supportClickView.setOnClickListener(null);
        supportClickView = null;
        changePasswordClickView.setOnClickListener(null);
        changePasswordClickView = null;
        tcClickView.setOnClickListener(null);
        tcClickView = null;
        aboutUsClickView.setOnClickListener(null);
        aboutUsClickView = null;
        signOutClickView.setOnClickListener(null);
        signOutClickView = null;
        assessmentRequestsClickView.setOnClickListener(null);
        assessmentRequestsClickView = null;
    }
}
