/*
 * Lets a consultant write and send a message with a subject, a body, a priority picked from a
 * spinner, a recipient chosen in a searchable dialog and an optional image that is uploaded before
 * sending. Web calls go through WebServiceCaller with this fragment as the callback, and onSuccess
 * switches on the endpoint path to handle the user list, the upload and the send. While the user
 * picks a note in VenueListFragment, the draft is kept in static fields and in WebUrlConstants. A
 * later instance restores it from its arguments when "from" is "message_create_notes". The back
 * button, the back key and a successful send all replace this fragment: with ViewResultFragment
 * when a view-result name is set, otherwise with MessageListFragment.
 */
package com.welraro.consultant.message.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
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
import com.welraro.consultant.database.PreferenceHelper;
import com.welraro.consultant.extra_work.getvenue.VenueListFragment;
import com.welraro.consultant.extra_work.view_results.ui.ViewResultFragment;
import com.welraro.consultant.font.ButtonRegular;
import com.welraro.consultant.font.EditTextRobotoRegular;
import com.welraro.consultant.login.model.LoginResponse;
import com.welraro.consultant.login.model.TokenResponse;
import com.welraro.consultant.message.model.GetSharedUserResponse;
import com.welraro.consultant.message.model.MessageCreateResponse;
import com.welraro.consultant.message.model.MessageViewModel;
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
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Locale;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

/**
 * Implements ApiCallbacks so this one instance gets the result of each of its three web calls,
 * which are told apart by the URL string.
 */
public class MessageCreateFragment extends Fragment implements ApiCallbacks {

    /**
     * Root layout, used as the Snackbar anchor for every message this fragment shows. ButterKnife
     * binds it and the views below in onCreateView, and they stay valid until onDestroyView
     * unbinds them.
     */
    @BindView(R.id.message_create_layout)
    LinearLayout messageCreateLayout;
    @BindView(R.id.choose_priority_spinner)
    AppCompatSpinner choosePrioritySpinner;
    @BindView(R.id.upload_doc)
    ButtonRegular uploadDoc;
    /**
     * Shows the chosen recipient's name. isValid treats empty text here as no recipient chosen.
     */
    @BindView(R.id.search_user)
    TextView searchUser;
    @BindView(R.id.send)
    ButtonRegular send;
    @BindView(R.id.backBtn)
    ImageView backBtn;
    @BindView(R.id.msg_subject)
    EditTextRobotoRegular msgSubject;

    @BindView(R.id.msg_content)
    EditTextRobotoRegular msgContent;
    /**
     * Host activity, taken in onCreateView. Every web call casts it to HelperActivity, so the host
     * must be one.
     */
    private Activity context;
    private View rootView;
    Unbinder unbinder;

    /**
     * Spinner items. onCreateView fills it and may reorder it for a restored draft. The adapter
     * wraps this same list.
     */
    private ArrayList<String> arrayListPriority = new ArrayList<>();

    /**
     * Text of the spinner's last reported item. It is sent as Priority and checked against the
     * placeholder in isValid.
     */
    private String selectedItem = "";

    private MessageViewModel messageViewModel;

    /**
     * Whole list from the last GetUsersListForMessage reply, before the signed-in user is removed.
     */
    private ArrayList<GetSharedUserResponse.Datum> datumArrayList;
    /**
     * Recipient picker, kept in a field so an adapter row click can dismiss it.
     */
    private Dialog dialog;
    /**
     * Assigned in openDialogSearchUser before the list is requested, because onSuccess attaches
     * the adapter to it.
     */
    private RecyclerView userRecyclerView;
    /**
     * searchUserRecord holds the trimmed search text. Only searchUserEmail starts as an empty
     * string.
     */
    private String searchUserRecord, searchUserEmail = "";
    /**
     * Created in onSuccess, so it is null until the first user list arrives.
     */
    private UserListAdapter userListAdapter;

