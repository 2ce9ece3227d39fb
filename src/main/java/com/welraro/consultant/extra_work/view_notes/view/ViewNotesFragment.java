/*
 * Shows the notes stored for one venue and lets the user add a note with a photo attached.
 * onCreateView loads the list through callNoteListApi, and onSuccess sorts each server reply by
 * its URL. A list reply fills the RecyclerView, an upload reply stores the returned file name and
 * starts note creation, and a create reply reloads the list. Adding a note follows a fixed chain:
 * permission check, photo chooser, compression into byteArrayOfImage, the title/text dialog,
 * upload, then create. backManageString is set at construction; it decides whether the create
 * button is visible and where back navigation leads.
 */
package com.welraro.consultant.extra_work.view_notes.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.welraro.consultant.R;
import com.welraro.consultant.dashboard.view.DashboardActivity;
import com.welraro.consultant.database.PreferenceHelper;
import com.welraro.consultant.extra_work.getvenue.VenueListFragment;
import com.welraro.consultant.extra_work.view_notes.adapter.ViewNotesAdapter;
import com.welraro.consultant.extra_work.view_notes.model.ViewNoteCreateResponse;
import com.welraro.consultant.extra_work.view_notes.model.ViewNoteListResponse;
import com.welraro.consultant.login.model.TokenResponse;
import com.welraro.consultant.pitch_matter.view.PitchMatterCreateFragment;
import com.welraro.consultant.self_assessment.model.ImageResponse;
import com.welraro.consultant.utility.BaseActivity;
import com.welraro.consultant.utility.HelperActivity;
import com.welraro.consultant.utility.RTPermissionHelper;
import com.welraro.consultant.utility.Utility;
import com.welraro.consultant.webservice.ApiCallbacks;
import com.welraro.consultant.webservice.WebServiceCaller;
import com.welraro.consultant.webservice.WebUrlConstants;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileWithBitmapCallback;

import java.io.File;
import java.util.ArrayList;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

/**
 * WebServiceCaller reports every request started here back through the ApiCallbacks methods
 * onSuccess and onError, passing the URL that was called.
 */
public class ViewNotesFragment extends Fragment implements ApiCallbacks {

   /**
    * These views are assigned by ButterKnife.bind in onCreateView and set back to null by unbind
    * in onDestroyView, so they are only usable between those two calls.
    */
   @BindView(R.id.backBtn)
    ImageView backBtn;

    @BindView(R.id.add_notes)
    ImageView addNotes;

    @BindView(R.id.view_notes_recycler_view)
    RecyclerView viewNotesRecyclerView;

    @BindView(R.id.no_data)
    TextView noData;

    @BindView(R.id.view_not_layout)
    RelativeLayout viewNotLayout;

    @BindView(R.id.notes_create)
    ImageView notesCreate;

    /**
     * Holds the binding returned by ButterKnife.bind; onDestroyView calls unbind on it exactly
     * once per created view.
     */
    Unbinder unbinder;


    private View rootView;
    /**
     * The host Activity, captured in onCreateView. Later code casts it to HelperActivity,
     * DashboardActivity and BaseActivity, so the host must be an instance of each type used.
     */
    private Activity context;
    /**
     * Replaced by every showLoading call; dismissLoading acts on whichever dialog was created
     * last.
     */
    private ProgressDialog progressDialog;

    private ArrayList<ViewNoteListResponse.Datum> vDatumArrayList;

    private ViewNotesAdapter viewNotesAdapter;
    /**
     * Both start empty and are overwritten from the arguments in onCreate. venueId goes into the
     * list URL and the create body.
     */
    private String venueId ="", venueName = "";

    /**
     * Set each time openAddNoteDialog runs and read by isValid and callNoteCreateApi; they stay
     * null until the dialog has been opened once.
     */
    private EditText addNoteComments;
    private EditText title;

    public static final int REQUEST_PERMISSION = 200;
    private int GALLERY = 1, CAMERA = 2;

    private SharedPreferences permissionStatus;

    /**
     * The values compared against it are "message_notes", "view_notes" and "pm_create"; any other
     * value, including the empty default, takes the home path.
     */
    private String backManageString = "";

