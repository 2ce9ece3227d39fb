/*
 * Signs a user in with two calls in a row. Once the email and password pass isValid, callTokenApi
 * posts them form-encoded as the token call. When that call succeeds, onSuccess saves the response
 * and callLoginApi sends the device token with an authorization header built from it. When the
 * Api/Consultant/Login call succeeds, onSuccess stores the Firestore collection path and the raw
 * response, then leaves for DashboardActivity. On start the activity creates two notification
 * channels and copies the device token into WebUrlConstants.DEVICE_TOKEN.
 */
package com.welraro.consultant.login.view;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.welraro.consultant.R;
import com.welraro.consultant.dashboard.view.DashboardActivity;
import com.welraro.consultant.database.PreferenceHelper;
import com.welraro.consultant.forgot_password.view.ForgotPasswordActivity;
import com.welraro.consultant.login.model.LoginResponse;
import com.welraro.consultant.login.model.TokenResponse;
import com.welraro.consultant.register.Register;
import com.welraro.consultant.utility.BaseActivity;
import com.welraro.consultant.utility.Utility;
import com.welraro.consultant.webservice.ApiCallbacks;
import com.welraro.consultant.webservice.WebServiceCaller;
import com.welraro.consultant.webservice.WebUrlConstants;

public class LoginActivity extends BaseActivity implements ApiCallbacks {
    /**
     * Static, so every instance shares it; this class only ever sets it to false, in onDestroy.
     */
    public static boolean isAppRunning;
    private Activity context;
    /**
     * Device push token, read once in onCreate and sent as DeviceToken in the login request;
     * getToken returns null if no token has been issued yet.
     */
    private String refreshedToken;
    @BindView(R.id.email)
    EditText email;
    @BindView(R.id.password)
    EditText password;
    @BindView(R.id.login)
    Button login;
    @BindView(R.id.forgot_password)
    TextView forgotPassword;
    @BindView(R.id.register)
    TextView registerButton;
    @BindView(R.id.login_layout)
    RelativeLayout loginLayout;
    @BindView(R.id.admin_login)
    TextView adminLogin;
    private View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        ButterKnife.bind(this);
        context = this;
        callNotifications();
        refreshedToken = FirebaseInstanceId.getInstance().getToken();
        WebUrlConstants.DEVICE_TOKEN = refreshedToken;
    }

    private void callNotifications() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // NotificationChannel exists only from API 26, so on older devices this method does
        // nothing. Creating a channel whose id already exists only updates its name and
        // description, so running this on every launch does not make duplicates.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel1 = new NotificationChannel("1", "Channel 1", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel1.setDescription("This is BNT");
            notificationChannel1.setLightColor(Color.RED);
            notificationChannel1.enableVibration(true);
            notificationChannel1.setShowBadge(true);
            notificationManager.createNotificationChannel(notificationChannel1);

            // Channel 2 uses IMPORTANCE_MIN and posts quietly, with no sound or peek, unlike
            // channel 1 at HIGH.
            NotificationChannel notificationChannel2 = new NotificationChannel("2", "Channel 2", NotificationManager.IMPORTANCE_MIN);
            notificationChannel2.setDescription("This is bTV");
            notificationChannel2.setLightColor(Color.RED);
            notificationChannel2.enableVibration(true);
            notificationChannel2.setShowBadge(true);
            notificationManager.createNotificationChannel(notificationChannel2);
        }
    }

    @OnClick({R.id.login, R.id.forgot_password, R.id.register, R.id.login_layout, R.id.admin_login})
    public void onClick(View view) {
        // The branches are separate ifs, but each field holds a different view, so any tap matches
        // at most one of them.
        if (view == login) {
            if (isValid()) {
                Utility.hideKeyboard(context);
                // The button starts only the token call; the Consultant/Login call follows later
                // from onSuccess.
                callTokenApi();
            }
        }
        if (view == forgotPassword) {
            Intent forgotPass = new Intent(this, ForgotPasswordActivity.class);
            startActivity(forgotPass);
        }
        if (view == registerButton) {
            Intent register = new Intent(this, Register.class);
            startActivity(register);
        }
        if (view == loginLayout) {
            Utility.hideKeyboard(context);
        }
        if (view == adminLogin) {
            Intent navigate = new Intent(Intent.ACTION_VIEW, Uri.parse("https://admin-portal.example/Account/Login"));
            startActivity(navigate);
        }
    }

    private void callTokenApi() {
        // Sends the email, the password and the grant type "password". The result comes back under
        // the apiName "token", which onSuccess matches.
        WebServiceCaller.CallWebApiFormUrlEncoded("token", email.getText().toString(), password.getText().toString(), "password", (BaseActivity) context, this);
    }

    /**
     * Checks run in order and stop at the first failure, showing one Snackbar. For example, an
     * empty email shows email_valid even when the password is empty as well, and the password is
     * checked only after the email has a valid format.
     */
    private boolean isValid() {
        if (TextUtils.isEmpty(email.getText().toString())) {
            Snackbar.make(loginLayout, context.getResources().getString(R.string.email_valid), Snackbar.LENGTH_LONG).show();
            return false;
        } else {
            if (!Utility.isValidEmail(email.getText().toString())) {
                Snackbar.make(loginLayout, context.getResources().getString(R.string.email_format), Snackbar.LENGTH_LONG).show();
                return false;
            }
        }
        if (TextUtils.isEmpty(password.getText().toString())) {
            Snackbar.make(loginLayout, context.getResources().getString(R.string.password_valid), Snackbar.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    @Override
    public void onSuccess(JsonObject result, String apiName) {
        // An exception from parsing, from the response getters or from the preference writes is
        // caught and printed, and no message is shown, so the user stays on this screen.
        try {
            switch (apiName) {
                case "token":
                    TokenResponse response = new Gson().fromJson(result, TokenResponse.class);
                    // Only a response that carries an access token leads on to the login call;
                    // without one, nothing further happens.
                    if (response.getAccessToken() != null) {
                        saveTokenResponseObject(result);
                    }
                    break;
                case "Api/Consultant/Login":
                    LoginResponse loginResponse = new Gson().fromJson(result, LoginResponse.class);
                    if (loginResponse.getIsSuccess()) {
                        PreferenceHelper.setPreferenceObject(context, loginResponse.getData().getFirestoreCollectionPath().toString(), "FIRESTORE_ID");
                        PreferenceHelper.setPreferenceObject(context, result.toString(), "LOGIN_RESPONSE");
                        // finish only schedules the close, so the next line still runs, and this
                        // activity does not stay on the back stack behind the dashboard.
                        context.finish();
                        ((BaseActivity) context).goOtherActivityFinish(context, DashboardActivity.class);
                    } else {
                        Snackbar.make(loginLayout, R.string.login_incorrect, Snackbar.LENGTH_LONG).show();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(JsonObject error, String apiName) {
        try {
            // Any failure, whether of the token call or the login call, shows the same
            // login_incorrect message.
            Snackbar.make(loginLayout, R.string.login_incorrect, Snackbar.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveTokenResponseObject(JsonObject jsonObject) {
        // Parses the JSON a second time to get the token type and access token. The whole JSON is
        // saved as TOKEN_RESPONSE before the login call goes out.
        TokenResponse token = new Gson().fromJson(jsonObject, TokenResponse.class);
        String accessToken = token.getAccessToken();
        String tokenType = token.getTokenType();
        PreferenceHelper.setPreferenceObject(context, jsonObject.toString(), "TOKEN_RESPONSE");
        callLoginApi(accessToken, tokenType);
    }

    private void callLoginApi(String accessToken, String tokenType) {
        JsonObject loginRequestObj = new JsonObject();
        loginRequestObj.addProperty("DeviceToken", refreshedToken);
        loginRequestObj.addProperty("DeviceType", "Android");
        // The header value is the token type, a space, then the access token; type "Bearer" and
        // token "abc" give "Bearer abc". A null access token skips the call.
        if (accessToken != null)
            WebServiceCaller.callWebApiWithAuthHeader(tokenType + " " + accessToken, loginRequestObj, "Api/Consultant/Login", (BaseActivity) context, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isAppRunning = false;
    }
}
