/*
 * Collects a new pitch matter and posts it to the server in one or two calls. With a photo picked,
 * Save first posts the compressed bytes to UploadDocumentByte, and onSuccess then calls Create
 * with the file name the server returns. Without a photo, Create is called at once with an empty
 * ImagePath. Each successful Create, the back button and the hardware back key all replace this
 * screen with the pitch matter list.
 */
package com.welraro.consultant.pitch_matter.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.welraro.consultant.R;
import com.welraro.consultant.database.PreferenceHelper;
import com.welraro.consultant.extra_work.view_notes.view.ViewNotesFragment;
import com.welraro.consultant.login.model.TokenResponse;
import com.welraro.consultant.self_assessment.model.ImageResponse;
import com.welraro.consultant.utility.HelperActivity;
import com.welraro.consultant.utility.RTPermissionHelper;
import com.welraro.consultant.utility.Utility;
import com.welraro.consultant.webservice.ApiCallbacks;
import com.welraro.consultant.webservice.WebServiceCaller;
import com.welraro.consultant.webservice.WebUrlConstants;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileWithBitmapCallback;

import java.io.File;
import java.util.Arrays;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

/**
 * Creates a pitch matter for a venue: title, text, priority, an optional photo and an optional
 * note. Picking a note leaves through the venue's notes in "pm_create" mode; the venue, back key
 * and priority wait in WebUrlConstants.PM_* and come back as key1..key4 with the picked noteid.
 */
public class PitchMatterCreateFragment extends Fragment implements ApiCallbacks {

    /**
     * Spinner choices in display order. The selected text itself is sent as Priority, and indexOf
     * on this array restores an earlier choice.
     */
    private static final String[] PRIORITIES = {"High", "Medium", "Low"};

    private Activity context;
    private View rootView;
    private EditText title, text;
    private Spinner priority;
    private Button photo;
    /**
     * The empty defaults hold only when there are no arguments at all. getString with no default
     * returns null for a key that is missing from a present bundle.
     */
    private String venueId = "", venueName = "", backManageString = "", priorityName = "", noteId = "";
    private String filename = "", fileExtension = "";
    /**
     * Compressed photo bytes. They stay null until a pick finishes compressing, and Save branches
     * on them to decide whether an upload comes first.
     */
    private byte[] byteArrayOfImage;

