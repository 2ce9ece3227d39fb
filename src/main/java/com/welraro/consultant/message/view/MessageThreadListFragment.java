/*
 * Shows one message thread and lets the user reply with text, a picked photo or a chosen note, all
 * answered through the same web service callbacks. Loading starts in onCreateView with a
 * ThreadList request. Every send (Create, or UploadDocBytes followed by Create) reloads the thread
 * on success, and onSuccess tells the responses apart by the request path in url. The thread's
 * parent id, subject and priority sit in static fields set from the arguments, and every Create
 * body reuses them. A typed send locks the input until the reload or onError unlocks it, and both
 * back paths replace this screen with MessageListFragment.
 */
package com.welraro.consultant.message.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welraro.consultant.R;
import com.welraro.consultant.database.PreferenceHelper;
import com.welraro.consultant.extra_work.getvenue.VenueListFragment;
import com.welraro.consultant.font.EditTextRobotoRegular;
import com.welraro.consultant.login.model.TokenResponse;
import com.welraro.consultant.message.adapter.MessageThreadListAdapter;
import com.welraro.consultant.message.model.MessageCreateResponse;
import com.welraro.consultant.message.model.MessageThreadListResponse;
import com.welraro.consultant.self_assessment.model.Data;
import com.welraro.consultant.self_assessment.model.ImageResponse;
import com.welraro.consultant.service.RefreshCall;
import com.welraro.consultant.utility.HelperActivity;
import com.welraro.consultant.utility.RTPermissionHelper;
import com.welraro.consultant.utility.Utility;
import com.welraro.consultant.webservice.ApiCallbacks;
import com.welraro.consultant.webservice.WebServiceCaller;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

public class MessageThreadListFragment extends Fragment implements ApiCallbacks, RefreshCall {

    /**
     * These four are static, so all instances share them; since onCreate only writes them when
     * arguments exist, an instance created without arguments keeps the previous thread's values.
     */
    public static String mParam1 = "";
    public static Long id;
    public static String priority = "";
    public static String subject = "";

    private Activity context;
    private View rootView;
    @BindView(R.id.backBtn)
    ImageView backBtn;
    @BindView(R.id.msg_chat_recycler_view)
    RecyclerView msgChatRecyclerView;
    @BindView(R.id.chat_message)
    EditTextRobotoRegular chatMessage;
    @BindView(R.id.chat_upload)
    ImageView chatUpload;
    @BindView(R.id.message_list_thread)
    LinearLayout messageListThread;
    private MessageThreadListAdapter messageThreadListAdapter;
    private ArrayList<MessageThreadListResponse.Datum> datumArrayList;
    @BindView(R.id.no_data)
    TextView noData;
    Unbinder unbinder;
    @BindView(R.id.chat_image)
    ImageView chatImage;
    private SharedPreferences permissionStatus;
    private String url = "";
    /**
     * from and noteid belong to each instance; a from of "message_notes" together with a note id
     * makes onCreateView post that note once.
     */
    private String from = "";
    private String noteid = "";

    public MessageThreadListFragment() {
        // Required empty public constructor
    }


    public static MessageThreadListFragment newInstance() {
        return new MessageThreadListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString("key");
            // The id argument must be a numeric string: "42" gives 42 and later parentId=42, while
            // null or text such as "12a" makes Long.valueOf throw NumberFormatException.
            id = Long.valueOf(getArguments().getString("id"));
            priority = getArguments().getString("priority");
            subject = getArguments().getString("subject");
            from = getArguments().getString("from");
            noteid = getArguments().getString("noteid");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_message_thread_list, container, false);
        context = getActivity();
        unbinder = ButterKnife.bind(this, rootView);
        // Starting the load here means every re-creation of the view, such as coming back from
        // another fragment, fetches the thread again.
        callMessageThreadListApi();
        msgChatRecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Reverse layout draws item 0 at the bottom; onSuccess reverses the data to match.
        linearLayoutManager.setReverseLayout(true);
        msgChatRecyclerView.setLayoutManager(linearLayoutManager);

        backBtn.setVisibility(View.VISIBLE);

        chatImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(context)
                        .setTitle(R.string.msg_threadlist_welraro)
                        .setMessage(R.string.msg_threadlist_below_options)
                        .setPositiveButton(R.string.msg_threadlist_pickphoto, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                permissionStatus = getActivity().getSharedPreferences("permissionStatus", Context.MODE_PRIVATE);
                                RTPermissionHelper rtPermissionHelper = new RTPermissionHelper();
                                // The chooser opens here only when the helper's check returns
                                // false; when it returns true this handler does nothing more, and
                                // a picked file arrives in onActivityResult.
                                if (!rtPermissionHelper.getPermissionAllowedForCameraAndLibrary(context)) {
                                    EasyImage.openChooserWithGallery(getActivity(), getString(R.string.msg_threadlist_select_photo), 0);
                                }
                            }
                        })
                        .setNegativeButton(R.string.msg_threadlist_pick_notes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Choosing notes swaps in VenueListFragment in "message_notes"
                                // mode in the same container, replacing this screen without adding
                                // a back stack entry.
                                VenueListFragment fragment = VenueListFragment.newInstance("message_notes");
                                FragmentManager fragmentManager = getFragmentManager();
                                FragmentTransaction transaction = fragmentManager.beginTransaction();
                                transaction.replace(R.id.fragment_container, fragment);
                                transaction.commit();
                            }
                        })
                        .show();

            }
        });

        // Arriving with from "message_notes" posts the chosen note to this thread once: the note
        // id is then dropped, so a recreated view or fragment does not post it again.
        if (from!=null && from.equalsIgnoreCase("message_notes") && noteid!=null) {
            callNoteCreateApi(noteid);
            noteid = null;
            getArguments().remove("noteid");
        }

        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // allgranted ends true only if every result is granted: [GRANTED, DENIED] stops at the
        // second entry with false, and an empty array from an interrupted request leaves it false.
        boolean allgranted = false;
        switch (requestCode) {
            case RTPermissionHelper.REQUEST_CODE:
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        allgranted = true;
                    } else {
                        allgranted = false;
                        break;
                    }
                }

                if (allgranted) {
                    EasyImage.openChooserWithGallery(getActivity(), "Select photo", 0);
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(context, RTPermissionHelper.permissionsRequired[0])) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(R.string.msg_threadlist_multiple_permission);
                    builder.setMessage(R.string.msg_threadlist_permission_for_cameraorgallery);
                    builder.setPositiveButton(R.string.msg_threadlist_grant, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            ActivityCompat.requestPermissions(context, RTPermissionHelper.permissionsRequired, RTPermissionHelper.REQUEST_CODE);
                        }
                    });
                    builder.setNegativeButton(R.string.msg_threadlist_cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                } else {
                    EasyImage.openChooserWithGallery(getActivity(), getString(R.string.msg_threadlist_select_photo), 0);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // EasyImage reads the picker result from the intent; picker errors leave the screen
        // unchanged, and a picked file goes straight to uploadImageToServer, which starts the
        // upload-then-create chain.
        EasyImage.handleActivityResult(requestCode, resultCode, data, context, new DefaultCallback() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
            }

            @Override
            public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
                //Handle the image
                uploadImageToServer(imageFile);
            }
        });
    }

    /**
     * Compresses the picked image, turns it into bytes and posts them with the file name; Gson
     * writes a byte[] as a JSON array of numbers, so bytes {10, -1} become [10,-1]. The request is
     * sent only when both the stored token and the bytes are non-null; otherwise the pick is
     * dropped without a message.
     */
    private void uploadImageToServer(File file) {
        String fileName = file.getName();
        Uri uri = Uri.fromFile(file);
        String originalPath = uri.toString();
        Bitmap bitmap = Utility.autocompressImage(originalPath, context);
        byte[] imageBytes = Utility.toBytes(bitmap);
        TokenResponse respObj = PreferenceHelper.getPreferenceObjectJson(context, "TOKEN_RESPONSE", TokenResponse.class);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("FileName", fileName);
        jsonObject.addProperty("FileExt", fileName);
        Gson gson = new Gson();
        JsonElement jsonElement = gson.toJsonTree(imageBytes);
        jsonObject.add("FileData", jsonElement);
        jsonObject.addProperty("Description", "");
        if (respObj != null && imageBytes != null) {
            WebServiceCaller.callWebApiWithAuthHeaderL(
                    respObj.getTokenType() + " " + respObj.getAccessToken(),
                    jsonObject, "Api/Consultant/Message/UploadDocBytes", (HelperActivity) context, this);
        }
    }

    private void callMessageThreadListApi() {
        // The query is built by plain concatenation: id 42 gives parentId=42, and a null id gives
        // parentId=null.
        String url = "Api/Consultant/Message/ThreadList?parentId=" + id;
        TokenResponse respObj = PreferenceHelper.getPreferenceObjectJson(context, "TOKEN_RESPONSE", TokenResponse.class);
        // Without a stored token no request is sent and the list stays as it is; every request in
        // this class has the same guard, with the type and token joined by one space.
        if (respObj != null) {
            WebServiceCaller.callWebApiCallFormHeader(
                    url,
                    respObj.getTokenType() + " " + respObj.getAccessToken(),
                    (HelperActivity) context, this);
        }
    }

    /**
     * Sends the typed text as a reply under the current thread, with subject and priority copied
     * from the static fields. Success triggers a ThreadList reload, which clears and unlocks the
     * input.
     */
    private void callMessageCreateApi() {
        TokenResponse respObj = PreferenceHelper.getPreferenceObjectJson(context, "TOKEN_RESPONSE", TokenResponse.class);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Subject", subject);
        jsonObject.addProperty("Message", chatMessage.getText().toString());
        jsonObject.addProperty("Priority", priority);
        jsonObject.addProperty("ParentId", id);

        if (respObj != null) {
            WebServiceCaller.callWebApiWithAuthHeaderL(
                    respObj.getTokenType() + " " + respObj.getAccessToken(),
                    jsonObject, "Api/Consultant/Message/Create", (HelperActivity) context, this);
        }
    }

    /**
     * Second step of a photo send: data comes from the upload response. Its file name is sent as
     * the attached path, and the part after the last slash is sent as the name, so
     * "docs/7/pic.jpg" gives "pic.jpg". A name without a slash is used whole because lastIndexOf
     * returns -1. Any text left in the input goes along as Message.
     */
    private void callImageCreateApi(Data data) {
        TokenResponse respObj = PreferenceHelper.getPreferenceObjectJson(context, "TOKEN_RESPONSE", TokenResponse.class);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Subject", subject);
        jsonObject.addProperty("Message", chatMessage.getText().toString());
        jsonObject.addProperty("AttachedDocPath", data.getFileName());
        jsonObject.addProperty("AttachedDocName", data.getFileName().substring(data.getFileName().lastIndexOf("/") + 1));
        jsonObject.addProperty("Priority", priority);
        jsonObject.addProperty("ParentId", id);

        if (respObj != null) {
            WebServiceCaller.callWebApiWithAuthHeaderL(
                    respObj.getTokenType() + " " + respObj.getAccessToken(),
                    jsonObject, "Api/Consultant/Message/Create", (HelperActivity) context, this);
        }
    }

    /**
     * Posts an existing note to the thread by its id instead of message text; the parameter
     * shadows the field, which onCreateView clears right after this call.
     */
    private void callNoteCreateApi( String noteid) {
        TokenResponse respObj = PreferenceHelper.getPreferenceObjectJson(context, "TOKEN_RESPONSE", TokenResponse.class);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Subject", subject);
        jsonObject.addProperty("NoteId", noteid);
        jsonObject.addProperty("Priority", priority);
        jsonObject.addProperty("ParentId", id);

        if (respObj != null) {
            WebServiceCaller.callWebApiWithAuthHeaderL(
                    respObj.getTokenType() + " " + respObj.getAccessToken(),
                    jsonObject, "Api/Consultant/Message/Create", (HelperActivity) context, this);
        }
    }

    @Override
    public void onSuccess(JsonObject jsonObject, String url) {
        Gson gson = new Gson();
        // Responses are routed by substring of the request path, checked in order; the Create
        // branch also receives the second step of photo and note sends.
        if (url.contains("Api/Consultant/Message/ThreadList")) {
            try {
                // Any reload ends a send, so the input is cleared and unlocked here. This sits in
                // a try because a missing Message key or an unbound view throws, and that must not
                // stop the list update below.
                chatMessage.setText("");
                chatMessage.setClickable(true);
                chatMessage.setCursorVisible(true);
                chatMessage.setFocusable(true);
                chatMessage.setFocusableInTouchMode(true);
                Snackbar.make(messageListThread, jsonObject.get("Message").toString(), Snackbar.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            MessageThreadListResponse messageListResponse = gson.fromJson(jsonObject, MessageThreadListResponse.class);
            if (messageListResponse.getIsSuccess()) {
                datumArrayList = messageListResponse.getData();
                // A successful but null or empty list keeps whatever adapter was set before and
                // does not show the no-data label.
                if (datumArrayList != null && datumArrayList.size() > 0) {
                    // Reversing combined with the reverse layout keeps the server's order from top
                    // to bottom while the list fills from the bottom: [A,B,C] becomes [C,B,A], and
                    // C is drawn at the bottom.
                    Collections.reverse(datumArrayList);
                    // The views may already be unbound when the response arrives, hence the null
                    // checks.
                    if (msgChatRecyclerView != null) {
                        messageThreadListAdapter = new MessageThreadListAdapter(context, datumArrayList);
                        msgChatRecyclerView.setAdapter(messageThreadListAdapter);
                    }
                }
            } else if (noData != null) {
                noData.setVisibility(View.VISIBLE);
            }
        } else if (url.contains("Api/Consultant/Message/Create")) {
            MessageCreateResponse messageCreateResponse = gson.fromJson(jsonObject, MessageCreateResponse.class);
            // On failure the same body goes to onError, which unlocks the input and shows the
            // server's Message.
            if (messageCreateResponse.getIsSuccess()) {
                callMessageThreadListApi();
            } else {
                onError(jsonObject, url);
            }
        } else if (url.contains("Api/Consultant/Message/UploadDocBytes")) {
            Log.v("JsonRes", jsonObject.toString());
            Log.e("ImagesRes", jsonObject.toString());
            ImageResponse jsonResp = gson.fromJson(jsonObject, ImageResponse.class);
            // A failed upload ends the chain with no message; on success the returned Data drives
            // the Create call.
            if (jsonResp.getIsSuccess()) {
                callImageCreateApi(jsonResp.getData());
            }
        } else if (url.contains("WelraRoStaging/Api/Consultant/Message/Read")) {
            try {
                Log.v("JsonRes", jsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(JsonObject jsonObject, String url) {
        try {
            // A failed send unlocks the input it locked.
            chatMessage.setClickable(true);
            chatMessage.setCursorVisible(true);
            chatMessage.setFocusable(true);
            chatMessage.setFocusableInTouchMode(true);
            Snackbar.make(messageListThread, jsonObject.get("Message").toString(), Snackbar.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets every bound view field to null; responses that arrive later depend on the
        // null checks and try blocks in the callbacks.
        unbinder.unbind();
    }

    @Override
    public void callApi() {
        callMessageThreadListApi();
    }


    @OnClick({R.id.backBtn, R.id.chat_upload})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.backBtn:
                // Back opens MessageListFragment under the "HomeFragment" tag, replacing this
                // screen with no back stack entry; the key listener set in onResume does the same.
                MessageListFragment fragment = new MessageListFragment();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.replace(R.id.fragment_container, fragment, "HomeFragment");
                ft.commit();
                break;
            case R.id.chat_upload:
                // Only empty text is refused: isValid checks for length zero, so a message made
                // only of spaces is still sent.
                if (isValid()) {
                    Utility.hideKeyboard(context);
                    // Input stays locked until the thread reloads or the send fails (onError).
                    chatMessage.setClickable(false);
                    chatMessage.setCursorVisible(false);
                    chatMessage.setFocusable(false);
                    chatMessage.setFocusableInTouchMode(false);
                    callMessageCreateApi();
                }
                break;
        }
    }

    private boolean isValid() {
        if (TextUtils.isEmpty(chatMessage.getText().toString())) {
            Snackbar.make(messageListThread, "Enter message", Snackbar.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and focused to receive key events. The listener acts on
        // ACTION_UP only, so one back press replaces the screen once, and returning true keeps the
        // press from being handled further.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {

                    MessageListFragment fragment = new MessageListFragment();
                    FragmentManager fragmentManager = getFragmentManager();
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.replace(R.id.fragment_container, fragment, "HomeFragment");
                    ft.commit();

                    return true;
                }

                return false;
            }
        });
    }
}
