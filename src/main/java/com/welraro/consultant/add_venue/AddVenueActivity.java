/*
 * Collects a new venue's details from a form and posts them as JSON to the Api/Consultant/AddVenue
 * endpoint. On start it fills the hemisphere spinner from local strings, then fetches construction
 * types and countries with the stored token and fills two more spinners; their listeners store the
 * chosen ids in fields. Tapping the location row opens a place picker, and the returned
 * coordinates are reverse-geocoded to fill the address, city and country. A picked photo is
 * compressed and uploaded as bytes, and the server's file name is kept to send as ImageUrl. Submit
 * runs a chain of checks and posts the venue only when every check passes.
 */
package com.welraro.consultant.add_venue;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.welraro.consultant.R;
import com.welraro.consultant.database.PreferenceHelper;
import com.welraro.consultant.extra_work.country.CountryResponse;
import com.welraro.consultant.extra_work.get_construction_type.GetConstResponse;
import com.welraro.consultant.font.ButtonRegular;
import com.welraro.consultant.font.EditTextRobotoRegular;
import com.welraro.consultant.font.TextViewRobotoMedium;
import com.welraro.consultant.font.TextViewRobotoRegular;
import com.welraro.consultant.login.model.TokenResponse;
import com.welraro.consultant.self_assessment.model.ImageResponse;
import com.welraro.consultant.utility.HelperActivity;
import com.welraro.consultant.utility.RTPermissionHelper;
import com.welraro.consultant.utility.Utility;
import com.welraro.consultant.webservice.ApiCallbacks;
import com.welraro.consultant.webservice.ApiClient;
import com.welraro.consultant.webservice.ApiInterface;
import com.welraro.consultant.webservice.WebServiceCaller;
import com.rtchagas.pingplacepicker.PingPlacePicker;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileWithBitmapCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements ApiCallbacks so that WebServiceCaller reports both the photo upload and the venue
 * submission to onSuccess and onError. Those two methods tell the requests apart by the URL
 * string, so the endpoint paths used in the calls and in the checks must stay identical.
 */
public class AddVenueActivity extends HelperActivity implements ApiCallbacks {

    @BindView(R.id.add_notes)
    ImageView addNotes;
    @BindView(R.id.header_icon)
    ImageView headerIcon;
    @BindView(R.id.edit)
    TextViewRobotoRegular edit;
    @BindView(R.id.arrow)
    ImageView arrow;
    @BindView(R.id.header_text)
    TextViewRobotoMedium headerText;
    @BindView(R.id.drawer_menu)
    RelativeLayout drawerMenu;
    @BindView(R.id.parent_header)
    RelativeLayout parentHeader;
    @BindView(R.id.venue_name)
    EditTextRobotoRegular venueName;
    @BindView(R.id.field_size)
    EditTextRobotoRegular fieldSize;
    @BindView(R.id.capacity)
    EditTextRobotoRegular capacity;
    @BindView(R.id.construction_type)
    AppCompatSpinner constructionType;
    @BindView(R.id.typeGrass)
    EditText typeGrass;
    @BindView(R.id.type_of_sport)
    EditTextRobotoRegular typeOfSport;
    @BindView(R.id.contractor_renovation)
    EditTextRobotoRegular contractorRenovation;
    @BindView(R.id.description)
    EditTextRobotoRegular description;
    @BindView(R.id.upload_doc)
    Button upload_doc;
    @BindView(R.id.tvlocation)
    RelativeLayout tvlocation;
    @BindView(R.id.address)
    EditTextRobotoRegular address;
    @BindView(R.id.city_name)
    EditTextRobotoRegular cityName;
    @BindView(R.id.country)
    AppCompatSpinner country;
    @BindView(R.id.hemisphere)
    AppCompatSpinner hemisphere;
    @BindView(R.id.submit)
    ButtonRegular submit;
    @BindView(R.id.backBtn)
    ImageView backBtn;
    @BindView(R.id.leftBtn)
    ImageView leftBtn;
    @BindView(R.id.add_venue_layout)
    LinearLayout addVenueLayout;