    /**
     * Request code passed with the gallery pick intent.
     */
    private int GALLERY = 1;
    private int CAMERA = 2;
    /**
     * filename, fileExtension and byteArrayOfImage hold the picked image, set in onActivityResult
     * and handed to the upload call.
     */
    private String filename = "" ;
    private String fileExtension = "";
    private byte[] byteArrayOfImage;
    private SharedPreferences permissionStatus;
    /**
     * Static, so the recipient picked in the dialog outlives this instance. callCreateMessageApi
     * uses it when idViewResultAdapter is empty.
     */
    public static String searchUserId = "";
    /**
     * Server file name of the uploaded attachment. onCreate overwrites it from the
     * "AttachedDocPath" argument, and the send includes it only when it is non-empty.
     */
    public static String attachedDocPath = "";
    /**
     * Read from arguments. "message_create_notes" together with a non-null noteid makes
     * onCreateView restore the draft.
     */
    private String from = "";
    private String noteid = "";
    /**
     * Passed on to MessageListFragment when leaving this screen.
     */
    private String backManageKey = "";
    private String fromMessage = "";
    /**
     * Name of the last recipient picked. Before leaving for the note picker it is saved as user.
     */
    public static String searchUserName = "";
    /**
     * Draft values shared through statics. showPictureDialog writes them before leaving for the
     * note picker, and onCreate reloads them from the new instance's arguments.
     */
    public static String draftSubject = "";
    public static String draftPriority = "";
    public static String draftMessage = "";
    public static String draftAttachedDocPath = "";
    public static String user = "";
    /**
     * View-result context. When nameViewResultAdapter is non-empty, the recipient is preset,
     * idViewResultAdapter becomes ReceiverId, and leaving goes to ViewResultFragment with the
     * venue id and name.
     */
    private String nameViewResultAdapter = "";
    private String idViewResultAdapter = "";
    private String venueIdViewResultAdapter = "";
    private String venueNameViewResultAdapter = "";

    /**
     * Empty public constructor, which the framework needs to recreate the fragment.
     */
    public MessageCreateFragment() {
    }

    /**
     * Builds an instance whose arguments carry a back key and a message source. onCreate reads
     * them back as "key" and "key1".
     */
    public static MessageCreateFragment newInstance(String param1, String backManageKey, String fromMessage) {
        MessageCreateFragment fragment = new MessageCreateFragment();
        Bundle args = new Bundle();
        args.putString("key", param1);
        // Both param1 and backManageKey are put under "key". A Bundle keeps the last value put, so
        // only backManageKey reaches onCreate.
        args.putString("key", backManageKey);
        args.putString("key1", fromMessage);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each field comes from arguments. A missing key gives null, which is why later checks
        // test for null as well as for empty.
        if (getArguments() != null) {
            from = getArguments().getString("from");
            noteid = getArguments().getString("noteid");

            draftSubject = getArguments().getString("Subject");
            draftPriority = getArguments().getString("Priority");
            draftMessage = getArguments().getString("Message");
            attachedDocPath = getArguments().getString("AttachedDocPath");
            backManageKey = getArguments().getString("key");
            fromMessage = getArguments().getString("key1");
            user = getArguments().getString("user");
            nameViewResultAdapter = getArguments().getString("nameViewResultAdapter");
            idViewResultAdapter = getArguments().getString("idViewResultAdapter");
            // These read the same "key" and "key1" entries as backManageKey and fromMessage.
            venueIdViewResultAdapter = getArguments().getString("key");
            venueNameViewResultAdapter = getArguments().getString("key1");
            // Copies the view-result context into WebUrlConstants statics, so it is visible
            // outside this instance.
            WebUrlConstants.NAME_VIEW_RESULT_ADAPTER = nameViewResultAdapter;
            WebUrlConstants.ID_VIEW_RESULT_ADAPTER = idViewResultAdapter;
            WebUrlConstants.VENUE_ID_VIEW_RESULT_ADAPTER = venueIdViewResultAdapter;
            WebUrlConstants.VENUE_NAME_VIEW_RESULT_ADAPTER = venueNameViewResultAdapter;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_message_create, container, false);
        context = getActivity();
        unbinder = ButterKnife.bind(this, rootView);

        // Makes the back button visible on this screen.
        backBtn.setVisibility(View.VISIBLE);

        // Index 0 is the placeholder that isValid rejects.
        arrayListPriority.add("Select priority");
        arrayListPriority.add("High");
        arrayListPriority.add("Medium");
        arrayListPriority.add("Low");

        // A preset name from the view-result path fills the recipient field.
        if(nameViewResultAdapter != null && !nameViewResultAdapter.equalsIgnoreCase("")) {
            searchUser.setText(nameViewResultAdapter);
        }

        // Restores draft text if any came through the arguments. Null or empty values leave the
        // fields blank.
        if(draftMessage != null && !draftMessage.equalsIgnoreCase(""))
            msgContent.setText(draftMessage);
        if(draftSubject != null && !draftSubject.equalsIgnoreCase(""))
            msgSubject.setText(draftSubject);
        // Returning from the note picker: the draft is shown again. When no preset name exists,
        // the saved user name is used as the recipient.
        if(from != null && from.equalsIgnoreCase("message_create_notes")) {
            if (noteid != null) {
                Toast.makeText(context, "Notes Added", Toast.LENGTH_SHORT).show();
                msgContent.setText(draftMessage);
                msgSubject.setText(draftSubject);
                if (nameViewResultAdapter != null && !nameViewResultAdapter.equalsIgnoreCase("")) {
                    searchUser.setText(nameViewResultAdapter);
                }else{
                    searchUser.setText(user);
                }
                // Relabels the upload button, since a note counts as the attachment.
                uploadDoc.setText(R.string.msg_create_document_attached);
                // The saved priority goes to the front so the spinner opens on it. With draftPriority
                // "Medium" the list becomes [Medium, Select priority, High, Medium, Low]. The set
                // keeps the first copy of each value, giving [Medium, Select priority, High, Low].
                // remove(1) then drops the placeholder, leaving [Medium, High, Low].
                arrayListPriority.add(0, draftPriority);

                LinkedHashSet<String> hashSet = new LinkedHashSet<>(arrayListPriority);

                arrayListPriority.clear();
                arrayListPriority.addAll(hashSet);

                // With no priority chosen the placeholder is already first and stays.
                if (!"Select priority".equals(draftPriority)) arrayListPriority.remove(1);
            }
        }
        // The adapter wraps arrayListPriority itself, so the reordered list decides which item is
        // shown first.
        ArrayAdapter<String> priorityAdapter = new ArrayAdapter<String>(context, R.layout.color_layout, arrayListPriority);

        priorityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        choosePrioritySpinner.setAdapter(priorityAdapter);
        // Each selection the spinner reports overwrites selectedItem with that item's text.
        choosePrioritySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                selectedItem = adapterView.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        return rootView;
    }

