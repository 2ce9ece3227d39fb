/*
 * Shows the replies of one support ticket and sends new ones. onCreate copies the ticket's id,
 * priority and subject from the arguments into static fields, which newReply and callThreadListApi
 * read, so every reply carries the ticket as ParentId. A text reply, a photo upload and a note
 * returned from the note picker all end in callCreateApi. A successful create calls
 * callThreadListApi again, and its reply replaces the list. A photo first goes to UploadDocBytes,
 * and a successful upload posts a create with the returned path. Back always returns to the
 * support home.
 */
package com.welraro.consultant.support.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.welraro.consultant.R;
import com.welraro.consultant.database.PreferenceHelper;
import com.welraro.consultant.extra_work.getvenue.VenueListFragment;
import com.welraro.consultant.message.adapter.MessageThreadListAdapter;
import com.welraro.consultant.message.model.MessageThreadListResponse;
import com.welraro.consultant.self_assessment.model.Data;
import com.welraro.consultant.self_assessment.model.ImageResponse;
import com.welraro.consultant.utility.HelperActivity;
import com.welraro.consultant.utility.RTPermissionHelper;
import com.welraro.consultant.utility.Utility;
import com.welraro.consultant.webservice.ApiCallbacks;
import com.welraro.consultant.webservice.WebServiceCaller;
import com.welraro.consultant.webservice.WebUrlConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

/**
 * Thread of one support ticket, the support twin of MessageThreadListFragment: loads the ticket
 * and its replies, and sends a text, photo or note reply to it. The host activity must be a
 * HelperActivity.
 */
public class SupportListThreadFragment extends Fragment implements ApiCallbacks {

    /**
     * Static, as in the message thread, so the note picker can reopen this ticket.
     */
    public static String mParam1 = "";
    /**
     * Static, so all instances share one ticket. Without arguments, the values of the last opened
     * ticket remain.
     */
    public static Long id;
    public static String priority = "";
    public static String subject = "";

