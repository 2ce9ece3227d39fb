/*
 * Collects a consultant's name, email, password, phone number and an optional camera photo, checks
 * them, and posts them as one JSON object to the registration endpoint. Clicks arrive through
 * onViewClicked: the register button runs isValid before callRegisterApi, and the photo view goes
 * through a permission check into a camera capture. onActivityResult stores the captured thumbnail
 * in byteArrayOfImage for the next request. WebServiceCaller reports back through onSuccess or
 * onError, and a successful response ends in a dialog that opens the login screen.
 */
package com.welraro.consultant.register;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.welraro.consultant.R;
import com.welraro.consultant.database.PreferenceHelper;
import com.welraro.consultant.login.model.TokenResponse;
import com.welraro.consultant.login.view.LoginActivity;
import com.welraro.consultant.utility.BaseActivity;
import com.welraro.consultant.utility.RTPermissionHelper;
import com.welraro.consultant.utility.Utility;
import com.welraro.consultant.webservice.ApiCallbacks;
import com.welraro.consultant.webservice.WebServiceCaller;

import java.io.ByteArrayOutputStream;

public class Register extends BaseActivity implements ApiCallbacks {

    @BindView(R.id.backBtn)
    ImageView backBtn;
    @BindView(R.id.header_text)
    TextView headerText;
    @BindView(R.id.register_image)
    ImageView registerImage;
    @BindView(R.id.first_name)
    EditText firstName;
    @BindView(R.id.last_name)
    EditText lastName;
    @BindView(R.id.email)
    EditText email;
    @BindView(R.id.password)
    EditText password;
    @BindView(R.id.mobile_num)
    EditText mobileNum;
    @BindView(R.id.register)
    Button registerButton;
    @BindView(R.id.register_layout)
    LinearLayout registerLayout;
    private Activity context;
    /**
     * CAMERA is the request code sent with the capture intent; onActivityResult only handles
     * results that come back with this code.
     */
    private int GALLERY = 1, CAMERA = 2;
    /**
     * JPEG bytes of the last captured thumbnail; null until a capture comes back, and each later
     * capture replaces it.
     */
    private byte[] byteArrayOfImage;
    private SharedPreferences permissionStatus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        ButterKnife.bind(this);
        // Kept as the Activity so later calls can cast it to BaseActivity and pass it where an
        // Activity is needed.
        context = this;
        backBtn.setVisibility(View.VISIBLE);

    }

    /**
     * Reads each field's text at call time, so it relies on isValid having just passed. The avatar
     * bytes are added as a Gson JSON tree, and with no photo taken Gson yields a JSON null. This
     * instance is passed as the callback, so the reply comes back to onSuccess or onError here.
     */
    private void callRegisterApi() {
        TokenResponse tokenResponse = PreferenceHelper.getPreferenceObjectJson(context, "TOKEN_RESPONSE", TokenResponse.class);

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("FirstName", firstName.getText().toString());
        jsonObject.addProperty("LastName", lastName.getText().toString());
        jsonObject.addProperty("Email", email.getText().toString());
        jsonObject.addProperty("Password", password.getText().toString());
        jsonObject.add("Avatar", new Gson().toJsonTree(byteArrayOfImage));
        jsonObject.addProperty("PhoneNumber", mobileNum.getText().toString());
        // UserId, Consultant and AvatarUrl are fixed literals, not taken from any input on the
        // form.
        jsonObject.addProperty("UserId", "1");
        jsonObject.addProperty("Consultant", "2");
        jsonObject.addProperty("AvatarUrl", "Mark");
        WebServiceCaller.CallWebApi(jsonObject, "Api/Consultant/Registration", ((BaseActivity) context), Register.this);
    }

    @Override
    public void onSuccess(JsonObject resultJson, String apiName) {
        // The IsSuccess flag in the body picks the branch, so a reply that reaches onSuccess can
        // still end in the failure snackbar.
        RegisterResponse registerResp = new Gson().fromJson(resultJson, RegisterResponse.class);
        if (registerResp.getIsSuccess()) {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.reg_welraro)
                    .setMessage(R.string.reg_successfull)

                    // Specifying a listener allows you to take an action before dismissing the dialog.
                    // The dialog is automatically dismissed when a dialog button is clicked.
                    .setPositiveButton(R.string.reg_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Finishing here takes the form off the back stack before the login
                            // screen is opened.
                            finish();
                            ((BaseActivity) context).goOtherActivityFinish(context, LoginActivity.class);
                        }
                    })
                    .show();
        } else {
            Snackbar.make(registerLayout, resultJson.get("Message").toString(), Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(JsonObject errorJson, String apiName) {
        // If the body has no Message key, get returns null and toString throws; the catch keeps
        // that from ending the screen, and no snackbar is shown.
        try {
            Snackbar.make(registerLayout, errorJson.get("Message").toString(), Snackbar.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One handler serves all four views. Tapping the background layout only hides the keyboard.
     */
    @OnClick({R.id.backBtn, R.id.register_image, R.id.register, R.id.register_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.register_image:
                openCamera();
                break;
            case R.id.register:
                // isValid shows its own snackbar when it fails, so nothing else needs to happen
                // here on false.
                if (isValid())
                    callRegisterApi();
                break;
            case R.id.register_layout:
                Utility.hideKeyboard(context);
                break;
        }
    }

    /**
     * The capture starts at once only when the helper returns false. Otherwise nothing starts
     * here, and onRequestPermissionsResult is the other path that calls takePhotoFromCamera.
     */
    private void openCamera() {
        permissionStatus = context.getSharedPreferences("permissionStatus", MODE_PRIVATE);

        if (!new RTPermissionHelper().getPermissionAllowedForCameraAndLibrary(context)) {
            takePhotoFromCamera();
        }
    }

    private void takePhotoFromCamera() {
        // With no output URI, ACTION_IMAGE_CAPTURE returns only a small thumbnail bitmap under the
        // "data" extra, which onActivityResult reads.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        context.startActivityForResult(intent, CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a cancel is filtered out; any other result code is treated as a finished capture.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        if (requestCode == CAMERA) {
            // The upload bytes are the thumbnail compressed to JPEG at quality 50, while the
            // preview shows the bitmap as it came back.
            Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            thumbnail.compress(Bitmap.CompressFormat.JPEG, 50, bytes);
            byteArrayOfImage = bytes.toByteArray();
            registerImage.setImageBitmap(thumbnail);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only answers to the helper's request code are handled here; any other code is ignored.
        if (requestCode == RTPermissionHelper.REQUEST_CODE) {
            // Starting at false means an empty result array counts as not granted, as Android
            // sends when a request is interrupted. The loop stops at the first denial: for GRANTED
            // then DENIED the flag goes true, then false, and the break keeps it false.
            boolean allgranted = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    allgranted = true;
                } else {
                    allgranted = false;
                    break;
                }
            }
            if (allgranted) {
                takePhotoFromCamera();
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(context,
                    RTPermissionHelper.permissionsRequired[0])) {
                // The rationale check looks only at the first required permission. The dialog's
                // grant button asks again with the same request code, so the new answer comes back
                // into this method.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.reg_needmultiple_permission);
                builder.setMessage(R.string.reg_needpermission_camera);
                builder.setPositiveButton(R.string.reg_grant, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        ActivityCompat.requestPermissions(context,
                                RTPermissionHelper.permissionsRequired,
                                RTPermissionHelper.REQUEST_CODE);
                    }
                });
                builder.setNegativeButton(R.string.reg_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            } else {
                ((BaseActivity) context).showSnackBar(getString(R.string.reg_unable_permission));
                // Capture still starts after the notice when the camera itself is allowed.
                if (ContextCompat.checkSelfPermission(context, RTPermissionHelper.permissionsRequired[0]) == PackageManager.PERMISSION_GRANTED)
                    takePhotoFromCamera();
            }
        }
    }

    /**
     * Checks the fields top to bottom and stops at the first problem, showing one snackbar for it.
     * Email is tested for being empty before its format, so an empty field gets its own message.
     * Spaces count as content, since TextUtils.isEmpty only checks length.
     */
    private boolean isValid() {

        if (TextUtils.isEmpty(firstName.getText().toString())) {
            Snackbar.make(registerLayout, context.getResources().getString(R.string.profile_first_name_valid), Snackbar.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(lastName.getText().toString())) {
            Snackbar.make(registerLayout, context.getResources().getString(R.string.profile_last_name_valid), Snackbar.LENGTH_SHORT).show();

            return false;
        } else if (TextUtils.isEmpty(email.getText().toString())) {
            Snackbar.make(registerLayout, context.getResources().getString(R.string.profile_email_valid), Snackbar.LENGTH_SHORT).show();

            return false;
        } else if (!Utility.isValidEmail(email.getText().toString())) {
            Snackbar.make(registerLayout, context.getResources().getString(R.string.email_format), Snackbar.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(password.getText().toString())) {
            Snackbar.make(registerLayout, context.getResources().getString(R.string.password_validation), Snackbar.LENGTH_SHORT).show();

            return false;
        } else if (TextUtils.isEmpty(mobileNum.getText().toString())) {
            Snackbar.make(registerLayout, context.getResources().getString(R.string.profile_mobile_valid), Snackbar.LENGTH_SHORT).show();

            return false;
        } else {
            return true;
        }
    }
}