    /**
     * Requests the list of possible recipients, passing token type and access token joined by a
     * space (for example "Bearer abc"). Without a stored token no request is made, and the
     * dialog's list stays empty.
     */
    private void callSharedUserList() {

        TokenResponse tokenResponse = PreferenceHelper.getPreferenceObjectJson(context,
                "TOKEN_RESPONSE", TokenResponse.class);

        if (tokenResponse != null) {
            WebServiceCaller.callWebApiCallFormHeader("Api/Consultant/Assessment/GetUsersListForMessage",
                    tokenResponse.getTokenType() + " " + tokenResponse.getAccessToken(),
                    (HelperActivity) context, this);
        }
    }

    /**
     * Sends the image as JSON. FileExt gets a leading dot, so "jpg" becomes ".jpg". Gson turns the
     * byte array into a JSON array of numbers. The reply is handled by the UploadDocBytes case in
     * onSuccess.
     */
    private void callApiForUploadDocumentBytes(byte[] byteArrayOfImage, String filename, String fileExtension) {

        TokenResponse tokenResponse = PreferenceHelper.getPreferenceObjectJson(context,
                "TOKEN_RESPONSE", TokenResponse.class);

        // Description is always sent as an empty string.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("FileName", filename);
        jsonObject.addProperty("FileExt", "."+fileExtension);
        jsonObject.add("FileData", new Gson().toJsonTree(byteArrayOfImage)) ;
        jsonObject.addProperty("Description", "");

        if (tokenResponse != null) {
            WebServiceCaller.callWebApiWithAuthHeaderL(tokenResponse.getTokenType() + " " + tokenResponse.getAccessToken(),
                    jsonObject, "Api/Consultant/Message/UploadDocBytes",
                    (HelperActivity) context, this);
        }
    }