    private Activity context;
    private View rootView;
    private RecyclerView msgChatRecyclerView;
    private EditText chatMessage;
    /**
     * Read from the arguments; together with noteid, it tells onCreateView to post a chosen note.
     */
    private String from = "";
    private String noteid = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString("key");
            // The "id" argument must be a decimal string. For example, "42" gives 42, while a null
            // or non-numeric value makes Long.valueOf throw.
            id = Long.valueOf(getArguments().getString("id"));
            priority = getArguments().getString("priority");
            subject = getArguments().getString("subject");
            from = getArguments().getString("from");
            noteid = getArguments().getString("noteid");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_message_thread_list, container, false);
        context = getActivity();
        msgChatRecyclerView = rootView.findViewById(R.id.msg_chat_recycler_view);
        chatMessage = rootView.findViewById(R.id.chat_message);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        // The list arrives oldest first and is reversed, so the newest reply sits at the bottom.
        linearLayoutManager.setReverseLayout(true);
        msgChatRecyclerView.setLayoutManager(linearLayoutManager);
        View backBtn = rootView.findViewById(R.id.backBtn);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(v -> back());
        rootView.findViewById(R.id.chat_upload).setOnClickListener(v -> {
            // Empty text is refused, but text made only of spaces passes.
            if (TextUtils.isEmpty(chatMessage.getText().toString())) {
                Snackbar.make(rootView, "Enter message", Snackbar.LENGTH_LONG).show();
            } else {
                Utility.hideKeyboard(context);
                // The typed text is added as Message to the base body from newReply.
                JsonObject jsonObject = newReply();
                jsonObject.addProperty("Message", chatMessage.getText().toString());
                callCreateApi(jsonObject);
            }
        });
        rootView.findViewById(R.id.chat_image).setOnClickListener(v -> new AlertDialog.Builder(context)
                .setTitle(R.string.msg_threadlist_welraro)
                .setMessage(R.string.msg_threadlist_below_options)
                .setPositiveButton(R.string.msg_threadlist_pickphoto, (dialog, which) -> {
                    // The chooser opens here only when the helper returns false; otherwise
                    // onRequestPermissionsResult opens it.
                    if (!new RTPermissionHelper().getPermissionAllowedForCameraAndLibrary(context)) {
                        EasyImage.openChooserWithGallery(getActivity(), getString(R.string.msg_threadlist_select_photo), 0);
                    }
                })
                .setNegativeButton(R.string.msg_threadlist_pick_notes, (dialog, which) -> {
                    dialog.dismiss();
                    // VenueListFragment rebuilds this thread from these values when the user
                    // backs out of the note picker.
                    WebUrlConstants.SUPPORT_NOTES_ID = String.valueOf(id);
                    WebUrlConstants.SUPPORT_NOTES_PRIORITY = priority;
                    WebUrlConstants.SUPPORT_NOTES_SUBJECT = subject;
                    getFragmentManager().beginTransaction().replace(R.id.fragment_container, VenueListFragment.newInstance("support_notes")).commit();
                })
                .show());
        // The thread is requested every time the view is created.
        callThreadListApi();
        // Back from the note picker with a chosen note: post it to this ticket.
        if (from != null && from.equalsIgnoreCase("support_notes") && noteid != null) {
            JsonObject jsonObject = newReply();
            // NoteId takes the place of Message. The check depends only on the arguments, so it
            // holds each time the view of this fragment is created.
            jsonObject.addProperty("NoteId", noteid);
            callCreateApi(jsonObject);
        }
        return rootView;
    }

    private void callThreadListApi() {
        if (PreferenceHelper.getAuthHeader(context) != null) {
            // For example, ticket 42 gives ThreadList?parentId=42.
            WebServiceCaller.callWebApiCallFormHeader("Api/Consultant/Support/ThreadList?parentId=" + id, PreferenceHelper.getAuthHeader(context), (HelperActivity) context, this);
        }
    }

    private JsonObject newReply() {
        // This is the base body of every reply: the ticket's subject and priority, with ParentId
        // tying the reply to the ticket.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Subject", subject);
        jsonObject.addProperty("Priority", priority);
        jsonObject.addProperty("ParentId", id);
        return jsonObject;
    }

    private void callCreateApi(JsonObject jsonObject) {
        // With no auth header nothing is sent and nothing is shown.
        if (PreferenceHelper.getAuthHeader(context) != null) {
            WebServiceCaller.callWebApiWithAuthHeaderL(PreferenceHelper.getAuthHeader(context), jsonObject, "Api/Consultant/Support/Create", (HelperActivity) context, this);
        }
    }

    private void uploadImageToServer(File file) {
        // Utility scales the image, and its bytes are sent under FileData as a JSON array of
        // numbers. Null bytes stop the upload.
        byte[] bytes = Utility.toBytes(Utility.autocompressImage(Uri.fromFile(file).toString(), context));
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("FileName", file.getName());
        jsonObject.addProperty("FileExt", file.getName());
        jsonObject.add("FileData", new Gson().toJsonTree(bytes));
        jsonObject.addProperty("Description", "");
        if (PreferenceHelper.getAuthHeader(context) != null && bytes != null) {
            WebServiceCaller.callWebApiWithAuthHeaderL(PreferenceHelper.getAuthHeader(context), jsonObject, "Api/Consultant/Support/UploadDocBytes", (HelperActivity) context, this);
        }
    }

    @Override
    public void onSuccess(JsonObject jsonObject, String url) {
        Gson gson = new Gson();
        // contains is used because the ThreadList url carries the parentId query.
        if (url.contains("Api/Consultant/Support/ThreadList")) {
            // Only the thread reply checks for a destroyed view.
            if (getView() == null) return;
            // The input is cleared on every thread load, which includes the reload after a sent
            // reply.
            chatMessage.setText("");
            MessageThreadListResponse response = gson.fromJson(jsonObject, MessageThreadListResponse.class);
            ArrayList<MessageThreadListResponse.Datum> list = response.getData();
            // A null or empty list keeps whatever adapter was set before.
            if (list != null && list.size() > 0) {
                // After this, item 0 is the last item the server sent, and the reversed layout
                // draws item 0 at the bottom.
                Collections.reverse(list);
                msgChatRecyclerView.setAdapter(new MessageThreadListAdapter(context, list));
            }
        } else if (url.contains("Api/Consultant/Support/Create")) {
            // A sent reply reloads the whole thread.
            if (jsonObject.get("IsSuccess").getAsBoolean()) {
                callThreadListApi();
            }
        } else if (url.contains("Api/Consultant/Support/UploadDocBytes")) {
            // A successful upload turns into a create that carries the text now in the input and
            // the returned path.
            ImageResponse response = gson.fromJson(jsonObject, ImageResponse.class);
            if (response.getIsSuccess()) {
                Data data = response.getData();
                JsonObject reply = newReply();
                reply.addProperty("Message", chatMessage.getText().toString());
                reply.addProperty("AttachedDocPath", data.getFileName());
                // The name is the text after the last "/"; for example, "docs/a.jpg" gives
                // "a.jpg". A path without "/" is kept whole, since lastIndexOf gives -1 and the
                // substring starts at 0.
                reply.addProperty("AttachedDocName", data.getFileName().substring(data.getFileName().lastIndexOf("/") + 1));
                callCreateApi(reply);
            }
        }
    }

    @Override
    public void onError(JsonObject jsonObject, String url) {
        try {
            // If the body is null or has no Message, the exception is printed and nothing is
            // shown.
            Snackbar.make(rootView, jsonObject.get("Message").getAsString(), Snackbar.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker errors are ignored. A picked file goes straight to uploadImageToServer, without
        // the Tiny pass that the create form uses.
        EasyImage.handleActivityResult(requestCode, resultCode, data, context, new DefaultCallback() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
            }

            @Override
            public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
                uploadImageToServer(imageFile);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != RTPermissionHelper.REQUEST_CODE) return;
        // An empty result counts as not granted. Otherwise every entry must be granted.
        boolean allgranted = grantResults.length > 0;
        for (int grantResult : grantResults) {
            allgranted &= grantResult == PackageManager.PERMISSION_GRANTED;
        }
        // Only the first required permission is checked for a rationale. Grant repeats the request
        // with the same code, so the answer comes back here.
        if (!allgranted && ActivityCompat.shouldShowRequestPermissionRationale(context, RTPermissionHelper.permissionsRequired[0])) {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.msg_threadlist_multiple_permission)
                    .setMessage(R.string.msg_threadlist_permission_for_cameraorgallery)
                    .setPositiveButton(R.string.msg_threadlist_grant, (dialog, which) ->
                            ActivityCompat.requestPermissions(context, RTPermissionHelper.permissionsRequired, RTPermissionHelper.REQUEST_CODE))
                    .setNegativeButton(R.string.msg_threadlist_cancel, (dialog, which) -> dialog.cancel())
                    .show();
        } else {
            // As in the message thread, the chooser also opens after a denial without rationale.
            EasyImage.openChooserWithGallery(getActivity(), getString(R.string.msg_threadlist_select_photo), 0);
        }
    }

    private void back() {
        // A new SupportFragment is built, so the home requests its lists again.
        getFragmentManager().beginTransaction().replace(R.id.fragment_container, SupportFragment.newInstance()).commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back returns to the support home, as the back button does.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        // Only ACTION_UP triggers back, and returning true consumes the key.
        getView().setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                back();
                return true;
            }
            return false;
        });
    }
}
