/*
 * Builds and sends a new support ticket made of a subject, a message, a priority and an optional
 * photo or note. The send button runs isValid, then callCreateApi posts to Support/Create, and a
 * successful reply returns to the support home. A photo passes from the permission check to
 * showPictureDialog and the EasyImage chooser, then to onActivityResult, where it is compressed
 * twice and posted to Support/UploadDocBytes. onSuccess then stores the returned file name in
 * attachedDocPath for the next create. Choosing a note saves the draft in the static fields and
 * WebUrlConstants before VenueListFragment replaces this screen; a new instance built with
 * arguments restores the draft in onCreate and onCreateView.
 */
package com.welraro.consultant.support.view;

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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.welraro.consultant.R;
import com.welraro.consultant.database.PreferenceHelper;
import com.welraro.consultant.extra_work.getvenue.VenueListFragment;
import com.welraro.consultant.support.model.UploadDocumentsBytesResponse;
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
import java.util.List;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

/**
 * New support ticket, the support twin of MessageCreateFragment: subject, message, priority and an
 * optional photo or note. Tickets go to the support team, so there is no recipient. The draft is
 * kept in static fields while the note picker replaces this screen.
 */
public class SupportCreateFragment extends Fragment implements ApiCallbacks {

    /**
     * These are shared by every instance and outlive the replacement of this screen. onCreate
     * overwrites them whenever arguments are given, with null for any missing key.
     */
    public static String draftSubject = "";
    public static String draftPriority = "";
    public static String draftMessage = "";
    public static String draftAttachedDocPath = "";

