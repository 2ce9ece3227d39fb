/*
 * Shows the signed-in consultant's profile in a fragment and lets the user edit and resend it,
 * pick a profile photo, choose a default venue, move to other screens and sign out. When the view
 * is created, the fragment binds its views, fills in the version label and starts two authorised
 * web calls, one for the profile and one for the venue list. Their replies, and the replies of the
 * update and logout calls, all come back through onSuccess and are told apart by service path. The
 * edit button toggles the isSave flag between a read-only form and an editable one; leaving edit
 * mode validates the fields and posts them with any image bytes captured in onActivityResult. Each
 * web call reads the stored token response and is skipped when none is saved. The venue spinner
 * lists the venue remembered in preferences first and writes each new pick back to preferences.
 */
package com.welraro.consultant.my_account.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.welraro.consultant.R;
import com.welraro.consultant.assessment_request.view.AssessmentReqListFragment;
import com.welraro.consultant.change_password.view.ChangePasswordFragment;
import com.welraro.consultant.dashboard.model.LogOutResponse;
import com.welraro.consultant.dashboard.view.HomeFragment;
import com.welraro.consultant.database.PreferenceHelper;
import com.welraro.consultant.extra_work.get_venue_by_groundmanager.GetVenueGroundManagerRes;
import com.welraro.consultant.extra_work.getvenue.VenueListModel;
import com.welraro.consultant.font.TextViewRobotoRegular;
import com.welraro.consultant.login.model.LoginResponse;
import com.welraro.consultant.login.model.TokenResponse;
import com.welraro.consultant.login.view.LoginActivity;
import com.welraro.consultant.my_account.model.GetUserResponse;
import com.welraro.consultant.support.view.SupportFragment;
import com.welraro.consultant.utility.HelperActivity;
import com.welraro.consultant.utility.IAlertListener;
import com.welraro.consultant.utility.RTPermissionHelper;
import com.welraro.consultant.utility.Utility;
import com.welraro.consultant.webservice.ApiCallbacks;
import com.welraro.consultant.webservice.WebServiceCaller;
import com.welraro.consultant.webservice.WebUrlConstants;
import com.squareup.picasso.Picasso;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileWithBitmapCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

/**
 * Receives its own web replies through ApiCallbacks and also implements IAlertListener, whose two
 * button callbacks are left empty at the end of the class.
 */
public class MyAccount extends Fragment implements ApiCallbacks, IAlertListener {

    @BindView(R.id.edit)
    TextView editAccount;
    @BindView(R.id.account_layout)
    LinearLayout accountLayout;

    @BindView(R.id.profile_image)
    CircleImageView profileImage;

    @BindView(R.id.backBtn)
    ImageView backBtn;

    @BindView(R.id.header_text)
    TextView headerText;
    @BindView(R.id.add_notes)
    ImageView addNotesImage;

    @BindView(R.id.add_account_support)
    Button support;
    /**
     * Set by getApplicationVersionName and kept as a field, so a failed lookup falls back to
     * whatever package info was stored before.
     */
    PackageInfo pInfo;

    @BindView(R.id.change_password)
    Button changePassword;

    @BindView(R.id.tc)
    TextView tc;

    @BindView(R.id.about_us)
    TextView aboutUs;

    @BindView(R.id.sign_out)
    Button signOut;

    @BindView(R.id.first_name)
    EditText firstName;

    @BindView(R.id.last_name)
    EditText lastName;

    @BindView(R.id.app_version)
    TextView appVersion;

    @BindView(R.id.email)
    EditText email;
    @BindView(R.id.contact)
    EditText contactNumber;
    @BindView(R.id.address)
    EditText address;

    @BindView(R.id.groundManId)
    TextViewRobotoRegular groundManId;

    private SharedPreferences permissionStatus;
    /**
     * Bytes of the compressed photo picked in onActivityResult. It stays null until a photo is
     * picked, and callProfileUpdateApi serialises it into the ImageData field.
     */
    private byte[] byteArrayOfImage;
    private View rootView;
    /**
     * Host activity captured in onCreateView; every web call casts it to HelperActivity, so this
     * fragment must be hosted by one.
     */
    private Activity context;

