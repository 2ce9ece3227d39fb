/*
 * A screen that checks one email address locally and posts it to the ForgotPassword endpoint,
 * acting as its own ApiCallbacks target. The submit handler validates the field, hides the
 * keyboard and sends {"Email": text}. onSuccess reads the reply's Message and IsSuccess and shows
 * either a dialog that closes the screen or a snackbar. onError shows a fixed server-error
 * snackbar. forgotLayout anchors every snackbar, so it is looked up in onCreate before any click
 * can fire.
 */
package com.welraro.consultant.forgot_password.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.welraro.consultant.R;
import com.welraro.consultant.utility.BaseActivity;
import com.welraro.consultant.utility.Utility;
import com.welraro.consultant.webservice.ApiCallbacks;
import com.welraro.consultant.webservice.WebServiceCaller;

/**
 * Opened from the login screen. The user gives the account's email and the server starts a
 * password reset for it; its reply message is shown, and OK returns to the login screen.
 */
public class ForgotPasswordActivity extends BaseActivity implements ApiCallbacks {

    private EditText email;
    private LinearLayout forgotLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_password_activity);
        email = findViewById(R.id.email);
        forgotLayout = findViewById(R.id.forgot_layout);
        View backBtn = findViewById(R.id.backBtn);
        backBtn.setVisibility(View.VISIBLE);
        // Closes this screen without setting a result.
        backBtn.setOnClickListener(v -> finish());
        findViewById(R.id.submit).setOnClickListener(v -> {
            // Same checks, in the same order, as the login form's email.
            String text = email.getText().toString();
            // An empty field gets its own message before the format check, so isValidEmail never
            // sees an empty string.
            if (TextUtils.isEmpty(text)) {
                Snackbar.make(forgotLayout, R.string.email_valid, Snackbar.LENGTH_LONG).show();
            } else if (!Utility.isValidEmail(text)) {
                Snackbar.make(forgotLayout, R.string.email_format, Snackbar.LENGTH_LONG).show();
            } else {
                Utility.hideKeyboard(this);
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("Email", text);
                // The activity is passed both as the context and as the callback, so the reply
                // comes back to onSuccess or onError on this same instance.
                WebServiceCaller.CallWebApi(jsonObject, "Api/Consultant/ForgotPassword", this, this);
            }
        });
    }

    @Override
    public void onSuccess(JsonObject result, String apiName) {
        // Message is read before IsSuccess is checked, so every reply that reaches here needs both
        // keys. JsonObject.get returns null for a missing key, and the getAs call on that null
        // throws.
        String message = result.get("Message").getAsString();
        if (result.get("IsSuccess").getAsBoolean()) {
            // setCancelable(false) leaves OK as the only way out of the dialog, and OK finishes
            // the screen.
            new AlertDialog.Builder(this)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.reg_ok, (dialog, which) -> finish())
                    .show();
        } else {
            Snackbar.make(forgotLayout, message, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onError(JsonObject error, String apiName) {
        // The error body and the api name are not used, so every failure shows the same string.
        Snackbar.make(forgotLayout, R.string.notify_archives_server_error, Snackbar.LENGTH_LONG).show();
    }
}