    /**
     * Position 0 is a prompt, not a priority. isValid rejects it, so only positions 1 to 3 can be
     * sent.
     */
    private final List<String> priorities = Arrays.asList("Select priority", "High", "Medium", "Low");
    private Activity context;
    private View rootView;
    private EditText msgSubject;
    private EditText msgContent;
    private Spinner choosePrioritySpinner;
    private Button uploadDoc;
    private String from = "";
    /**
     * Set from the arguments; a non-null value is sent as NoteId.
     */
    private String noteid = "";
    /**
     * Holds the file name returned by a successful upload, or the path handed back in the
     * arguments after the note picker.
     */
    private String attachedDocPath = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, as when the home's create button opens this screen, the fields keep
        // their defaults and the static drafts keep whatever the last instance left.
        if (getArguments() != null) {
            from = getArguments().getString("from");
            noteid = getArguments().getString("noteid");
            draftSubject = getArguments().getString("Subject");
            draftPriority = getArguments().getString("Priority");
            draftMessage = getArguments().getString("Message");
            attachedDocPath = getArguments().getString("AttachedDocPath");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_message_create, container, false);
        context = getActivity();
        msgSubject = rootView.findViewById(R.id.msg_subject);
        msgContent = rootView.findViewById(R.id.msg_content);
        choosePrioritySpinner = rootView.findViewById(R.id.choose_priority_spinner);
        uploadDoc = rootView.findViewById(R.id.upload_doc);
        // The shared message layout has a recipient search, which is hidden here.
        rootView.findViewById(R.id.search_user).setVisibility(View.GONE);
        View backBtn = rootView.findViewById(R.id.backBtn);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(v -> back());
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.color_layout, priorities);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        choosePrioritySpinner.setAdapter(adapter);
        // Restores the draft when coming back from the note picker.
        if (getArguments() != null) {
            msgSubject.setText(draftSubject);
            msgContent.setText(draftMessage);
            // A null or unknown priority leaves the prompt selected; for example, "Medium" selects
            // position 2.
            if (priorities.contains(draftPriority)) choosePrioritySpinner.setSelection(priorities.indexOf(draftPriority));
            // Comparing from the constant side allows a null from. Only a note picked for this
            // form relabels the upload button.
            if ("support_create_notes".equalsIgnoreCase(from) && noteid != null) uploadDoc.setText(R.string.msg_create_document_attached);
        }
        uploadDoc.setOnClickListener(v -> {
            // The dialog opens here only when the helper returns false; the other path to it is
            // onRequestPermissionsResult.
            if (!new RTPermissionHelper().getPermissionAllowedForCameraAndLibrary(context)) {
                showPictureDialog();
            }
        });
        rootView.findViewById(R.id.send).setOnClickListener(v -> {
            if (isValid()) {
                Utility.hideKeyboard(context);
                callCreateApi();
            }
        });
        return rootView;
    }

    private boolean isValid() {
        // Checks run in the order subject, message, priority, and the first failure picks the
        // message. For example, a filled subject with an empty message gives message_validation.
        // Zero means every check passed.
        int error = TextUtils.isEmpty(msgSubject.getText().toString()) ? R.string.subject_validation
                : TextUtils.isEmpty(msgContent.getText().toString()) ? R.string.message_validation
                : choosePrioritySpinner.getSelectedItemPosition() == 0 ? R.string.color_priority_validation : 0;
        if (error != 0) Snackbar.make(rootView, error, Snackbar.LENGTH_LONG).show();
        return error == 0;
    }

    private void callCreateApi() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Subject", msgSubject.getText().toString());
        // The spinner's text is sent, so the server gets "High", "Medium" or "Low".
        jsonObject.addProperty("Priority", choosePrioritySpinner.getSelectedItem().toString());
        jsonObject.addProperty("Message", msgContent.getText().toString());
        // NoteId is left out only when noteid is null, that is, when arguments were given without
        // it.
        if (noteid != null) jsonObject.addProperty("NoteId", noteid);
        // Null or empty paths are left out, so a ticket without an uploaded or returned path has
        // no attachment field.
        if (attachedDocPath != null && attachedDocPath.length() > 0) jsonObject.addProperty("AttachedDocPath", attachedDocPath);
        // With no auth header nothing is sent and no message is shown.
        if (PreferenceHelper.getAuthHeader(context) != null) {
            WebServiceCaller.callWebApiWithAuthHeaderL(PreferenceHelper.getAuthHeader(context), jsonObject, "Api/Consultant/Support/Create", (HelperActivity) context, this);
        }
    }

    private void showPictureDialog() {
        // The photo option opens the EasyImage chooser with request code 0, and its result comes
        // back through onActivityResult. The note option hands over to the note picker.
        new AlertDialog.Builder(context)
                .setTitle(R.string.msg_create_welraro)
                .setMessage(R.string.msg_create_select_options)
                .setPositiveButton(R.string.msg_create_pick_photo, (dialog, which) ->
                        EasyImage.openChooserWithGallery(getActivity(), getString(R.string.myacc_select_photo), 0))
                .setNegativeButton(R.string.msg_create_pick_notes, (dialog, which) -> {
                    // VenueListFragment and ViewNotesAdapter rebuild this draft from these values.
                    WebUrlConstants.SUPPORT_CREATE_NOTES_FROM = from;
                    // The chained assignments keep the static drafts and WebUrlConstants in step
                    // with what is on screen at this moment.
                    WebUrlConstants.SUPPORT_CREATE_NOTES_NOTEID = noteid;
                    WebUrlConstants.SUPPORT_CREATE_NOTES_SUBJECT = draftSubject = msgSubject.getText().toString();
                    WebUrlConstants.SUPPORT_CREATE_NOTES_MESSAGE = draftMessage = msgContent.getText().toString();
                    WebUrlConstants.SUPPORT_CREATE_NOTES_ATTACHEDDOCPATH = draftAttachedDocPath = attachedDocPath;
                    // Priority is kept only in draftPriority, not in WebUrlConstants.
                    draftPriority = choosePrioritySpinner.getSelectedItem().toString();
                    // Replacing destroys this view, so the form comes back only as rebuilt from
                    // the saved values.
                    getFragmentManager().beginTransaction().replace(R.id.fragment_container, VenueListFragment.newInstance("support_create_notes")).commit();
                })
                .show();
    }

    @Override
    public void onSuccess(JsonObject jsonObject, String url) {
        // Replies are told apart by url. Only the upload url is matched exactly, and any other
        // reply is handled as the create result.
        if (url.equals("Api/Consultant/Support/UploadDocBytes")) {
            UploadDocumentsBytesResponse response = new Gson().fromJson(jsonObject, UploadDocumentsBytesResponse.class);
            // A failed upload changes nothing and shows no message, so attachedDocPath keeps its
            // earlier value.
            if (response.getIsSuccess()) {
                attachedDocPath = response.getData().getFileName();
                uploadDoc.setText(R.string.msg_creates_doc_attached);
            }
        } else if (jsonObject.get("IsSuccess").getAsBoolean()) {
            // A created ticket sends the user back to a new home screen, which requests the ticket
            // list again.
            back();
        } else {
            Snackbar.make(rootView, jsonObject.get("Message").getAsString(), Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onError(JsonObject jsonObject, String url) {
        // If the body is null or has no Message, the exception is only printed and nothing is
        // shown.
        try {
            Snackbar.make(rootView, jsonObject.get("Message").getAsString(), Snackbar.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // EasyImage turns the chooser result into a file; picker errors are ignored.
        EasyImage.handleActivityResult(requestCode, resultCode, data, context, new DefaultCallback() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
            }

            @Override
            public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
                // Utility scales the image first, then Tiny writes a compressed file and hands
                // back the compressed bitmap, whose bytes are the ones sent.
                Bitmap bitmap = Utility.autocompressImage(Uri.fromFile(imageFile).toString(), context);
                Tiny.getInstance().source(bitmap).asFile().withOptions(new Tiny.FileCompressOptions()).compress(new FileWithBitmapCallback() {
                    @Override
                    public void callback(boolean isSuccess, Bitmap compressed, String outfile, Throwable t) {
                        // Gson writes the byte array under FileData as a JSON array of numbers.
                        byte[] bytes = Utility.toBytes(compressed);
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("FileName", imageFile.getName());
                        // The extension is always ".jpg", whatever file was picked.
                        jsonObject.addProperty("FileExt", ".jpg");
                        jsonObject.add("FileData", new Gson().toJsonTree(bytes));
                        jsonObject.addProperty("Description", "");
                        // Null bytes or a missing auth header means no upload.
                        // SupportCreateFragment.this is needed because plain this here is the Tiny
                        // callback.
                        if (PreferenceHelper.getAuthHeader(context) != null && bytes != null) {
                            WebServiceCaller.callWebApiWithAuthHeaderL(PreferenceHelper.getAuthHeader(context), jsonObject, "Api/Consultant/Support/UploadDocBytes", (HelperActivity) context, SupportCreateFragment.this);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results of other permission requests are ignored.
        if (requestCode != RTPermissionHelper.REQUEST_CODE) return;
        // An empty result, as from a cancelled request, counts as not granted. Otherwise every
        // entry must be granted.
        boolean allgranted = grantResults.length > 0;
        for (int grantResult : grantResults) {
            allgranted &= grantResult == PackageManager.PERMISSION_GRANTED;
        }
        // Only the first required permission is checked for a rationale. The Grant button asks
        // again with the same request code, so its answer comes back here.
        if (!allgranted && ActivityCompat.shouldShowRequestPermissionRationale(context, RTPermissionHelper.permissionsRequired[0])) {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.msg_create_need_multiple_permission)
                    .setMessage(R.string.msg_create_permission_camera_gallery)
                    .setPositiveButton(R.string.msg_create_grant, (dialog, which) ->
                            ActivityCompat.requestPermissions(context, RTPermissionHelper.permissionsRequired, RTPermissionHelper.REQUEST_CODE))
                    .setNegativeButton(R.string.msg_create_cencel, (dialog, which) -> dialog.cancel())
                    .show();
        } else {
            // As in the message form, the dialog also opens after a denial without rationale.
            showPictureDialog();
        }
    }

    private void back() {
        getFragmentManager().beginTransaction().replace(R.id.fragment_container, SupportFragment.newInstance()).commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back returns to the support home, as the back button does.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        // Only ACTION_UP triggers back, so one press gives one replacement, and returning true
        // stops the default handling.
        getView().setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                back();
                return true;
            }
            return false;
        });
    }
}