    /**
     * Request code matched in onRequestPermissionsResult and reused when permissions are requested
     * again from the rationale dialog.
     */
    public static final int REQUEST_IMAGE = 100;

    /**
     * filename and fileExtension come from the picked image file; attachedDocPath is the file name
     * the upload reply returns, later sent as ImagePath.
     */
    private String filename = "", fileExtension = "", attachedDocPath = "";

    private String url = "";

    private String imageFilePath = "";
    /**
     * Bytes of the compressed bitmap, filled in the Tiny callback before the note dialog opens and
     * serialized into the upload body.
     */
    private byte[] byteArrayOfImage;

    /**
     * Stores the three values under "key", "key1" and "key2", which are the same keys onCreate
     * reads back.
     */
    public static ViewNotesFragment newInstance(String venueId, String venueName, String backManageString) {
        ViewNotesFragment fragment = new ViewNotesFragment();
        Bundle args = new Bundle();
        args.putString("key", venueId);
        args.putString("key1", venueName);
        args.putString("key2", backManageString);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, all three fields keep their empty-string defaults, so back navigation
        // goes to the home venue list.
        if (getArguments() != null) {
            venueId  = getArguments().getString("key");
            venueName  = getArguments().getString("key1");
            backManageString  = getArguments().getString("key2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_view_notes, container, false);

        context = getActivity();

        // Must run before any bound field is touched below; until then, backBtn and the other
        // views are null.
        unbinder = ButterKnife.bind(this, rootView);

        viewNotesRecyclerView.setHasFixedSize(true);

        // A grid with a span count of 1 lays the notes out as a single column.
        GridLayoutManager mLayoutManager = new GridLayoutManager(context, 1);

        viewNotesRecyclerView.setLayoutManager(mLayoutManager);

        backBtn.setVisibility(View.VISIBLE);

        // The comparison ignores case; "message_notes" hides the create button, so that path can
        // only view notes.
        if (backManageString.equalsIgnoreCase("message_notes")) {

            notesCreate.setVisibility(View.GONE);

        } else {

            notesCreate.setVisibility(View.VISIBLE);
        }

        // The list is fetched every time the view is created, including when the fragment returns
        // from another screen.
        callNoteListApi();

        return rootView;
    }

    private void callNoteListApi() {

        showLoading(getString(R.string.vn_dialog));

        // venueId is appended as is. onSuccess recognises this reply by the path before the query
        // string.
        url = "Api/Consultant/Note/List?venueId=" + venueId;

        // The header value is the token type, a space, and the access token; for example, type
        // "Bearer" with token "abc" gives "Bearer abc".
        TokenResponse tokenResponse = PreferenceHelper.getPreferenceObjectJson(context, "TOKEN_RESPONSE", TokenResponse.class);

        if(tokenResponse != null){

            WebServiceCaller.callWebApiCallFormHeader(url, tokenResponse.getTokenType() + " " + tokenResponse.getAccessToken(), (HelperActivity) context, ViewNotesFragment.this);
        }
    }

    private void callUploadImageApi() {

        showLoading( getString(R.string.vn_wait));

        // onPreExecute and onPostExecute run on the main thread, and doInBackground runs on a
        // worker. The token is read first, the body containing the image bytes is built off the
        // main thread, and the request then starts from the main thread.
        new AsyncTask<Void, Void, Void>() {

            TokenResponse tokenResponse;
            JsonObject jsonObject;

            @Override
            protected void onPreExecute() {

                tokenResponse = PreferenceHelper.getPreferenceObjectJson(context, "TOKEN_RESPONSE", TokenResponse.class);
            }

            @Override
            protected Void doInBackground(Void... voids) {

                jsonObject = new JsonObject();

                jsonObject.addProperty("FileName", filename);
                // MimeTypeMap returns the extension without a dot, so one is prepended: "jpg"
                // becomes ".jpg".
                jsonObject.addProperty("FileExt","."+ fileExtension);
                // Gson writes a byte[] as a JSON array of signed numbers, one per byte.
                jsonObject.add("FileData", new Gson().toJsonTree(byteArrayOfImage));
                jsonObject.addProperty("Description","");

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {

                if(tokenResponse != null) {

                    WebServiceCaller.callWebApiWithAuthHeaderL(tokenResponse.getTokenType() + " " + tokenResponse.getAccessToken(), jsonObject,
                            "Api/Consultant/Note/UploadDocumentByte", (HelperActivity) context, ViewNotesFragment.this);
                }

            }
        }.execute();


    }

    /**
     * Called from onSuccess only after a successful upload, so attachedDocPath already holds the
     * server's file name; the title and text come from the last dialog shown.
     */
    private void callNoteCreateApi() {

        showLoading(getString(R.string.vn_dialog));

        TokenResponse tokenResponse = PreferenceHelper.getPreferenceObjectJson(context, "TOKEN_RESPONSE", TokenResponse.class);

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ImagePath", attachedDocPath);
        jsonObject.addProperty("Title", title.getText().toString());
        jsonObject.addProperty("Text", addNoteComments.getText().toString());
        jsonObject.addProperty("VenueId", venueId);


        if (attachedDocPath != null && attachedDocPath.length() > 0) {

        }

        if(tokenResponse != null){

            WebServiceCaller.callWebApiWithAuthHeaderL(tokenResponse.getTokenType() + " " + tokenResponse.getAccessToken(), jsonObject,
                    "Api/Consultant/Note/Create", (HelperActivity)context, this);
        }
    }



    @Override
    public void onSuccess(JsonObject jsonObject, String strUrl) {

        // Dismissing first closes the loader for every reply, whatever its URL.
        dismissLoading();

        // Replies are matched by substring because the list URL carries a query string; the three
        // paths do not contain one another, so at most one branch matches.
        if (strUrl.contains("Api/Consultant/Note/List")) {
            // A list that arrives after the view was destroyed has nowhere to show.
            if (getView() == null) {
                return;
            }

            ViewNoteListResponse viewNoteListResponse = new Gson().fromJson(jsonObject, ViewNoteListResponse.class);

            if (viewNoteListResponse.getIsSuccess()) {

                vDatumArrayList = viewNoteListResponse.getData();
                // A null or empty list only shows the no-data text; the adapter is set only when
                // there is at least one note.
                if (vDatumArrayList != null && vDatumArrayList.size() > 0) {

                    try {

                        // The cast requires a DashboardActivity host; if it fails, the exception
                        // is caught below and no new adapter is set.
                        viewNotesAdapter = new ViewNotesAdapter(context, vDatumArrayList,((DashboardActivity) context).getSupportFragmentManager(),
                                venueName, backManageString);

                        viewNotesRecyclerView.setAdapter(viewNotesAdapter);

                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                    noData.setVisibility(View.GONE);

                } else {

                    noData.setVisibility(View.VISIBLE);

                }
            }else {

                Snackbar.make(viewNotLayout, jsonObject.get("Message").toString(), Snackbar.LENGTH_SHORT).show();
            }

        }  else if (strUrl.contains("Api/Consultant/Note/UploadDocumentByte")) {

            ImageResponse uploadDocumentsBytesResponse = new Gson().fromJson(jsonObject, ImageResponse.class);

            if (uploadDocumentsBytesResponse.getIsSuccess()) {

                // This server-side name becomes ImagePath in the create request started on the
                // next line.
                attachedDocPath = uploadDocumentsBytesResponse.getData().getFileName();

                callNoteCreateApi();

            } else {

                Snackbar.make(viewNotLayout, jsonObject.get("Message").toString(), Snackbar.LENGTH_SHORT).show();
            }

        } else if (strUrl.contains("Api/Consultant/Note/Create")) {

            ViewNoteCreateResponse viewNoteCreateResponse = new Gson().fromJson(jsonObject, ViewNoteCreateResponse.class);

            if (viewNoteCreateResponse.getIsSuccess()) {

               // Reloading the list makes the newly created note appear.
               callNoteListApi();

            }else {

                Snackbar.make(viewNotLayout, jsonObject.get("Message").toString(), Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onError(JsonObject jsonObject, String url) {

        dismissLoading();

        // The catch covers an error reply that is null or has no "Message" member, logging instead
        // of crashing.
        try {

            Snackbar.make(viewNotLayout, jsonObject.get("Message").toString(), Snackbar.LENGTH_SHORT).show();

        } catch (Exception e) {

            Log.e("Error", e.toString());

            e.printStackTrace();
        }
    }


    @OnClick({R.id.backBtn, R.id.notes_create})
    public void onViewClicked(View view) {

        switch (view.getId()) {

            case R.id.backBtn:

                // Back targets: "view_notes" goes to the venue list in view_notes mode,
                // "pm_create" rebuilds PitchMatterCreateFragment, and anything else goes to the
                // venue list in view_notes_home mode. onResume's back-key listener repeats the
                // same mapping.
                if(backManageString.equalsIgnoreCase("view_notes")) {

                    VenueListFragment venueListFragment = VenueListFragment.newInstance("view_notes");
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    // replace without addToBackStack, so this fragment is removed rather than kept
                    // underneath.
                    ft.replace(R.id.fragment_container, venueListFragment);
                    ft.commit();

                }else if(backManageString.equalsIgnoreCase("pm_create")) {

                    Fragment fragment = new PitchMatterCreateFragment();
                    Bundle bundle = new Bundle();
                    // The pitch-matter arguments come from static fields on WebUrlConstants, not
                    // from this fragment's own arguments.
                    bundle.putString("key1", WebUrlConstants.PM_VENUE_ID);
                    bundle.putString("key2", WebUrlConstants.PM_VENUE_NAME);
                    bundle.putString("key3", WebUrlConstants.PM_BACK_MANAGE);
                    bundle.putString("key4", WebUrlConstants.PM_PRIORITY);
                    fragment.setArguments(bundle);
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.replace(R.id.fragment_container, fragment);
                    ft.commit();

                } else {

                    VenueListFragment venueListFragment = VenueListFragment.newInstance("view_notes_home");
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.replace(R.id.fragment_container, venueListFragment);
                    ft.commit();
                }

                break;

            case R.id.notes_create:

                // Starts the add-note chain: permission check, photo chooser, then the note dialog
                // after compression.
                openCamera();

                break;
        }
    }

    private void openCamera() {

        permissionStatus = context.getSharedPreferences("permissionStatus", Context.MODE_PRIVATE);

        // The helper returns false when permissions are already granted
        if(!new RTPermissionHelper().getPermissionAllowedForCameraAndLibrary(context)) {

            takePhotoFromCamera();
        }

    }

    private void takePhotoFromCamera() {

        // Opens EasyImage's chooser for camera or gallery; the picked file comes back through
        // onActivityResult.
        EasyImage.openChooserWithGallery(context, getString(R.string.vn_select_photo), 0);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // EasyImage decodes the result and calls onImagePicked with the chosen file; results that
        // are not EasyImage's are ignored by it.
        EasyImage.handleActivityResult(requestCode, resultCode, data, context, new DefaultCallback() {
            @Override
            public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {

                // For a file named photo.jpg, fileExtension becomes "jpg" and filename stays
                // "photo.jpg".
                fileExtension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(imageFile).toString());
                filename = imageFile.getName();

                // The image is first scaled by Utility.autocompressImage and then compressed again
                // by Tiny, which returns the result in the callback.
                Bitmap fitImagePathBitmap = Utility.autocompressImage(Uri.fromFile(imageFile).toString(), context);

                Tiny.FileCompressOptions compressOptions = new Tiny.FileCompressOptions();

                Tiny.getInstance().source(fitImagePathBitmap).asFile().withOptions(compressOptions).compress(new FileWithBitmapCallback() {
                    @Override
                    public void callback(boolean isSuccess, Bitmap bitmap, String outfile, Throwable t) {

                        byteArrayOfImage = Utility.toBytes(bitmap);

                        // The dialog opens only after compression finishes, so byteArrayOfImage is
                        // already filled when Save starts the upload.
                        openAddNoteDialog();
                    }
                });

            }

            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
            }

        });
    }

    private void openAddNoteDialog() {

        // Reuses the pitch-matter create layout; its fields provide the title, comment and
        // Save/Cancel buttons.
        final Dialog dialog = new Dialog(context);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_pitchmatter_create);

        // The window's current attributes are copied first so that only the width, height and
        // gravity change.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);


        // These fields are overwritten on every opening, so isValid and callNoteCreateApi always
        // read the dialog currently shown.
        addNoteComments = dialog.findViewById(R.id.add_note_comment);
        title = dialog.findViewById(R.id.title);
        Button save = dialog.findViewById(R.id.save_notes);
        Button cancel = dialog.findViewById(R.id.save_cancels);

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Invalid input leaves the dialog open and shows a Snackbar; only valid input
                // closes it and starts the upload.
                if (isValid()) {

                    dialog.dismiss();

                    Utility.hideKeyboard(context);

                    callUploadImageApi();
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * The title is checked before the text, and only the first missing field is reported.
     * TextUtils.isEmpty checks only for zero length, so text made only of spaces passes.
     */
    private boolean isValid() {

        if(TextUtils.isEmpty(title.getText().toString())) {

            Snackbar.make(viewNotLayout, R.string.vn_enter_title, Snackbar.LENGTH_SHORT).show();

            return false;

        }else if(TextUtils.isEmpty(addNoteComments.getText().toString())) {

            Snackbar.make(viewNotLayout, context.getResources().getString(R.string.add_notes), Snackbar.LENGTH_SHORT).show();

            return false;
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == REQUEST_IMAGE) {

            // The flag ends up true only if every result is granted; it stops at the first denial.
            // An empty result array, such as after a cancelled request, leaves it false.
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
            }
            else if (ActivityCompat.shouldShowRequestPermissionRationale(context,
                    RTPermissionHelper.permissionsRequired[0])) {

                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                builder.setTitle(R.string.vn_need_multiple_permission);

                builder.setMessage(R.string.vn_permission_damera);

                builder.setPositiveButton(R.string.vn_grant, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.cancel();

                        // Requests again with REQUEST_IMAGE, so the answer comes back to this same
                        // method.
                        ActivityCompat.requestPermissions(context, RTPermissionHelper.permissionsRequired, REQUEST_IMAGE);

                    }
                });

                builder.setNegativeButton(R.string.vn_cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.cancel();
                    }
                });

                builder.show();

            } else

                {

                ((BaseActivity) context).showSnackBar(getString(R.string.vn_unable));

                // When no rationale can be shown, a message is displayed and the chooser still
                // opens.
                takePhotoFromCamera();
            }

        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The root view needs focus to receive key events. The listener consumes only the release
        // of BACK and returns false for everything else, so other keys keep their default
        // handling.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {

                    // Same destination mapping as the back button in onViewClicked.
                    if(backManageString.equalsIgnoreCase("view_notes")) {

                        VenueListFragment venueListFragment = VenueListFragment.newInstance("view_notes");
                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                        ft.replace(R.id.fragment_container, venueListFragment);
                        ft.commit();

                    }else if(backManageString.equalsIgnoreCase("pm_create")) {

                        Fragment fragment = new PitchMatterCreateFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("key1", WebUrlConstants.PM_VENUE_ID);
                        bundle.putString("key2", WebUrlConstants.PM_VENUE_NAME);
                        bundle.putString("key3", WebUrlConstants.PM_BACK_MANAGE);
                        bundle.putString("key4", WebUrlConstants.PM_PRIORITY);
                        fragment.setArguments(bundle);
                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                        ft.replace(R.id.fragment_container, fragment);
                        ft.commit();

                    } else {

                        VenueListFragment venueListFragment = VenueListFragment.newInstance("view_notes_home");
                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                        ft.replace(R.id.fragment_container, venueListFragment);
                        ft.commit();
                    }

                    return true;
                }
                return false;
            }
        });
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind, the bound views are null, which is why the list reply checks getView
        // before using them.
        unbinder.unbind();
    }

    private void showLoading(String strMessage) {

        // A new dialog is made on each call; the user can cancel it with back or a touch outside,
        // but that does not stop the request.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(strMessage);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.show();
    }

    private void dismissLoading() {
        // Does nothing when no dialog has been made or it is already closed, so extra calls are
        // harmless.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


}