    /**
     * Empty until the country request succeeds. getAddress checks the size first, so a place
     * picked before the countries arrive fills address and city but leaves the country unchanged.
     */
    List<CountryResponse.Datum> listCountry = new ArrayList<>();
    /**
     * Used only in onActivityResult, where it keeps this code away from the EasyImage handler.
     */
    private static final int PLACE_PICKER_REQUEST = 999;
    private static final int AUTOCOMPLETE_REQUEST_CODE = 1001;
    /**
     * The code showPlacePicker actually launches with, and the code onActivityResult matches for
     * picker results.
     */
    private static final int REQUEST_PLACE_PICKER = 1002;
    /**
     * An empty countryId, hemisphereName or constructionTypeId means nothing has been chosen yet.
     * isValid reads countryId and hemisphereName directly, and guards the construction type
     * through constructionTypeName instead.
     */
    String countryId = "";
    String hemisphereName = "";
    String constructionTypeId = "";
    /**
     * Both start at 0.0, and isValid treats either coordinate being exactly 0 as "no location
     * picked".
     */
    double latitude;
    double longitude;
    private SharedPreferences permissionStatus;
    private ProgressDialog progressDialog;
    private Activity context;
    private byte[] byteArrayOfImage;
    /**
     * Stays null until an upload succeeds. callAddVenueApi then sends ImageUrl as JSON null,
     * because Gson's addProperty turns a null String into JsonNull.
     */
    private String fileNameAfterUpload;
    /**
     * Replaced for each picked image. If reading the picked file throws, they fall back to "png"
     * and a millisecond timestamp.
     */
    private String filename = "";
    private String fileExtension = "";

    /**
     * Replaced by the server's list once it arrives, with a prompt entry inserted at index 0.
     */
    private ArrayList<GetConstResponse.Datum> datumArrayList = new ArrayList<>();


