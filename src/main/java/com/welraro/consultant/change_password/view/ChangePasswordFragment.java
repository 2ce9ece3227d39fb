/*
 * Checks that both password fields are filled, then sends them with the stored token's auth
 * header. The response decides between a toast with a return to My account and a snackbar that
 * leaves the form. The back button, the hardware back key and a successful change all return
 * through back().
 */
package com.welraro.consultant.change_password.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.welraro.consultant.R;
import com.welraro.consultant.database.PreferenceHelper;
import com.welraro.consultant.login.model.TokenResponse;
import com.welraro.consultant.my_account.view.MyAccount;
import com.welraro.consultant.utility.HelperActivity;
import com.welraro.consultant.utility.Utility;
import com.welraro.consultant.webservice.ApiCallbacks;
import com.welraro.consultant.webservice.WebServiceCaller;

/**
 * Opened from My account. Sends the current and the new password; the server checks the current
 * one and stores the new one, which the next log-in then needs.
 */
public class ChangePasswordFragment extends Fragment implements ApiCallbacks {

    private Activity context;
    private View rootView;
    private EditText oldPassword;
    private EditText newPassword;

    public static ChangePasswordFragment newInstance() {
        return new ChangePasswordFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_change_password, container, false);
        context = getActivity();
        oldPassword = rootView.findViewById(R.id.old_password);
        newPassword = rootView.findViewById(R.id.new_password);
        View backBtn = rootView.findViewById(R.id.backBtn);
        backBtn.setVisibility(View.VISIBLE);
        // Back replaces this fragment with a new MyAccount rather than popping a back stack.
        backBtn.setOnClickListener(v -> back());
        rootView.findViewById(R.id.submit).setOnClickListener(v -> {
            // Old is checked before new, and only for emptiness: a single space counts as filled.
            if (TextUtils.isEmpty(oldPassword.getText().toString())) {
                Snackbar.make(rootView, R.string.cp_old_password_valid, Snackbar.LENGTH_LONG).show();
            } else if (TextUtils.isEmpty(newPassword.getText().toString())) {
                Snackbar.make(rootView, R.string.cp_new_password_valid, Snackbar.LENGTH_LONG).show();
            } else {
                // The keyboard is hidden before the request, so it doesn't cover the snackbar
                // shown with the response.
                Utility.hideKeyboard(context);
                callChangePasswordApi();
            }
        });
        return rootView;
    }

    private void callChangePasswordApi() {
        // With no saved token nothing is sent and no message appears.
        TokenResponse tokenResponse = PreferenceHelper.getPreferenceObjectJson(context, "TOKEN_RESPONSE", TokenResponse.class);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("OldPassword", oldPassword.getText().toString());
        jsonObject.addProperty("NewPassword", newPassword.getText().toString());
        if (tokenResponse != null) {
            // The header is token type and access token joined by a space, e.g. "Bearer abc".
            WebServiceCaller.callWebApiWithAuthHeaderL(tokenResponse.getTokenType() + " " + tokenResponse.getAccessToken(),
                    jsonObject, "Api/Consultant/ChangePassword", (HelperActivity) context, this);
        }
    }

    @Override
    public void onSuccess(JsonObject jsonObject, String url) {
        // Both Message and IsSuccess are read as present fields of every successful response.
        String message = jsonObject.get("Message").getAsString();
        if (jsonObject.get("IsSuccess").getAsBoolean()) {
            // A toast is used because back() replaces this view at once, and a snackbar on
            // rootView would go with it.
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            back();
        } else {
            Snackbar.make(rootView, message, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onError(JsonObject jsonObject, String url) {
        // The response body is ignored and a fixed server-error string is shown.
        Snackbar.make(rootView, R.string.notify_archives_server_error, Snackbar.LENGTH_LONG).show();
    }

    private void back() {
        getFragmentManager().beginTransaction().replace(R.id.fragment_container, MyAccount.newInstance()).commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back returns to My account, as the back button does.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        // Only ACTION_UP is handled, so one press triggers back() once.
        getView().setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                back();
                return true;
            }
            return false;
        });
    }
}