    Unbinder unbinder;
    private int GALLERY = 1, CAMERA = 2;

    //Spinner
    @BindView(R.id.venue_list_spinner)
    AppCompatSpinner venueListSpinner;
    /**
     * Backing list of the spinner adapter; setDataOnView adds the remembered venue at index 0,
     * when there is one, and then the server's venues.
     */
    private ArrayList<VenueListModel> venueListModels = new ArrayList<>();
    private ArrayList<VenueListModel> venueListDemo = new ArrayList<>();
    /**
     * Raw venue entries from the last GetVenueByConsultant reply, read by setDataOnView.
     */
    ArrayList<GetVenueGroundManagerRes.Datum> venueListData = new ArrayList<>();
    /**
     * Spinner position last handled. Starting at 0 means the automatic selection of the first row,
     * made when the adapter is set, is not written to preferences.
     */
    private int currentItem = 0;
    /**
     * Id and name of the venue last picked in the spinner; the same values are stored in
     * preferences.
     */
    private String venueId = "";
    private String venueName = "";
    /**
     * True while the form is in edit mode; the edit button then shows the save label and the next
     * press submits.
     */
    private boolean isSave = false;

    /**
     * Venue read from preferences in onCreateView. When its name is non-empty, it becomes the
     * first spinner row and server entries with the same name are skipped.
     */
    private String rememberVenueId = "";
    private String rememberVenueName = "";
    public static MyAccount newInstance() {
        return new MyAccount();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Views must be bound before any bound field is used below; the profile image stays
        // unclickable until edit mode is entered.
        rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        context = getActivity();
        unbinder = ButterKnife.bind(this, rootView);
        editAccount.setVisibility(View.VISIBLE);
        profileImage.setClickable(false);
        // ORs the underline flag into the existing paint flags so that other flags already set are
        // kept.
        appVersion.setPaintFlags(appVersion.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Prefixes the version name with a v; for example, version name 1.2 is shown as v1.2.
        appVersion.setText("v" + getApplicationVersionName(context));
        // Both requests answer through onSuccess, which picks the handler by service path.
        callGetProfileApi();
        callVenueList();
        rememberVenueId = PreferenceHelper.getVenueId(context);
        rememberVenueName = PreferenceHelper.getVenueName(context);
        // Formats the phone number as the user types, following the device locale's number rules.
        contactNumber.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        return rootView;
    }

    /**
     * Reads this app's package info by its own package name. If the name is not found, the trace
     * is printed and versionName is read from the pInfo stored earlier.
     */
    public String getApplicationVersionName(Context context) {
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pInfo.versionName;
    }

    /**
     * Each navigation case replaces the content of fragment_container without adding to the back
     * stack. Back presses on this screen are handled by the key listener set in onResume.
     */
    @OnClick({R.id.about_us, R.id.add_account_support, R.id.change_password, R.id.edit, R.id.profile_image,
            R.id.tc, R.id.sign_out, R.id.assessment_requests})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.tc:
                // Terms and about-us open the same web view fragment; only the page id in the
                // query string differs.
                WebViewUtilityFragment webViewUtilityFragment = WebViewUtilityFragment.newInstance(" https://assess.app.example/home/cms?pid=2");
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container, webViewUtilityFragment);
                transaction.commit();
                break;
            case R.id.about_us:
                WebViewUtilityFragment aboutUsFragment = WebViewUtilityFragment.newInstance(" https://assess.app.example/home/cms?pid=4");
                FragmentTransaction aboutUsTransaction = getFragmentManager().beginTransaction();
                aboutUsTransaction.replace(R.id.fragment_container, aboutUsFragment);
                aboutUsTransaction.commit();
                break;
            case R.id.add_account_support:
                SupportFragment supportFragment = SupportFragment.newInstance();
                FragmentTransaction supportTransaction = getFragmentManager().beginTransaction();
                supportTransaction.replace(R.id.fragment_container, supportFragment);
                supportTransaction.commit();
                break;
            // Sign-out first asks for confirmation; the logout request is only sent from the
            // dialog's OK button.
            case R.id.sign_out:
                openLogOutDialog();
                break;
            case R.id.assessment_requests:
                getFragmentManager().beginTransaction().replace(R.id.fragment_container, AssessmentReqListFragment.newInstance("")).commit();
                break;
            case R.id.change_password:
                ChangePasswordFragment changePasswordFragment = ChangePasswordFragment.newInstance();
                FragmentTransaction changePasswordTransaction = getFragmentManager().beginTransaction();
                changePasswordTransaction.replace(R.id.fragment_container, changePasswordFragment);
                changePasswordTransaction.commit();
                break;
            // The first press unlocks the fields. The second press locks them again and, if
            // validation passes, sends the update.
            case R.id.edit:
                if (isSave == false) {
                    editAccount.setText(R.string.myacc_save);
                    // All four flags are changed per field because an EditText that is clickable
                    // but not focusable in touch mode still cannot take typing or show a cursor.
                    contactNumber.setClickable(true);
                    contactNumber.setCursorVisible(true);
                    contactNumber.setFocusable(true);
                    contactNumber.setFocusableInTouchMode(true);

                    firstName.setClickable(true);
                    firstName.setCursorVisible(true);
                    firstName.setFocusable(true);
                    firstName.setFocusableInTouchMode(true);

                    lastName.setClickable(true);
                    lastName.setCursorVisible(true);
                    lastName.setFocusable(true);
                    lastName.setFocusableInTouchMode(true);

                    email.setClickable(true);
                    email.setCursorVisible(true);
                    email.setFocusable(true);
                    email.setFocusableInTouchMode(true);

                    address.setClickable(true);
                    address.setCursorVisible(true);
                    address.setFocusable(true);
                    address.setFocusableInTouchMode(true);

                    // The photo can only be picked in edit mode, since the image is made clickable
                    // only here.
                    profileImage.setClickable(true);
                    isSave = true;
                } else {
                    // The fields are locked before validation runs, so a failed check leaves the
                    // form read-only and the user must press edit again to correct it.
                    isSave = false;
                    editAccount.setText(R.string.myacc_edit);
                    contactNumber.setClickable(false);
                    contactNumber.setCursorVisible(false);
                    contactNumber.setFocusable(false);
                    contactNumber.setFocusableInTouchMode(false);
                    profileImage.setClickable(false);
                    firstName.setClickable(false);
                    firstName.setCursorVisible(false);
                    firstName.setFocusable(false);
                    firstName.setFocusableInTouchMode(false);
                    lastName.setClickable(false);
                    lastName.setCursorVisible(false);
                    lastName.setFocusable(false);
                    lastName.setFocusableInTouchMode(false);

                    email.setClickable(false);
                    email.setCursorVisible(false);
                    email.setFocusable(false);
                    email.setFocusableInTouchMode(false);

                    address.setClickable(false);
                    address.setCursorVisible(false);
                    address.setFocusable(false);
                    address.setFocusableInTouchMode(false);

                    // isValid shows a snackbar for the first problem it finds, so nothing is sent
                    // on failure.
                    if (isValid()){
                        callProfileUpdateApi();
                    }

                }
                break;
            case R.id.profile_image:
                getImageForProfile();
                break;
        }
    }

    /**
     * Posts the stored device token to the logout endpoint. Any exception is only printed, and
     * local state is cleared only after a successful reply, in onSuccess case 3.
     */
    private void callSignOutApi() {
        try {
            TokenResponse tokenResponse = PreferenceHelper.getPreferenceObjectJson(context, "TOKEN_RESPONSE", TokenResponse.class);
            JsonObject postObject = new JsonObject();
            postObject.addProperty("DeviceToken", WebUrlConstants.DEVICE_TOKEN);

            if (tokenResponse != null) {
                // The auth header is the token type and access token joined by a space; for
                // example, type Bearer and token abc give "Bearer abc".
                WebServiceCaller.callWebLogOutApiWithAuthHeaderL(tokenResponse.getTokenType() + " " + tokenResponse.getAccessToken(), postObject, "Api/Consultant/Logout", (HelperActivity) context, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for the venues linked to the signed-in consultant, taking ConsultantId from the stored
     * login response. setDataOnView turns a successful reply into spinner rows.
     */
    private void callVenueList() {
        LoginResponse loginResponse = PreferenceHelper.getPreferenceObjectJson(context, "LOGIN_RESPONSE", LoginResponse.class);
        JsonObject postObject = new JsonObject();
        postObject.addProperty("ConsultantId", loginResponse.getData().getUserId());

        final TokenResponse tokenResponse = PreferenceHelper.getPreferenceObjectJson(context, "TOKEN_RESPONSE", TokenResponse.class);

        if (tokenResponse != null) {
            WebServiceCaller.callWebApiWithAuthHeaderL(tokenResponse.getTokenType() + " " + tokenResponse.getAccessToken(),
                    postObject, "Api/Consultant/GetVenueByConsultant", (HelperActivity) context, this);
        }
    }

    /**
     * Builds the UpdateUser body from the current text of each field.
     */
    private void callProfileUpdateApi() {
        TokenResponse tokenResponse = PreferenceHelper.getPreferenceObjectJson(context, "TOKEN_RESPONSE", TokenResponse.class);
        JsonObject postObject = new JsonObject();
        postObject.addProperty("Email", email.getText().toString());
        // Gson turns the byte array into a JSON array of numbers; when no photo has been picked,
        // the value is JSON null.
        postObject.add("ImageData", new Gson().toJsonTree(byteArrayOfImage));
        postObject.addProperty("FirstName", firstName.getText().toString());
        postObject.addProperty("LastName", lastName.getText().toString());
        postObject.addProperty("PhoneNumber", contactNumber.getText().toString());
        postObject.addProperty("address", address.getText().toString());

        if (tokenResponse != null) {
            WebServiceCaller.callWebApiWithAuthHeaderL(tokenResponse.getTokenType() + " " + tokenResponse.getAccessToken(), postObject, "Api/Consultant/UpdateUser", (HelperActivity) context, this);
        }
    }

    /**
     * Opens the chooser only when getPermissionAllowedForCameraAndLibrary returns false. In the
     * other case nothing happens here, and the chooser can still be opened from
     * onRequestPermissionsResult.
     */
    private void getImageForProfile() {
        permissionStatus = context.getSharedPreferences("permissionStatus", Context.MODE_PRIVATE);
        boolean hasPermission = new RTPermissionHelper().getPermissionAllowedForCameraAndLibrary(context);
        if (!hasPermission) {
            //Go Ahead Open Images/Camera
            showPictureDialog();
        }

    }

    private void showPictureDialog() {
        // Opens EasyImage's chooser with gallery from the host activity with type 0;
        // onActivityResult below passes results to EasyImage.
        EasyImage.openChooserWithGallery(getActivity(), getString(R.string.myacc_select_photo), 0);
    }

    /**
     * Checks the fields in a fixed order: first name, last name, empty email, email format, phone,
     * then address. It shows one snackbar for the first failure only; for example, with both last
     * name and email empty, only the last-name message appears.
     */
    private boolean isValid() {
        if (TextUtils.isEmpty(firstName.getText().toString())) {
            Snackbar.make(accountLayout, context.getResources().getString(R.string.profile_first_name_valid), Snackbar.LENGTH_LONG).show();
            return false;
        } else if (TextUtils.isEmpty(lastName.getText().toString())) {
            Snackbar.make(accountLayout, context.getResources().getString(R.string.profile_last_name_valid), Snackbar.LENGTH_LONG).show();
            return false;
        } else if (TextUtils.isEmpty(email.getText().toString())) {
            Snackbar.make(accountLayout, context.getResources().getString(R.string.profile_email_valid), Snackbar.LENGTH_LONG).show();
            return false;
        } else if (!Utility.isValidEmail(email.getText().toString())) {
            Snackbar.make(accountLayout, context.getResources().getString(R.string.email_format), Snackbar.LENGTH_LONG).show();
            return false;
        } else if (TextUtils.isEmpty(contactNumber.getText().toString())) {
            Snackbar.make(accountLayout, context.getResources().getString(R.string.profile_mobile_valid), Snackbar.LENGTH_LONG).show();
            return false;
        } else if (TextUtils.isEmpty(address.getText().toString())) {
            Snackbar.make(accountLayout, R.string.myacc_enteraddress, Snackbar.LENGTH_LONG).show();
            return false;
        } else if (profileImage.getDrawable() == null) {
            Snackbar.make(accountLayout, context.getResources().getString(R.string.upload_image_valid), Snackbar.LENGTH_LONG).show();
        }
        return true;
    }

    /**
     * Requests WhoAmI with only the auth header through the form-header call; onSuccess case 0
     * fills the form from the reply.
     */
    private void callGetProfileApi() {

        final TokenResponse tokenResponse = PreferenceHelper.getPreferenceObjectJson(context, "TOKEN_RESPONSE", TokenResponse.class);
        LoginResponse loginResponse = PreferenceHelper.getPreferenceObjectJson(context, "LOGIN_RESPONSE", LoginResponse.class);
        JsonObject postObject = new JsonObject();
        postObject.addProperty("UserId", loginResponse.getData().getUserId());

        if (tokenResponse != null) {
            WebServiceCaller.callWebApiCallFormHeader("Api/Consultant/WhoAmI", tokenResponse.getTokenType() + " " + tokenResponse.getAccessToken(), (HelperActivity) context, this);
        }
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView, which sets the bound view fields
        // back to null.
        unbinder.unbind();
    }

    /**
     * First maps the service path to a case number, then handles that case. Unknown paths get -1
     * and fall through both switches. Any exception from parsing or view updates is only printed.
     */
    @Override
    public void onSuccess(JsonObject jsonObject, String serviceName) {
        try {
            Gson gson = new Gson();
            int switchCase = -1;
            switch (serviceName) {
                case "Api/Consultant/WhoAmI":
                    switchCase = 0;
                    break;
                case "Api/Consultant/UpdateUser":
                    switchCase = 1;
                    break;
                case "Api/Consultant/GetVenueByConsultant":
                    switchCase = 2;
                    break;
                case "Api/Consultant/Logout":
                    switchCase = 3;
                    break;
            }
            switch (switchCase) {
                case 0:
                    GetUserResponse getUserResponse = gson.fromJson(jsonObject, GetUserResponse.class);
                    if (getUserResponse != null) {
                        // Each field is set only when its value is present, so a missing value
                        // leaves that field's current text unchanged.
                        if (getUserResponse.getData().getConsultantId() != null) {
                            groundManId.setText(getUserResponse.getData().getConsultantId().toString());
                        }
                        if (getUserResponse.getData().getFirstName() != null) {
                            firstName.setText(getUserResponse.getData().getFirstName().toString());
                        }
                        if (getUserResponse.getData().getLastName() != null) {
                            lastName.setText(getUserResponse.getData().getLastName().toString());
                        }
                        if (getUserResponse.getData().getEmail() != null) {
                            email.setText(getUserResponse.getData().getEmail().toString());
                        }
                        if (getUserResponse.getData().getPhoneNumber() != null) {
                            contactNumber.setText(getUserResponse.getData().getPhoneNumber().toString());
                        }
                        if (getUserResponse.getData().getAddress() != null) {
                            address.setText(getUserResponse.getData().getAddress().toString());
                        }
                        // The avatar is loaded only for a non-empty URL, and Picasso resizes it to
                        // 80 by 80 before placing it in the circular image view.
                        if (getUserResponse.getData().getAvatar() != null && !getUserResponse.getData().getAvatar().equalsIgnoreCase("")) {
                            Picasso.get().load(getUserResponse.getData().getAvatar()).resize(80, 80).into(profileImage);
                        }
                    }
                    break;
                case 1:
                    try {
                        // Shows the success message only; the form keeps the values just sent and
                        // is not reloaded from the server.
                        Snackbar.make(accountLayout, R.string.myacc_profile_update_success, Snackbar.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    GetVenueGroundManagerRes venueResponse = gson.fromJson(jsonObject, GetVenueGroundManagerRes.class);
                    // On failure the reply's Message element is shown through toString, which
                    // keeps the quotes of a JSON string; for example, the message Done is shown as
                    // "Done".
                    if (venueResponse.getIsSuccess()) {
                        setDataOnView(venueResponse);
                    }else {
                        Snackbar.make(accountLayout, jsonObject.get("Message").toString(), Snackbar.LENGTH_LONG).show();
                    }

                    break;
                case 3:
                    LogOutResponse logOutResponse = gson.fromJson(jsonObject, LogOutResponse.class);
                    // On success, resets the shared web constants and all stored preferences
                    // before starting LoginActivity and finishing the host, so the login screen
                    // starts with no saved token. A failed logout changes nothing.
                    if (logOutResponse.getIsSuccess()) {
                        WebUrlConstants.DEVICE_TOKEN = "";
                        WebUrlConstants.HAS_MEMBERSHIP = false;
                        WebUrlConstants.HAS_MEMBERSHIP_MESSAGE = "";
                        PreferenceHelper.removePrefrences(context);
                        Intent intent = new Intent(context, LoginActivity.class);
                        startActivity(intent);
                        context.finish();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(JsonObject jsonObject, String serviceName) {
        try {
            // Shows the Message element of the error body; when it is missing, the exception is
            // printed and nothing is shown.
            Snackbar.make(accountLayout, jsonObject.get("Message").toString(), Snackbar.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Merges the remembered venue with the server list. For example, remembered venue B and server
     * list A, B, C give the rows B, A, C.
     */
    private void setDataOnView(GetVenueGroundManagerRes venueResponse) {
        venueListData = venueResponse.getData();
        if (venueListData != null) {
            venueListDemo = new ArrayList<>();
            // put the remembered venue in first position
            VenueListModel venueListModel = new VenueListModel();
            if (rememberVenueName != null && !rememberVenueName.isEmpty()){
                venueListModel.setId(rememberVenueId);
                venueListModel.setVenueName(rememberVenueName);
                // Inserted at index 0 so that the remembered venue is the first row and is
                // therefore selected when the adapter is set.
                venueListModels.add(0, venueListModel);
            }

            for (int i = 0; i < venueListData.size(); i++) {
                venueListModel = new VenueListModel();
                venueListModel.setId(venueListData.get(i).getId().toString());
                venueListModel.setVenueName(venueListData.get(i).getVenueName());
                if (rememberVenueName != null && !rememberVenueName.isEmpty()){
                    // Server entries are matched to the remembered venue by case-insensitive name
                    // only; ids are not compared.
                    if (!rememberVenueName.equalsIgnoreCase(venueListData.get(i).getVenueName())){
                        venueListModels.add(venueListModel);
                    }
                }else {
                    venueListModels.add(venueListModel);
                }
            }
        }
        // Each row's label is the model's toString text, because ArrayAdapter fills the row's
        // TextView that way.
        ArrayAdapter<VenueListModel> venueAdapter = new ArrayAdapter<VenueListModel>(context, R.layout.spinner_layout, venueListModels);
        venueAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Guards against the bound spinner being null, which happens once the view has been
        // unbound.
        if (venueListSpinner != null) {
            venueListSpinner.setAdapter(venueAdapter);
            venueListSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Re-selecting the row already handled, including the automatic first
                    // selection at position 0, writes nothing.
                    if (currentItem == position) {
                        return;
                    }
                    VenueListModel venue = (VenueListModel) parent.getAdapter().getItem(position);
                    venueId = venue.getId();
                    venueName = venue.getVenueName();
                    // Stores the pick under SELECTED_VENUE_ID and SELECTED_VENUE_NAME;
                    // setPreferenceObject takes the value before the key.
                    PreferenceHelper.setPreferenceObject(context, venueId, "SELECTED_VENUE_ID");
                    PreferenceHelper.setPreferenceObject(context, venueName, "SELECTED_VENUE_NAME");
                    currentItem = position;
                }
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        }
    }

    /**
     * The framework recreates fragments through this no-argument constructor, so it must stay
     * public and empty.
     */
    public MyAccount() {
        // Required empty public constructor
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets EasyImage turn the activity result into a file; picker errors are ignored.
        EasyImage.handleActivityResult(requestCode, resultCode, data, context, new DefaultCallback() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
            }

            @Override
            public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {

                //Handle the image
                String imagePath = Uri.fromFile(imageFile).toString();
                // The picked image is first shrunk by Utility.autocompressImage and then
                // compressed again by Tiny with default file options.
                Bitmap realImage = Utility.autocompressImage(imagePath, context);
                Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
                Tiny.getInstance().source(realImage).asFile().withOptions(options).compress(new FileWithBitmapCallback() {

                    @Override
                    public void callback(boolean isSuccess, Bitmap bitmap1, String outfile, Throwable t) {
                        // The callback stores the bytes for the next profile update and shows the
                        // same bitmap in the circular image.
                        byteArrayOfImage = Utility.toBytes(bitmap1);
                        profileImage.setImageBitmap(bitmap1);
                    }
                });
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only RTPermissionHelper's request code is handled; results for any other code are
        // ignored.
        switch (requestCode) {
            case RTPermissionHelper.REQUEST_CODE:
                // allGranted ends true only when every entry is granted, since the loop stops at
                // the first denial. An empty results array leaves it false.
                boolean allGranted = false;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        allGranted = true;
                    } else {
                        allGranted = false;

                        break;
                    }
                }

                if (allGranted) {
                    //Go Ahead Open Images/Cameras
                    showPictureDialog();
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(context, RTPermissionHelper.permissionsRequired[0])) {
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
                    builder.setTitle(R.string.myacc_needmulti_permission);
                    builder.setMessage(R.string.myacc_permission_camera_gallery);
                    builder.setPositiveButton(R.string.myacc_grant, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            ActivityCompat.requestPermissions(context,
                                    RTPermissionHelper.permissionsRequired,
                                    RTPermissionHelper.REQUEST_CODE);
                        }
                    });
                    builder.setNegativeButton(R.string.myacc_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();

                } else {
                    // When no rationale is advised, a snackbar reports that permission is
                    // unavailable and the chooser is opened anyway.
                    Snackbar snackbar = Snackbar.make(accountLayout, R.string.myacc_unable_permission, Snackbar.LENGTH_LONG);
                    snackbar.show();
                    //Go Ahead Open Images/Camera
                    showPictureDialog();
                }
                break;
        }
    }

    /**
     * Builds a centred, full-width, untitled dialog from support_dialog. OK dismisses it and
     * starts the logout request; cancel only dismisses it.
     */
    private void openLogOutDialog() {
        final Dialog logOutDialog = new Dialog(context);
        logOutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        logOutDialog.setContentView(R.layout.support_dialog);
        // A transparent window background lets the layout's own shape show in place of the default
        // dialog frame.
        logOutDialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        WindowManager.LayoutParams lParams = new WindowManager.LayoutParams();
        // Copies the window's current attributes first, so that only width, height and gravity
        // change.
        lParams.copyFrom(logOutDialog.getWindow().getAttributes());
        lParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        lParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lParams.gravity = Gravity.CENTER;
        logOutDialog.getWindow().setAttributes(lParams);
        final Button ok = logOutDialog.findViewById(R.id.ok);
        final Button cancel = logOutDialog.findViewById(R.id.cancel);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logOutDialog.dismiss();
                callSignOutApi();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logOutDialog.dismiss();
            }
        });
        logOutDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and focused to receive key events, so these two calls
        // come before the listener is attached; each resume attaches a new listener.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key release of back swaps in HomeFragment, so one press replaces the
                // fragment once. The true return consumes it; other keys pass on.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    HomeFragment homeFragment = new HomeFragment();
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.replace(R.id.fragment_container, homeFragment, "HomeFragment");
                    transaction.commit();
                    return true;
                }
                return false;
            }
        });
    }


    /**
     * No alert dialog on this screen is bound to these callbacks, so both are left empty.
     */
    @Override
    public void onPositiveClick(DialogInterface dialog, int whichButton) {
    }

    @Override
    public void onNegativeClick(DialogInterface dialog, int whichButton) {
    }
}