    PlacesClient placesClient;
    List<Place.Field> placeFields;
    FetchPlaceRequest request;
    String placeId = "INSERT_PLACE_ID_HERE";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_venue_layout);
        // Binding must follow setContentView so that the @BindView ids resolve against the
        // inflated layout; every later view access depends on it.
        ButterKnife.bind(this);
        context = this;


        // Places.initialize must run before Places.createClient, which is why it comes first here.
        Places.initialize(getApplicationContext(), "YOUR_PLACES_API_KEY");
        placesClient = Places.createClient(this);
        placeFields = Arrays.asList(Place.Field.ID, Place.Field.NAME);
        request = FetchPlaceRequest.builder(placeId, placeFields).build();

        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddVenueActivity.this.finish();
            }
        });

        // The listener stores the displayed label and not a position, so the Hemisphere value sent
        // is the localized text. A Spinner fires onItemSelected for position 0 once it is laid
        // out, so hemisphereName gets the first label even if the user never touches it.
        String[] airType = {getString(R.string.con_addvenue_airtype_northern), getString(R.string.con_addvenue_airtype_southern)};
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.spinner_layout, airType);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        hemisphere.setAdapter(arrayAdapter);
        hemisphere.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                hemisphereName = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The two requests are asynchronous and independent, so either may finish first. Without a
        // stored token neither runs and both spinners stay empty.
        callConstructionApi();
        callCountryApi();
    }


    /**
     * Sends the auth header as token type, a space, then the access token; for example, "Bearer"
     * and "abc" give "Bearer abc". Failures are ignored. On failure the spinner gets no adapter,
     * constructionTypeName stays "", and isValid then blocks submission.
     */
    private void callConstructionApi() {
        TokenResponse tokenResponse = PreferenceHelper.getPreferenceObjectJson(AddVenueActivity.this, "TOKEN_RESPONSE", TokenResponse.class);

        if (tokenResponse != null) {
            Call<JsonObject> apiGetConst = ApiClient.getClient().create(ApiInterface.class).apiCallFormHeader("Api/Consultant/GetConstructionTypesList", tokenResponse.getTokenType() + " " + tokenResponse.getAccessToken());
            apiGetConst.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    Gson gson = new Gson();

                    // A failed HTTP response has a null body, and Gson.fromJson returns null for a
                    // null element, so the check below covers that case as well as a missing data
                    // list.
                    GetConstResponse constructionTypesResponse = gson.fromJson(response.body(), GetConstResponse.class);
                    if (constructionTypesResponse == null || constructionTypesResponse.getData() == null) {
                        return;
                    }
                    datumArrayList = constructionTypesResponse.getData();
                    GetConstResponse getConstResponse = new GetConstResponse();
                    // Datum is an inner class, so an enclosing GetConstResponse instance is needed
                    // to create the prompt item.
                    GetConstResponse.Datum datum = getConstResponse.new Datum();
                    datum.setName("Select Construction type");
                    // Inserting the prompt shifts the real types to positions 1..n, so position 0
                    // always means "nothing chosen".
                    datumArrayList.add(0, datum);
                    ArrayAdapter<GetConstResponse.Datum> arrayAdapter = new ArrayAdapter<>(AddVenueActivity.this, R.layout.spinner_layout, datumArrayList);

                    arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                    constructionType.setAdapter(arrayAdapter);

                    constructionType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // currentItem starts at 0, so the automatic first selection of the
                            // prompt returns early and leaves constructionTypeName as "". Choosing
                            // the prompt again after a real type does not return early, because
                            // currentItem is no longer 0. In that case the prompt's name is
                            // recorded, and isValid rejects it by its text.
                            if (currentItem == position) {
                                return;
                            }
                            GetConstResponse.Datum datum = (GetConstResponse.Datum) parent.getAdapter().getItem(position);
                            constructionTypeId = String.valueOf(datum.getId());
                            constructionTypeName = datum.getName();
                            currentItem = position;
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {

                }
            });
        }
    }

    /**
     * These are instance fields, so they are initialized at construction even though they are
     * declared below the methods that use them.
     */
    private int currentItem = 0;
    private String constructionTypeName = "";

    /**
     * Reached only from isValid after every check passes. The payload takes trimmed text from most
     * fields, but Capacity and GrassType are sent as typed. The selections recorded by the spinner
     * listeners, the picker coordinates as numbers, and the uploaded file name are sent alongside.
     */
    private void callAddVenueApi() {
        showProgress();
        TokenResponse tokenResponse = PreferenceHelper.getPreferenceObjectJson(AddVenueActivity.this, "TOKEN_RESPONSE", TokenResponse.class);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("VenueName", venueName.getText().toString().trim());
        jsonObject.addProperty("FieldSize", fieldSize.getText().toString().trim());
        jsonObject.addProperty("Capacity", capacity.getText().toString());
        jsonObject.addProperty("TypeofConstruction", constructionTypeId);
        jsonObject.addProperty("TypeofSport", typeOfSport.getText().toString().trim());
        jsonObject.addProperty("ContractorUsedForRenovations", contractorRenovation.getText().toString().trim());
        jsonObject.addProperty("Description", description.getText().toString().trim());
        jsonObject.addProperty("Latitude", latitude);
        jsonObject.addProperty("Longitude", longitude);
        jsonObject.addProperty("CompleteAddress", address.getText().toString().trim());
        jsonObject.addProperty("CountryID", countryId);
        jsonObject.addProperty("City", cityName.getText().toString().trim());
        jsonObject.addProperty("Hemisphere", hemisphereName);
        jsonObject.addProperty("ImageUrl", fileNameAfterUpload);
        jsonObject.addProperty("GrassType", typeGrass.getText().toString());
        if (tokenResponse != null) {
            // The reply comes back through onSuccess or onError with this same URL, which is what
            // onSuccess matches on.
            WebServiceCaller.callWebApiWithAuthHeaderL(tokenResponse.getTokenType() + " " + tokenResponse.getAccessToken(), jsonObject, "Api/Consultant/AddVenue", this, this);
        }
    }

    /**
     * Unlike the construction list, no prompt entry is added here. The first country is therefore
     * selected automatically on layout, and countryId is set without user action.
     */
    private void callCountryApi() {
        TokenResponse tokenResponse = PreferenceHelper.getPreferenceObjectJson(AddVenueActivity.this, "TOKEN_RESPONSE", TokenResponse.class);

        if (tokenResponse != null) {
            Call<JsonObject> getCountry = ApiClient.getClient().create(ApiInterface.class).apiCallFormHeader("Api/Consultant/GetCountryList", tokenResponse.getTokenType() + " " + tokenResponse.getAccessToken());
            getCountry.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    Gson gson = new Gson();

                    CountryResponse countryResponse = gson.fromJson(response.body(), CountryResponse.class);
                    if (countryResponse == null || countryResponse.getData() == null) {
                        return;
                    }
                    listCountry = countryResponse.getData();

                    ArrayAdapter<CountryResponse.Datum> arrayAdapter = new ArrayAdapter<>(AddVenueActivity.this, R.layout.spinner_layout, listCountry);
                    arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    country.setAdapter(arrayAdapter);
                    country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            CountryResponse.Datum datum = (CountryResponse.Datum) parent.getItemAtPosition(position);
                            // getId() returns a String here; getAddress assigns it straight to
                            // countryId.
                            countryId = datum.getId().toString();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {

                }
            });
        }
    }

    /**
     * A case-insensitive linear search that returns the first matching index, or 0 when nothing
     * matches. For example, with [India, Kenya], "kenya" gives 1 and "France" gives 0, so an
     * unknown or null country name falls back to the first entry.
     */
    private int selectSpinnerValue(List<CountryResponse.Datum> list, String countryName) {
        int index = 0;

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getCountryName().equalsIgnoreCase(countryName)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * ButterKnife sends these three clicks here, and the switch on the view id picks the action.
     */
    @OnClick({R.id.submit, R.id.tvlocation, R.id.upload_doc})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvlocation:
                try {
                    showPlacePicker();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.upload_doc:
                getImageForProfile();
                break;
            case R.id.submit:
                // Validates the form and, when every check passes, also submits it.
                isValid();
                break;
        }
    }

    /**
     * Any exception while building or starting the picker intent is swallowed, so a failure simply
     * leaves the screen unchanged. A picked place comes back to onActivityResult under
     * REQUEST_PLACE_PICKER.
     */
    private void showPlacePicker() {

        PingPlacePicker.IntentBuilder builder = new PingPlacePicker.IntentBuilder();
        builder.setAndroidApiKey("YOUR_PLACES_API_KEY")
                .setMapsApiKey("YOUR_PLACES_API_KEY");
        try {
            Intent placeIntent = builder.build(AddVenueActivity.this);
            startActivityForResult(placeIntent, REQUEST_PLACE_PICKER);
        } catch (Exception ex) {

        }
    }

    /**
     * The chooser opens right away only when the helper returns false. When it returns true
     * nothing opens here, and the chooser can then be reached through onRequestPermissionsResult.
     */
    private void getImageForProfile() {
        permissionStatus = getSharedPreferences("permissionStatus", MODE_PRIVATE);

        if (!new RTPermissionHelper().getPermissionAllowedForCameraAndLibrary(AddVenueActivity.this)) {
            showPictureDialog();
        }
    }

    private void showPictureDialog() {
        // The chooser's result is delivered to onActivityResult and handled by the EasyImage
        // branch there.
        EasyImage.openChooserWithGallery(AddVenueActivity.this,  getString(R.string.con_addvenue_select_photo), 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The helper's REQUEST_CODE is used again in the rationale dialog, so both
        // rounds end up here.
        if (requestCode == RTPermissionHelper.REQUEST_CODE) {
            // Ends true only when every result is granted; for example, [GRANTED, DENIED] stops at
            // the second entry with false. An empty array, as on a cancelled request, leaves it
            // false.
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
                showPictureDialog();
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(AddVenueActivity.this, RTPermissionHelper.permissionsRequired[0])) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AddVenueActivity.this);
                builder.setTitle(R.string.con_addvenue_multiple_permission);
                builder.setMessage(R.string.con_addvenue_permission_cameara);
                builder.setPositiveButton(R.string.con_addvenue_grant, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // Asks again with the same request code, so the answer returns to this
                        // method.
                        ActivityCompat.requestPermissions(AddVenueActivity.this, RTPermissionHelper.permissionsRequired, RTPermissionHelper.REQUEST_CODE);
                    }
                });
                builder.setNegativeButton(R.string.con_addvenue_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            } else {
                // Reached when no rationale is to be shown. The user is told, and the chooser
                // still opens.
                Toast.makeText(AddVenueActivity.this, R.string.con_addvenue_unable, Toast.LENGTH_LONG).show();
                showPictureDialog();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // There are three branches by request code. Every code other than PLACE_PICKER_REQUEST,
        // REQUEST_PLACE_PICKER and AUTOCOMPLETE_REQUEST_CODE goes to EasyImage. A picker result
        // that is not RESULT_OK also goes there, because the first test needs both the code and
        // RESULT_OK.
        if (requestCode == REQUEST_PLACE_PICKER && resultCode == RESULT_OK) {
            // The user has selected a place. Extract the name and address.
            final Place place = PingPlacePicker.getPlace(data);

            if (place != null) {
                Log.i("TAG Add Venu Activity", "Place: " + place.getName() + ", " + place.getId());
                String address = String.format("Place: %s", place.getName());
                latitude = place.getLatLng().latitude;
                longitude = place.getLatLng().longitude;

                address = String.format("Place: %s", place.getAddress());

                // The coordinates are stored before geocoding, so they are kept for submission
                // even when no address is found.
                getAddress(latitude, longitude);
            }
        } else if (requestCode == AUTOCOMPLETE_REQUEST_CODE) {
            // The try block means malformed autocomplete data is only logged and never stops the
            // activity.
            try {
                if (resultCode == RESULT_OK) {
                    Place place = Autocomplete.getPlaceFromIntent(data);
                    Log.i("TAG Add Venu Activity", "Place: " + place.getName() + ", " + place.getId());
                    String address = String.format("Place: %s", place.getName());
                    latitude = place.getLatLng().latitude;
                    longitude = place.getLatLng().longitude;

                    address = String.format("Place: %s", place.getAddress());
                    getAddress(latitude, longitude);
                } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                    Status status = Autocomplete.getStatusFromIntent(data);
                    Log.i("TAG Add Venu Activity", status.getStatusMessage());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (requestCode != PLACE_PICKER_REQUEST) {
            EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
                @Override
                public void onImagePicked(final File file, EasyImage.ImageSource imageSource, int type) {
                    try {
                        showLoading(getString(R.string.vn_wait));
                        try {
                            // The extension comes from the file URI; for example, ".../IMG_1.jpg"
                            // gives "jpg". MimeTypeMap returns an empty string rather than
                            // throwing when there is no extension, so the fallback below runs only
                            // on an exception.
                            fileExtension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
                            filename = file.getName();
                        } catch (Exception e) {
                            e.printStackTrace();
                            fileExtension = "png";
                            filename = System.currentTimeMillis() + "";
                        }
                        // The first compression runs on a background thread. onPostExecute runs
                        // back on the main thread and hands the bitmap to Tiny, which compresses
                        // it again and calls back asynchronously.
                        new AsyncTask<Bitmap, Void, Bitmap>() {
                            @Override
                            protected void onPreExecute() {
                            }

                            @Override
                            protected Bitmap doInBackground(Bitmap... params) {
                                return Utility.autocompressImage(Uri.fromFile(file).toString(), AddVenueActivity.this);


                            }

                            @Override
                            protected void onPostExecute(Bitmap result) {
                                Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
                                Tiny.getInstance().source(result).asFile().withOptions(options).compress(new FileWithBitmapCallback() {
                                    @Override
                                    public void callback(boolean isSuccess, Bitmap bitmap, String outfile, Throwable t) {
                                        // The upload starts only when the compressed bitmap
                                        // converts to a non-null byte array.
                                        byteArrayOfImage = Utility.toBytes(bitmap);
                                        if (byteArrayOfImage != null)
                                            callApiForUploadDocumentBytes(byteArrayOfImage, filename, fileExtension);
                                    }
                                });
                            }
                        }.execute();
                    } catch (Exception e) {
                        // Catches only errors thrown while setting up the work; failures inside
                        // the background task or the Tiny callback do not reach this block.
                        e.printStackTrace();
                        dismissLoading();
                    }
                }

                @Override
                public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                }
            });
        }
    }

    /**
     * The checks run in a fixed order, so only the first failing field's message is shown. The
     * venue is submitted only when all of them pass.
     */
    private void isValid() {
        if (venueName.getText().toString().trim().isEmpty()) {
            Snackbar.make(addVenueLayout, R.string.con_addvenue_venuename, Snackbar.LENGTH_LONG).show();
        } else if (fieldSize.getText().toString().trim().isEmpty()) {
            Snackbar.make(addVenueLayout, R.string.con_addvenue_fieldsize, Snackbar.LENGTH_LONG).show();
        } else if (capacity.getText().toString().trim().isEmpty()) {
            Snackbar.make(addVenueLayout, R.string.con_addvenue_capacity, Snackbar.LENGTH_LONG).show();
        } else if (constructionTypeName.equalsIgnoreCase("") || constructionTypeName.equalsIgnoreCase("Select Grass type")) {
            Snackbar.make(addVenueLayout, R.string.con_addvenue_grasstype, Snackbar.LENGTH_LONG).show();
        } else if (constructionTypeName.equalsIgnoreCase("Select Construction type")) {
            Snackbar.make(addVenueLayout, R.string.con_addvenue_grasstype, Snackbar.LENGTH_LONG).show();
        } else if (typeGrass.getText().toString().trim().isEmpty()) {
            Snackbar.make(addVenueLayout, "Enter Grass Type", Snackbar.LENGTH_LONG).show();
        } else if (typeOfSport.getText().toString().trim().isEmpty()) {
            Snackbar.make(addVenueLayout, R.string.con_addvenue_sporttype, Snackbar.LENGTH_LONG).show();
        } else if (contractorRenovation.getText().toString().trim().isEmpty()) {
            Snackbar.make(addVenueLayout, R.string.con_addvenue_contractor, Snackbar.LENGTH_LONG).show();
        } else if (description.getText().toString().trim().isEmpty()) {
            Snackbar.make(addVenueLayout, R.string.con_addvenue_desc, Snackbar.LENGTH_LONG).show();
        } else if (cityName.getText().toString().trim().isEmpty()) {
            Snackbar.make(addVenueLayout, R.string.con_addvenue_cityname, Snackbar.LENGTH_LONG).show();
        } else if (address.getText().toString().trim().isEmpty()) {
            Snackbar.make(addVenueLayout, R.string.con_addvenue_address, Snackbar.LENGTH_LONG).show();
        } else if (countryId.isEmpty()) {
            Snackbar.make(addVenueLayout, R.string.con_addvenue_country, Snackbar.LENGTH_LONG).show();
        } else if (hemisphereName.isEmpty()) {
            Snackbar.make(addVenueLayout, R.string.con_addvenue_hemisphere, Snackbar.LENGTH_LONG).show();
        } else if (latitude == 0 || longitude == 0) {
            Snackbar.make(addVenueLayout, R.string.con_addvenue_loc, Snackbar.LENGTH_LONG).show();
        } else callAddVenueApi();
    }

    /**
     * The extension gets a leading dot, so "jpg" becomes ".jpg" and an empty extension becomes
     * ".". Gson turns the byte array into a JSON array of signed numbers; for example, bytes 0xFF
     * and 0x0A become [-1,10]. Any exception is printed and nothing is sent.
     */
    private void callApiForUploadDocumentBytes(byte[] fileData, String filename, String fileExtension) {
        try {
            TokenResponse tokenResponse = PreferenceHelper.getPreferenceObjectJson(AddVenueActivity.this, "TOKEN_RESPONSE", TokenResponse.class);
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("FileName", filename);
            jsonObject.addProperty("FileExt", "." + fileExtension);
            jsonObject.add("FileData", new Gson().toJsonTree(fileData));
            jsonObject.addProperty("Description", "");
            if (tokenResponse != null) {
                WebServiceCaller.callWebApiWithAuthHeaderL(tokenResponse.getTokenType() + " " + tokenResponse.getAccessToken(), jsonObject, "Api/Consultant/Venue/UploadDocBytes", this, this);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Geocoder.getFromLocation blocks the calling thread, which here is the main thread, and asks
     * for at most one result. If it returns nothing or throws IOException, the form fields are
     * left as they were.
     */
    public void getAddress(double latitude, double longitude) {
        Geocoder geocoder = new Geocoder(AddVenueActivity.this, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses == null || addresses.isEmpty()) {
                return;
            }
            Address firstAddress = addresses.get(0);
            address.setText(firstAddress.getAddressLine(0));
            cityName.setText(firstAddress.getLocality());

            if (listCountry.size() > 0) {
                // Matches the geocoded country name against the loaded list and sets countryId
                // directly. setSelection then also fires the spinner listener, which stores the
                // same id.
                int position = selectSpinnerValue(listCountry, firstAddress.getCountryName());
                countryId = listCountry.get(position).getId();
                country.setSelection(position, true);
            }


        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onSuccess(JsonObject jsonResp, String url) {
        dismissLoading();

        try {
            Gson gson = new Gson();
            if (url.contains("Api/Consultant/AddVenue")) {
                boolean isSuccess = jsonResp.get("IsSuccess").getAsBoolean();
                if (isSuccess) {
                    new AlertDialog.Builder(AddVenueActivity.this).setTitle(R.string.con_addvenue_welraro).setMessage(R.string.con_addvenue_success).setPositiveButton(R.string.con_addvenue_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Closes the activity only after the user confirms the success dialog.
                            finish();
                        }
                    }).show();
                }
            } else if (url.contains("Api/Consultant/Venue/UploadDocBytes")) {
                ImageResponse venueUploadDocs = gson.fromJson(jsonResp, ImageResponse.class);
                if (venueUploadDocs.getIsSuccess()) {
                    Snackbar.make(addVenueLayout, venueUploadDocs.getMessage().toString(), Snackbar.LENGTH_LONG).show();

                    upload_doc.setText(R.string.con_addvenue_documentattached);

                    // Stores the server-side file name. callAddVenueApi sends it as ImageUrl, so
                    // the photo is attached only if the upload finished before submit.
                    fileNameAfterUpload = venueUploadDocs.getData().getFileName().toString();

                } else {
                    Snackbar.make(addVenueLayout, venueUploadDocs.getMessage().toString(), Snackbar.LENGTH_LONG).show();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onError(JsonObject jsonResp, String url) {
        try {
            dismissLoading();
            Snackbar.make(addVenueLayout, jsonResp.get("Message").toString(), Snackbar.LENGTH_LONG).show();
        } catch (Exception ex) {
            Log.e("Error", ex.toString());
            ex.printStackTrace();
        }
    }


    /**
     * Each call creates a new dialog and replaces the stored reference, and dismissLoading only
     * closes the latest one. The dialog can be cancelled by the user, so it never blocks the
     * screen for good.
     */
    private void showLoading(String message) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.show();
    }

    /**
     * Safe to call when no dialog was ever created or it is already closed.
     */
    private void dismissLoading() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }
}
