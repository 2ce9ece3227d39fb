/*
 * Connects LoginActivity's seven annotated fields to views in its window and sends taps on five of
 * them to onClick. unbind reverses this. For each of the five clickable views it looks up the
 * view, casts it into the field, keeps the raw view and sets a debouncing listener. onClick can
 * tell the taps apart by comparing the tapped view with these same fields.
 */
package com.welraro.consultant.login.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welraro.consultant.R;

public class LoginActivity_ViewBinding implements Unbinder {
    private LoginActivity target;

    private View loginView;
    private View forgotPasswordView;
    private View registerButtonView;
    private View loginLayoutView;
    private View adminLoginView;

    /**
     * Searches the whole window from the decor view, which is the root the activity's
     * ButterKnife.bind(this) binds against.
     */
    public LoginActivity_ViewBinding(LoginActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        View view;
        // A missing view or one of the wrong type raises an exception that names the field.
        target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", EditText.class);
        target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
        view = Utils.findRequiredView(source, R.id.login, "field 'login' and method 'onClick'");
        target.login = Utils.castView(view, R.id.login, "field 'login'", Button.class);
        loginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // p0 is the tapped view, the same object just stored in target.login, so the
                // identity check in onClick matches it.
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.forgot_password, "field 'forgotPassword' and method 'onClick'");
        target.forgotPassword = Utils.castView(view, R.id.forgot_password, "field 'forgotPassword'", TextView.class);
        forgotPasswordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.register, "field 'registerButton' and method 'onClick'");
        target.registerButton = Utils.castView(view, R.id.register, "field 'registerButton'", TextView.class);
        registerButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Giving the background layout a listener lets a tap outside the inputs reach onClick,
        // which hides the keyboard.
        view = Utils.findRequiredView(source, R.id.login_layout, "field 'loginLayout' and method 'onClick'");
        target.loginLayout = Utils.castView(view, R.id.login_layout, "field 'loginLayout'", RelativeLayout.class);
        loginLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.admin_login, "field 'adminLogin' and method 'onClick'");
        target.adminLogin = Utils.castView(view, R.id.admin_login, "field 'adminLogin'", TextView.class);
        adminLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        LoginActivity target = this.target;
        // target is cleared before anything else, so a second unbind throws instead of clearing
        // the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.email = null;
        target.password = null;
        target.login = null;
        target.forgotPassword = null;
        target.registerButton = null;
        target.loginLayout = null;
        target.adminLogin = null;

        // Each listener holds target, so detaching it stops the views from keeping the activity
        // referenced; the kept views are then dropped as well.
        loginView.setOnClickListener(null);
        loginView = null;
        forgotPasswordView.setOnClickListener(null);
        forgotPasswordView = null;
        registerButtonView.setOnClickListener(null);
        registerButtonView = null;
        loginLayoutView.setOnClickListener(null);
        loginLayoutView = null;
        adminLoginView.setOnClickListener(null);
        adminLoginView = null;
    }
}