    /**
     * Builds the message body and posts it. Subject and message come straight from the fields,
     * which isValid has already checked.
     */
    private void callCreateMessageApi() {

        TokenResponse tokenResponse = PreferenceHelper.getPreferenceObjectJson(context,
                "TOKEN_RESPONSE", TokenResponse.class);

        JsonObject jsonObject = new JsonObject();
        // ReceiverId prefers the view-result id over the recipient picked in the dialog.
        if(idViewResultAdapter != null && !idViewResultAdapter.equalsIgnoreCase("")) {
            jsonObject.addProperty("ReceiverId", idViewResultAdapter);
        }else {
            jsonObject.addProperty("ReceiverId", searchUserId);
        }
        jsonObject.addProperty("Subject", msgSubject.getText().toString());
        jsonObject.addProperty("Priority", selectedItem);
        jsonObject.addProperty("Message", msgContent.getText().toString());
        // NoteId is added whenever noteid is non-null, even if it is empty. AttachedDocPath is
        // added only when it has characters.
        if(noteid != null) {
            jsonObject.addProperty("NoteId", noteid);
        }
        if(attachedDocPath != null && attachedDocPath.length() > 0)
            jsonObject.addProperty("AttachedDocPath", attachedDocPath);

        if (tokenResponse != null) {
            WebServiceCaller.callWebApiWithAuthHeaderL(tokenResponse.getTokenType() + " " + tokenResponse.getAccessToken(),
                    jsonObject, "Api/Consultant/Message/Create",
                    (HelperActivity) context, this);
        }
    }


    /**
     * Dispatches on the exact endpoint string used when the call was made, so a changed path must
     * change in both places.
     */
    @Override
    public void onSuccess(JsonObject jsonObject, String url) {
        switch (url) {
            case "Api/Consultant/Assessment/GetUsersListForMessage":

                GetSharedUserResponse getSharedUserResponse = new Gson().fromJson(jsonObject, GetSharedUserResponse.class);
                if (getSharedUserResponse.getIsSuccess()) {

                    Snackbar.make(messageCreateLayout, jsonObject.get("Message").toString(), Snackbar.LENGTH_LONG).show();
                    datumArrayList = getSharedUserResponse.getData();
                    if(datumArrayList != null && datumArrayList.size() > 0) {
                        ArrayList<GetSharedUserResponse.Datum> userDataList = new ArrayList<>();
                        LoginResponse loginResponse = PreferenceHelper.getPreferenceObjectJson(context, "LOGIN_RESPONSE", LoginResponse.class);
                        for (GetSharedUserResponse.Datum datum : datumArrayList) {
                            if(!datum.getEmail().equalsIgnoreCase(loginResponse.getData().getEmail()))
                                userDataList.add(datum);
                        }
                        // Builds a new adapter for each reply. Its constructor copies the list so
                        // filtering can restore it.
                        userListAdapter = new UserListAdapter(context, userDataList);
                        userRecyclerView.setAdapter(userListAdapter);
                    }
                } else {
                    Snackbar.make(messageCreateLayout, jsonObject.get("Message").toString(), Snackbar.LENGTH_LONG).show();
                }

                break;

            case "Api/Consultant/Message/UploadDocBytes":

                ImageResponse response = new Gson().fromJson(jsonObject, ImageResponse.class);
                if (response.getIsSuccess()) {
                    Snackbar.make(messageCreateLayout, jsonObject.get("Message").toString(), Snackbar.LENGTH_LONG).show();
                    // Keeps the server's file name, which callCreateMessageApi later sends as
                    // AttachedDocPath, and relabels the button.
                    attachedDocPath = response.getData().getFileName();
                    uploadDoc.setText(R.string.msg_creates_doc_attached);
                } else {
                    Snackbar.make(messageCreateLayout, jsonObject.get("Message").toString(), Snackbar.LENGTH_LONG).show();
                }

                break;
            case "Api/Consultant/Message/Create":

                MessageCreateResponse messageCreateResponse = new Gson().fromJson(jsonObject, MessageCreateResponse.class);
                if (messageCreateResponse.getIsSuccess()) {
                    Snackbar.make(messageCreateLayout, jsonObject.get("Message").toString(), Snackbar.LENGTH_LONG).show();
                    // After a successful send, goes to ViewResultFragment with the venue context
                    // or to MessageListFragment. Here MessageListFragment gets the literal
                    // "fromMessage", while back navigation passes the field.
                    if(nameViewResultAdapter != null && !nameViewResultAdapter.equalsIgnoreCase("")) {
                        ViewResultFragment fragment = new ViewResultFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("key", venueIdViewResultAdapter);
                        bundle.putString("key1", venueNameViewResultAdapter);
                        fragment.setArguments(bundle);
                        FragmentManager fragmentManager = getFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.fragment_container, fragment);
                        fragmentTransaction.commit();
                    }else{
                        MessageListFragment fragment = new MessageListFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("backManageKey", backManageKey);
                        bundle.putString("fromMessage", "fromMessage");
                        fragment.setArguments(bundle);

                        FragmentManager fragmentManager = getFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.fragment_container, fragment);
                        fragmentTransaction.commit();
                    }
                } else {
                    Snackbar.make(messageCreateLayout, jsonObject.get("Message").toString(), Snackbar.LENGTH_LONG).show();
                }