    public static PitchMatterCreateFragment newInstance(String venueId, String venueName, String backManageString) {
        PitchMatterCreateFragment fragment = new PitchMatterCreateFragment();
        Bundle args = new Bundle();
        args.putString("key1", venueId);
        args.putString("key2", venueName);
        args.putString("key3", backManageString);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            venueId = getArguments().getString("key1");
            venueName = getArguments().getString("key2");
            backManageString = getArguments().getString("key3");
            // Uses an empty default so that a fresh screen, which has no key4, falls back to the
            // first priority in onCreateView.
            priorityName = getArguments().getString("key4", "");
            noteId = getArguments().getString("noteid", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pitch_matter_create, container, false);
        context = getActivity();
        title = rootView.findViewById(R.id.pm_title);
        text = rootView.findViewById(R.id.pm_text);
        priority = rootView.findViewById(R.id.pm_priority);
        photo = rootView.findViewById(R.id.pm_pick_photo);
        Button note = rootView.findViewById(R.id.pm_pick_note);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.spinner_layout, PRIORITIES);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        priority.setAdapter(adapter);
        // Example: priorityName "Low" gives index 2. An empty or unknown name gives -1, which
        // Math.max raises to 0, so "High" is selected.
        priority.setSelection(Math.max(0, Arrays.asList(PRIORITIES).indexOf(priorityName)));
        // The note button shows the attached text only when a non-empty noteid came back in the
        // arguments.
        if (noteId != null && noteId.length() > 0) {
            note.setText(R.string.pm_note_attached);
        }
        note.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebUrlConstants.PM_VENUE_ID = venueId;
                WebUrlConstants.PM_VENUE_NAME = venueName;
                WebUrlConstants.PM_BACK_MANAGE = backManageString;
                // The priority is read at click time, so a change made before picking a note is
                // carried back through PM_PRIORITY.
                WebUrlConstants.PM_PRIORITY = priority.getSelectedItem().toString();
                getFragmentManager().beginTransaction().replace(R.id.fragment_container,
                        ViewNotesFragment.newInstance(venueId, venueName, "pm_create")).commit();
            }
        });
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The helper returns false when the permissions are already granted.
                if (!new RTPermissionHelper().getPermissionAllowedForCameraAndLibrary(context)) {
                    EasyImage.openChooserWithGallery(context, getString(R.string.vn_select_photo), 0);
                }
            }
        });
        rootView.findViewById(R.id.pm_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in the order title, then text, then photo, and only the first one
                // that fails is reported.
                if (TextUtils.isEmpty(title.getText().toString())) {
                    Snackbar.make(rootView, R.string.vn_enter_title, Snackbar.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(text.getText().toString())) {
                    Snackbar.make(rootView, R.string.add_notes, Snackbar.LENGTH_SHORT).show();
                } else if (byteArrayOfImage != null) {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("FileName", filename);
                    // getFileExtensionFromUrl returns the extension without a leading dot, hence
                    // the added one.
                    jsonObject.addProperty("FileExt", "." + fileExtension);
                    // Gson writes a byte array as a JSON array of numbers, one per byte, each in
                    // the signed range -128 to 127.
                    jsonObject.add("FileData", new Gson().toJsonTree(byteArrayOfImage));
                    jsonObject.addProperty("Description", "");
                    post("Api/Consultant/PitchMatter/UploadDocumentByte", jsonObject);
                } else {
                    // With no photo, Create is called directly with an empty image path.
                    callCreateApi("");
                }
            }
        });
        rootView.findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        return rootView;
    }

    /**
     * Replaces the screen rather than popping the back stack: a new list fragment is built with
     * the same venue and back key.
     */
    private void goBack() {
        getFragmentManager().beginTransaction().replace(R.id.fragment_container,
                PitchMatterListFragment.newInstance(venueId, venueName, backManageString)).commit();
    }

    /**
     * Reads the form at call time, so edits made while an upload is in flight end up in the Create
     * body.
     */
    private void callCreateApi(String imagePath) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("VenueId", venueId);
        jsonObject.addProperty("Title", title.getText().toString());
        jsonObject.addProperty("Text", text.getText().toString());
        jsonObject.addProperty("Priority", priority.getSelectedItem().toString());
        jsonObject.addProperty("ImagePath", imagePath);
        jsonObject.addProperty("NoteId", noteId);
        post("Api/Consultant/PitchMatter/Create", jsonObject);
    }

    /**
     * The Authorization value is the token type, a space, then the access token, for example
     * "Bearer abc". If no token is stored, nothing is sent and no callback runs.
     */
    private void post(String apiName, JsonObject jsonObject) {
        TokenResponse tokenResponse = PreferenceHelper.getPreferenceObjectJson(context, "TOKEN_RESPONSE", TokenResponse.class);
        if (tokenResponse != null) {
            WebServiceCaller.callWebApiWithAuthHeaderL(tokenResponse.getTokenType() + " " + tokenResponse.getAccessToken(),
                    jsonObject, apiName, (HelperActivity) context, this);
        }
    }

    @Override
    public void onSuccess(JsonObject jsonObject, String apiName) {
        if (!jsonObject.get("IsSuccess").getAsBoolean()) {
            Snackbar.make(rootView, jsonObject.get("Message").toString(), Snackbar.LENGTH_SHORT).show();
        } else if (apiName.contains("UploadDocumentByte")) {
            callCreateApi(new Gson().fromJson(jsonObject, ImageResponse.class).getData().getFileName());
        } else {
            goBack();
        }
    }

    @Override
    public void onError(JsonObject jsonObject, String apiName) {
        // Catching here means that an error reply without a usable Message, or with a null body,
        // only prints a stack trace instead of leaving the screen.
        try {
            Snackbar.make(rootView, jsonObject.get("Message").toString(), Snackbar.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        EasyImage.handleActivityResult(requestCode, resultCode, data, context, new DefaultCallback() {
            @Override
            public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
                // The extension and name come from the picked file, while the bytes come from the
                // bitmap recompressed below.
                fileExtension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(imageFile).toString());
                filename = imageFile.getName();
                Bitmap bitmap = Utility.autocompressImage(Uri.fromFile(imageFile).toString(), context);
                // The bytes are set only inside this callback, so a Save pressed before the
                // callback runs still takes the no-photo path.
                Tiny.getInstance().source(bitmap).asFile().withOptions(new Tiny.FileCompressOptions()).compress(new FileWithBitmapCallback() {
                    @Override
                    public void callback(boolean isSuccess, Bitmap bitmap, String outfile, Throwable t) {
                        byteArrayOfImage = Utility.toBytes(bitmap);
                        photo.setText(R.string.con_addvenue_documentattached);
                    }
                });
            }

            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Opens the chooser only if every requested permission was granted. One denial returns
        // without action, and an empty result array is ignored.
        if (requestCode == RTPermissionHelper.REQUEST_CODE && grantResults.length > 0) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            EasyImage.openChooserWithGallery(context, getString(R.string.vn_select_photo), 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and hold focus to receive key events. The key listener
        // is attached on each resume.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts on key up only, so one press navigates once. Returning true keeps the
                // activity from also handling back.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    goBack();
                    return true;
                }
                return false;
            }
        });
    }
}
