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

/**
 * Fills the activity's seven view fields and sends clicks on five of them to onClick; unbind
 * reverses both.
 */
public class LoginActivity_ViewBinding implements Unbinder {
    private LoginActivity target;

    private View view7f09021f;
    private View view7f090186;
    private View view7f0902da;
    private View view7f090220;
    private View view7f09005e;

    public LoginActivity_ViewBinding(LoginActivity target) {
        // Looks views up from the window's decor view, so this must run after setContentView.
        this(target, target.getWindow().getDecorView());
    }

    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        View view;
        // A required lookup throws if the id is absent or the view is the wrong type, naming the
        // field in the message.
        target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", EditText.class);
        target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
        view = Utils.findRequiredView(source, R.id.login, "field 'login' and method 'onClick'");
        target.login = Utils.castView(view, R.id.login, "field 'login'", Button.class);
        // Each clickable view is kept so unbind can detach its listener.
        view7f09021f = view;
        // Every listener passes the clicked view to onClick, which identifies it by reference.
        // Debouncing drops rapid repeat clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.forgot_password, "field 'forgotPassword' and method 'onClick'");
        target.forgotPassword = Utils.castView(view, R.id.forgot_password, "field 'forgotPassword'", TextView.class);
        view7f090186 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.register, "field 'registerButton' and method 'onClick'");
        target.registerButton = Utils.castView(view, R.id.register, "field 'registerButton'", TextView.class);
        view7f0902da = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.login_layout, "field 'loginLayout' and method 'onClick'");
        target.loginLayout = Utils.castView(view, R.id.login_layout, "field 'loginLayout'", RelativeLayout.class);
        view7f090220 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.admin_login, "field 'adminLogin' and method 'onClick'");
        target.adminLogin = Utils.castView(view, R.id.admin_login, "field 'adminLogin'", TextView.class);
        view7f09005e = view;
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
        // Unbinding twice throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.email = null;
        target.password = null;
        target.login = null;
        target.forgotPassword = null;
        target.registerButton = null;
        target.loginLayout = null;
        target.adminLogin = null;

        // Removing the listeners stops the views from holding the activity.
        view7f09021f.setOnClickListener(null);
        view7f09021f = null;
        view7f090186.setOnClickListener(null);
        view7f090186 = null;
        view7f0902da.setOnClickListener(null);
        view7f0902da = null;
        view7f090220.setOnClickListener(null);
        view7f090220 = null;
        view7f09005e.setOnClickListener(null);
        view7f09005e = null;
    }
}