                break;
        }
    }


    /**
     * Shows the server's message. A null body or a missing "Message" entry throws inside the try,
     * and the exception is only printed.
     */
    @Override
    public void onError(JsonObject jsonObject, String url) {
        try {
            Snackbar.make(messageCreateLayout, jsonObject.get("Message").toString(), Snackbar.LENGTH_LONG).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * ButterKnife routes taps on the four bound views here.
     */
    @OnClick({R.id.backBtn, R.id.search_user, R.id.send, R.id.upload_doc})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.backBtn:
                // Same choice of destination as after a send, except that MessageListFragment gets
                // the stored fromMessage value.
                if(nameViewResultAdapter != null && !nameViewResultAdapter.equalsIgnoreCase("")) {
                    ViewResultFragment fragment = new ViewResultFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("key", venueIdViewResultAdapter);
                    bundle.putString("key1", venueNameViewResultAdapter);
                    fragment.setArguments(bundle);
                    FragmentManager fragmentManager = getFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_container, fragment);
                    fragmentTransaction.commit();
                }else {
                    MessageListFragment fragment = new MessageListFragment();
                    Bundle bundle = new Bundle();

                    bundle.putString("backManageKey", backManageKey);
                    bundle.putString("fromMessage", fromMessage);
                    fragment.setArguments(bundle);

                    FragmentManager fragmentManager = getFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_container, fragment);
                    fragmentTransaction.commit();
                }
                break;
            case R.id.search_user:
                openDialogSearchUser();
                break;
            // Sends only after validation passes, hiding the keyboard first.
            case R.id.send:
                if(isValid()) {
                    Utility.hideKeyboard(context);
                    callCreateMessageApi();
                }
                break;
            // Starts the attachment flow: an image from EasyImage or a note from the note picker.
            case R.id.upload_doc:
                getImageForProfile();
                break;
        }
    }


    /**
     * Checks subject, message, priority and recipient in that order and reports only the first
     * problem. For example, an empty subject and an empty body show only the subject message.
     */
    private boolean isValid() {
        boolean valid = false;
        if(TextUtils.isEmpty(msgSubject.getText().toString())) {
            valid = false;
            Snackbar.make(messageCreateLayout, context.getResources().getString(R.string.subject_validation), Snackbar.LENGTH_LONG).show();
        }else if(TextUtils.isEmpty(msgContent.getText().toString())) {
            valid = false;
            Snackbar.make(messageCreateLayout, context.getResources().getString(R.string.message_validation), Snackbar.LENGTH_LONG).show();
        }else if(selectedItem.equalsIgnoreCase("Select priority")) {
            valid = false;
            Snackbar.make(messageCreateLayout, context.getResources().getString(R.string.color_priority_validation), Snackbar.LENGTH_LONG).show();
        }else if(TextUtils.isEmpty(searchUser.getText().toString())) {
            valid = false;
            Snackbar.make(messageCreateLayout, "Select user", Snackbar.LENGTH_LONG).show();
        }else {
            valid = true;
        }

        return valid;
    }

    /**
     * Builds a new dialog on every tap, sizes it to full width, fetches the user list and filters
     * it as the user types.
     */
    private void openDialogSearchUser() {

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.search_user_dialog);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Starts from the dialog's current window attributes so only width, height and gravity
        // change.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);

        // This local EditText shadows the searchUser field. Inside the watcher, the name refers to
        // the dialog's search box.
        EditText searchUser = dialog.findViewById(R.id.search_user);
        userRecyclerView = (RecyclerView) dialog.findViewById(R.id.user_recycler_view);

        userRecyclerView.setHasFixedSize(true);
        // A grid with one column, so each row holds one user.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 1);
        userRecyclerView.setLayoutManager(gridLayoutManager);

        // Must come after userRecyclerView is assigned, since onSuccess sets the adapter on it.
        callSharedUserList();

        searchUser.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Until the first list arrives userListAdapter is null. The resulting
                    // exception is caught and printed, and that keystroke filters nothing.
                    searchUserRecord = searchUser.getText().toString().trim();
                    userListAdapter.filter(searchUserRecord);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        dialog.show();
    }


    /**
     * Keeps two lists: messageList, the one shown, which the caller passed in, and messageAllList,
     * a private copy of the whole set that filter draws from.
     */
    public class UserListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * View types returned by getItemViewType and handled in onCreateViewHolder.
         */
        private static final int HEADER_ITEM_GM = 0;
        private static final int ITEM = 1;

        private final ArrayList<GetSharedUserResponse.Datum> messageList;
        private final Activity activity;
        private ArrayList<GetSharedUserResponse.Datum> messageAllList;

        /**
         * The copy into messageAllList must happen here, because filter clears messageList in
         * place.
         */
        public UserListAdapter(Activity activity, ArrayList<GetSharedUserResponse.Datum> messageList) {
            this.messageList = messageList;
            this.activity = activity;

            this.messageAllList = new ArrayList<GetSharedUserResponse.Datum>();
            this.messageAllList.addAll(messageList);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == HEADER_ITEM_GM) {
                View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_list_gm_header, parent, false);
                return new GroundManager(headerView);
            } else if (viewType == ITEM) {
                View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_list_raw, parent, false);
                return new Item(rowView);
            }

            return null;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Fills each row with name, email and a short role tag, then makes the row pick that
            // user.
            if (holder instanceof GroundManager) {
                ((GroundManager) holder).groundManager.setText(messageList.get(position).getRole());
            } else if (holder instanceof Item) {
                ((Item) holder).userName.setText(messageList.get(position).getName());
                ((Item) holder).userMail.setText(messageList.get(position).getEmail());

                try {
                    // Roles are trimmed and compared case-insensitively, so " grounds manager "
                    // shows " (GM)". Any role not listed, including an empty one, shows "
                    // (Client)". A null role throws and is caught, leaving the row without role
                    // text or a click listener.
                    if (messageList.get(position).getRole().trim().equalsIgnoreCase("Grounds Manager"))
                        ((Item) holder).userRole.setText(" (GM)");
                    else if (messageList.get(position).getRole().trim().equalsIgnoreCase("Independent Ground Manager"))
                        ((Item) holder).userRole.setText(" (IGM)");
                    else if (messageList.get(position).getRole().trim().equalsIgnoreCase("Consultant"))
                        ((Item) holder).userRole.setText(" (Consultant)");
                    else
                        ((Item) holder).userRole.setText(" (Client)");

                    ((Item) holder).itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Picking a row stores the recipient in statics and writes the name
                            // into the fragment's searchUser TextView, not the dialog's search
                            // box, then closes the dialog. The position is the one captured at
                            // bind time.
                            searchUserId = messageList.get(position).getUserId();
                            searchUserName = messageList.get(position).getName();
                            searchUserEmail = messageList.get(position).getEmail();
                            searchUser.setText(searchUserName);
                            dialog.dismiss();

                        }
                    });
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }

        @Override
        public int getItemCount() {
            // Counts the filtered list, not the full copy.
            return messageList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Every position reports ITEM, so each row is built from user_list_raw.
            return ITEM;
        }

        public void filter(String text) {
            text = text.toLowerCase(Locale.getDefault());
            messageList.clear();
            if (text.length() == 0) {
                messageList.addAll(messageAllList);
            } else {
                for (GetSharedUserResponse.Datum datum : messageAllList) {
                    if (datum.getName().toLowerCase(Locale.getDefault()).contains(text) || datum.getEmail().toLowerCase(Locale.getDefault()).contains(text)) {
                        messageList.add(datum);
                    }
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Row holder for one user: role tag, name and email.
         */
        public class Item extends RecyclerView.ViewHolder {

            TextView userMail, userName, userRole;

            public Item(View itemView) {
                super(itemView);
                userRole = (TextView) itemView.findViewById(R.id.user_role);
                userName = (TextView) itemView.findViewById(R.id.user_name);
                userMail = (TextView) itemView.findViewById(R.id.user_mail);
            }
        }

        /**
         * Header holder showing a role as a group title.
         */
        public class GroundManager extends RecyclerView.ViewHolder {

            TextView groundManager;

            public GroundManager(View itemView) {
                super(itemView);
                groundManager = (TextView) itemView.findViewById(R.id.ground_manager);
            }
        }
    }

    /**
     * Opens the picture dialog here only when RTPermissionHelper's check returns false.
     * onRequestPermissionsResult opens it too, after a request with
     * RTPermissionHelper.REQUEST_CODE.
     */
    private void getImageForProfile() {
        permissionStatus = context.getSharedPreferences("permissionStatus", Context.MODE_PRIVATE);

        if (!(new RTPermissionHelper().getPermissionAllowedForCameraAndLibrary(context))) {
            showPictureDialog();
        }
    }

    /**
     * Two choices: the positive button picks an image, the negative one leaves for the note picker
     * after saving the draft.
     */
    private void showPictureDialog() {
        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(context);
        pictureDialog.setTitle(R.string.msg_create_welraro);
        pictureDialog.setMessage(R.string.msg_create_select_options);
        pictureDialog
                .setPositiveButton(R.string.msg_create_pick_photo,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens EasyImage's chooser with the gallery option from the host
                                // activity. The picked image comes back through onActivityResult.
                                EasyImage.openChooserWithGallery(MessageCreateFragment.this.getActivity(), "Select photo", 0);
                            }
                        });
        pictureDialog.setNegativeButton(R.string.msg_create_pick_notes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Saves the whole draft twice, in WebUrlConstants and in this class's
                            // statics, so it survives this fragment being replaced by the note
                            // picker.
                            WebUrlConstants.MESSAGE_CREATE_NOTES_FROM = from;
                            WebUrlConstants.MESSAGE_CREATE_NOTES_NOTEID = noteid;
                            WebUrlConstants.MESSAGE_CREATE_NOTES_SUBJECT = msgSubject.getText().toString();
                            WebUrlConstants.MESSAGE_CREATE_NOTES_MESSAGE = msgContent.getText().toString();
                            WebUrlConstants.MESSAGE_CREATE_NOTES_ATTACHEDDOCPATH = attachedDocPath;
                            WebUrlConstants.MESSAGE_CREATE_NOTES_BACKMANAGEKEY = backManageKey;
                            WebUrlConstants.MESSAGE_CREATE_NOTES_FROMMESSAGE = fromMessage;
                            WebUrlConstants.MESSAGE_CREATE_NOTES_PRIORITY = selectedItem;
                            WebUrlConstants.MESSAGE_CREATE_NOTES_USER = searchUserName;

                            draftSubject = msgSubject.getText().toString();
                            draftPriority = selectedItem;
                            draftMessage = msgContent.getText().toString();
                            draftAttachedDocPath = attachedDocPath;
                            user = searchUserName;
                            WebUrlConstants.NAME_VIEW_RESULT_ADAPTER = nameViewResultAdapter; WebUrlConstants.ID_VIEW_RESULT_ADAPTER = idViewResultAdapter; WebUrlConstants.VENUE_ID_VIEW_RESULT_ADAPTER = venueIdViewResultAdapter;
                            WebUrlConstants.VENUE_NAME_VIEW_RESULT_ADAPTER = venueNameViewResultAdapter;

                            // Notes are picked
                            dialog.dismiss();
                            // Passes "message_create_notes", the same string onCreateView checks
                            // in "from" when restoring a draft.
                            VenueListFragment fragment = VenueListFragment.newInstance("message_create_notes");
                            FragmentManager fragmentManager = getFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.replace(R.id.fragment_container, fragment);
                            fragmentTransaction.commit();
                        }catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
        pictureDialog.show();
    }

    /**
     * Starts the system picker from the activity with request code GALLERY, so the result reaches
     * the activity's onActivityResult.
     */
    public void choosePhotoFromGallery() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        context.startActivityForResult(galleryIntent, GALLERY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // EasyImage decodes the result and calls onImagePicked only when an image was chosen.
        // Errors are ignored.
        EasyImage.handleActivityResult(requestCode, resultCode, data, context, new DefaultCallback() {

            @Override
            public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {

                // getFileExtensionFromUrl takes the part after the last dot of the file URI, so
                // "IMG_1.jpg" gives "jpg".
                fileExtension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(imageFile).toString());
                filename = imageFile.getName();

                // The image is compressed twice: first by Utility, then by Tiny writing to a file.
                Bitmap myBitmap = Utility.autocompressImage(Uri.fromFile(imageFile).toString(), context);

                Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
                Tiny.getInstance().source(myBitmap).asFile().withOptions(options).compress(new FileWithBitmapCallback() {
                    @Override
                    public void callback(boolean isSuccess, Bitmap bitmap, String outfile, Throwable t) {
                        // filename and fileExtension were set before compression started, so the
                        // asynchronous callback uploads them with these bytes. A null byte array
                        // skips the upload.
                        byteArrayOfImage = Utility.toBytes(bitmap);

                        if(byteArrayOfImage != null)
                            callApiForUploadDocumentBytes(byteArrayOfImage, filename, fileExtension);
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

        if (requestCode == RTPermissionHelper.REQUEST_CODE) {
            // An empty result counts as denied. Any entry not granted ends the loop, so [GRANTED,
            // DENIED] gives false at the second entry.
            boolean permissionGranted = grantResults.length > 0;
            for (int grantResult : grantResults) {
                if (!(grantResult == PackageManager.PERMISSION_GRANTED)) {
                    permissionGranted = false;
                    break;
                }
            }

            if (permissionGranted) {
                showPictureDialog();

            } else {
                // The rationale check uses only the first required permission.
                if (ActivityCompat.shouldShowRequestPermissionRationale(context
                        , RTPermissionHelper.permissionsRequired[0])) {

                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
                    builder.setTitle(R.string.msg_create_need_multiple_permission);
                    builder.setMessage(R.string.msg_create_permission_camera_gallery);
                    builder.setPositiveButton(R.string.msg_create_grant, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.cancel();
                            // Asks again for the full permission set with the same request code.
                            ActivityCompat.requestPermissions(context
                                    , RTPermissionHelper.permissionsRequired, RTPermissionHelper.REQUEST_CODE);
                        }
                    });

                    builder.setNegativeButton(R.string.msg_create_cencel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    builder.show();
                } else {
                    // With no rationale to show, a notice appears and the picker dialog opens
                    // anyway.
                    Snackbar.make(messageCreateLayout, R.string.msg_create_unable_to_get_permission,
                            Snackbar.LENGTH_LONG).show();
                    showPictureDialog();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and focused to receive key events.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Acts on key release only, so one press navigates once. Returning true consumes
                // the back key, and other keys pass through.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    if(nameViewResultAdapter != null && !nameViewResultAdapter.equalsIgnoreCase("")) {
                        ViewResultFragment fragment = new ViewResultFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("key", venueIdViewResultAdapter);
                        bundle.putString("key1", venueNameViewResultAdapter);
                        fragment.setArguments(bundle);
                        FragmentManager fragmentManager = getFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.fragment_container, fragment);
                        fragmentTransaction.commit();
                    }else {
                        // Back press inside Fragment
                        MessageListFragment fragment = new MessageListFragment();
                        Bundle bundle = new Bundle();

                        bundle.putString("backManageKey", backManageKey);
                        bundle.putString("fromMessage", fromMessage);
                        fragment.setArguments(bundle);

                        FragmentManager fragmentManager = getFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.fragment_container, fragment);
                        fragmentTransaction.commit();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings, so bound views must not be used after this.
        unbinder.unbind();
    }
}
