package com.welraro.consultant.self_assessment.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.welraro.consultant.R;
import com.welraro.consultant.dashboard.view.DashboardActivity;
import com.welraro.consultant.database.PreferenceConnector;
import com.welraro.consultant.database.PreferenceHelper;
import com.welraro.consultant.extra_work.getvenue.GetRecentAssessmentInfoResponse;
import com.welraro.consultant.login.model.TokenResponse;
import com.welraro.consultant.multiple_image_list.view.ImageListAdapter;
import com.welraro.consultant.multiple_image_list.view.interfaces.OnCloseBtnClickListener;
import com.welraro.consultant.self_assessment.AssessmentImages;
import com.welraro.consultant.self_assessment.Data;
import com.welraro.consultant.self_assessment.model.ImageResponse;
import com.welraro.consultant.self_assessment.model.saveVenue.Users;
import com.welraro.consultant.self_assessment.model.sharedUsersList.GetSharedUserResponse;
import com.welraro.consultant.self_assessment.model.submitAssessment.SubmitAssesmentResponse;
import com.welraro.consultant.utility.Utility;
import com.welraro.consultant.webservice.ApiCallbacks;
import com.welraro.consultant.webservice.ApiClient;
import com.welraro.consultant.webservice.ApiInterface;
import com.welraro.consultant.webservice.WebUrlConstants;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileCallback;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Assessment page fragment. Replies that arrive through ApiCallbacks are routed by their endpoint
 * path in onSuccess; the venue-info and image-upload requests use their own Retrofit callbacks.
 */
public class DynamicFragment extends Fragment implements MultiSelectionSpinner.OnMultipleItemsSelectedListener, ApiCallbacks {

    private Data localData = null;
    private Activity mAct;
    private long assessmentRequestId = 0;
    private String venueName;
    private ArrayList<com.welraro.consultant.self_assessment.model.sharedUsersList.Data> userlist;
    private ImageListAdapter imageListAdapter;
    private TextView noImageTv ;
    private RecyclerView imageRecyclerView;
    private OnCloseBtnClickListener onCloseBtnClickListener;
    private Dialog dialog;
    private RecyclerView recyclerView;
    private GenreListAdapter mAdapter;
    private Call<JsonObject> apicall;
    private TextView tvShareUser;
    private GetRecentAssessmentInfoResponse getRecentAssessmentInfoResponse;

    @Override
    public void onSuccess(JsonObject result, String methodName) {
        Gson gson = new Gson();
        switch (methodName) {
            case "Api/Consultant/Assessment/GetSharedUsersList":
                GetSharedUserResponse saveVenueResponse = gson.fromJson(result, GetSharedUserResponse.class);
                // The user list is replaced only when the call succeeds. Otherwise the earlier
                // list and label stay as they are.
                if (saveVenueResponse.getIsSuccess()) {
                    userlist = new ArrayList<>();

                    userlist = saveVenueResponse.getData();
                    final StringBuilder sb = new StringBuilder();

                    // Each user whose email matches a previously shared user, ignoring case, is
                    // marked selected and their name is joined into the label. For example, if
                    // saved users match Ann and Cy in that order, the label reads "Ann, Cy".
                    if (getRecentAssessmentInfoResponse != null && getRecentAssessmentInfoResponse.getData() != null && getRecentAssessmentInfoResponse.getData().getShareTest() != null) {
                        ArrayList<Users> savedUserList = getRecentAssessmentInfoResponse.getData().getShareTest().getmUsers();
                        if (savedUserList != null) {
                            // If any step throws, for example getEmail returning null, marking
                            // stops at that user. The label keeps only the names gathered so far.
                            try {
                                if (userlist != null) {
                                    String sep = "";
                                    // A name is appended once for each matching saved entry, so an
                                    // email that appears twice in the saved list repeats the name.
                                    for (int i = 0; i < userlist.size(); i++) {
                                        for (int j = 0; j < savedUserList.size(); j++) {
                                            if (savedUserList.get(j).getEmail().equalsIgnoreCase(userlist.get(i).getEmail())) {
                                                userlist.get(i).setIsSelected(true);
                                                sb.append(sep).append(userlist.get(i).getName());
                                                sep = ", ";
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // When no user matched, the placeholder text is shown.
                    if (sb.toString().trim().equalsIgnoreCase("")) {
                        tvShareUser.setText("Select User");
                    } else {
                        tvShareUser.setText(sb.toString());
                    }

                    try {
                        mAdapter = new GenreListAdapter(userlist, mAct);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mAct);
                    // recyclerView is set only once CustomFilterDialog has run. Before that, the
                    // new adapter is built but not attached to any view.
                    if (recyclerView != null && mAdapter != null) {
                        recyclerView.setLayoutManager(mLayoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(mAdapter);
                    }
                }
                break;
            case "Api/Consultant/Assessment/Submit":
                dismissLoading();
                try {
                    SubmitAssesmentResponse submitAssesmentResponse = gson.fromJson(result, SubmitAssesmentResponse.class);
                    if (submitAssesmentResponse.getIsSuccess()) {
                        Toast.makeText(mAct, R.string.dynamic_assessment_save_successfully, Toast.LENGTH_SHORT).show();
                        // All activities in this task are closed before the dashboard starts, so
                        // Back cannot return to the submitted assessment.
                        mAct.finishAffinity();
                        Intent intent = new Intent();
                        intent.setClass(mAct, DashboardActivity.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(mAct, submitAssesmentResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mAct, R.string.dyn_please_try_agains, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Unboxes each element in list order, so a null element throws NullPointerException. An empty
     * list gives an empty array.
     */
    public static int[] convertIntegers(List<Integer> integers) {
        int[] ret = new int[integers.size()];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = integers.get(i);
        }
        return ret;
    }

    /**
     * Errors only hide the loader. No message is shown to the user.
     */
    @Override
    public void onError(JsonObject error, String methodName) {
        dismissLoading();
    }

    private void callApiForGetRecentAssessmentInfo() {

        String EndPoint = "Api/Consultant/Assessment/GetAssessmentInfoById?requestId=" + assessmentRequestId;

        // The auth header is the token type, one space, then the access token, e.g. "Bearer
        // abc123". No request is made without a stored token.
        TokenResponse tokenResponse = PreferenceHelper.getPreferenceObjectJson(mAct, "TOKEN_RESPONSE", TokenResponse.class);
        showLoading(getString(R.string.dynamic_loaderpleasewait));
        if (tokenResponse != null) {
            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            Call<JsonObject> call = apiService.apiCallFormHeader(EndPoint, tokenResponse.getTokenType() + " " + tokenResponse.getAccessToken());

            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    dismissLoading();
                    // The fresh assessment info is stored under GET_RECENT_ASSESSMENT_INFO before
                    // the page switch, so the page shown next reads the new data.
                    PreferenceHelper.setPreferenceObject(mAct, response.body().toString(), "GET_RECENT_ASSESSMENT_INFO");
                    // When the activity has no segmented5 view, findViewById returns null and the
                    // call on it throws. The catch then submits the assessment instead of moving
                    // to another page.
                    try {
                        // Move on to the next page of the segmented control
                        SegmentedGroup segmentedGroup = mAct.findViewById(R.id.segmented5);

                        // Moving to the next page assumes the next radio button's id is exactly
                        // one more than the checked one. If none is checked,
                        // getCheckedRadioButtonId gives -1, so the next id becomes 0.
                        int currentPage = segmentedGroup.getCheckedRadioButtonId();
                        int getNextPageId = currentPage+1;
                        segmentedGroup.check(getNextPageId);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callSubmitApi();
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    dismissLoading();
                }
            });
        }
    }

    private void callApiForGetAssessmentInfoById(String venue_info) {

        String EndPoint;

        // A request id from a notification takes precedence over this fragment's
        // assessmentRequestId.
        if(WebUrlConstants.ASSESSMENT_REQ_ID_NOTIFICATION!=null) {
            EndPoint = "Api/Consultant/Assessment/GetAssessmentInfoById?requestId=" + WebUrlConstants.ASSESSMENT_REQ_ID_NOTIFICATION;
        } else {
            EndPoint = "Api/Consultant/Assessment/GetAssessmentInfoById?requestId=" + assessmentRequestId;
        }

        TokenResponse tokenResponse = PreferenceHelper.getPreferenceObjectJson(mAct, "TOKEN_RESPONSE", TokenResponse.class);
        showLoading(getString(R.string.dynamics_loadingvenueinfo));
        if (tokenResponse != null) {
            final ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            apicall = apiService.apiCallFormHeader(EndPoint, tokenResponse.getTokenType() + " " + tokenResponse.getAccessToken());

            apicall.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    dismissLoading();

                    // The detailed-condition entry is cleared and the new info stored before
                    // addCustomVenueView runs, so the rebuilt view does not mix in the earlier
                    // condition data.
                    PreferenceConnector.getEditor(mAct).remove("ASSESSMENT_CONDITION_DETAILED").commit();
                    PreferenceHelper.setPreferenceObject(mAct, response.body().toString(), "GET_RECENT_ASSESSMENT_INFO");
                    addCustomVenueView(venue_info);
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    dismissLoading();
                }
            });
        }
    }


    /**
     * Builds the share-user picker. The recyclerView field now points into this dialog, so a later
     * GetSharedUsersList reply fills it again.
     */
    private void CustomFilterDialog() {
        dialog = new Dialog(mAct);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_filter);

        recyclerView = dialog.findViewById(R.id.filter_item_recycler_view);
        Button btnCane = dialog.findViewById(R.id.btnCancel);
        Button btnSubmit = dialog.findViewById(R.id.btnSubmit);

        dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;

        dialog.getWindow().setAttributes(lp);

        btnCane.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The adapter is built from the current userlist, so selections marked in onSuccess appear
        // as checked here.
        try {
            mAdapter = new GenreListAdapter(userlist, mAct);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mAct);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String sep = "";
                StringBuilder sb = new StringBuilder();
                // Only entries still flagged as selected are joined, separated by ", ". An empty
                // result restores the placeholder.
                for (int i = 0; i < mAdapter.getSelectedList().size(); i++) {
                    if (mAdapter.getSelectedList().get(i).getIsSelected()) {
                        sb.append(sep).append(mAdapter.getSelectedList().get(i).getName());
                        sep = ", ";
                    }
                }
                if (sb.toString().trim().equalsIgnoreCase("")) {
                    tvShareUser.setText("Select User");
                } else {
                    tvShareUser.setText(sb.toString());
                }
            }
        });

        EditText editText = dialog.findViewById(R.id.et_search);
        editText.addTextChangedListener(new TextWatcher() {

            // The adapter is filtered on every keystroke with the full current text.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(mAdapter != null)
                    mAdapter.getFilter().filter(String.valueOf(s));
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }

        });

        dialog.show();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Picker errors are ignored. Only a successfully picked file opens the note dialog.
        EasyImage.handleActivityResult(requestCode, resultCode, data, mAct, new DefaultCallback() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
            }

            @Override
            public void onImagePicked(File imagefile, EasyImage.ImageSource source, int type) {
                openAddNoteDialog(imagefile);
            }
        });
    }

    private void openAddNoteDialog(File imagefile) {
        Dialog mDialog = new Dialog(mAct);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog can be closed only with its own buttons. The note must be non-empty before
        // uploading, and whitespace alone counts as non-empty.
        mDialog.setCancelable(false);
        mDialog.setContentView(R.layout.dialog_add_note);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(mDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;

        mDialog.getWindow().setAttributes(lp);
        Dialog finalMDialog = mDialog;
        EditText addNotes = mDialog.findViewById(R.id.add_note_comment);
        Button btnOk = mDialog.findViewById(R.id.save_notes);
        Button btnCancel = mDialog.findViewById(R.id.save_cancels);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(addNotes.getText().toString())) {
                    finalMDialog.dismiss();
                    Utility.hideKeyboard(mAct);

                    showLoading("Uploading image...");
                    Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();

                    // The image is compressed first, and the compressed output path is what gets
                    // uploaded together with the note.
                    Tiny.getInstance().source(imagefile.getAbsolutePath()).asFile().withOptions(options).compress(new FileCallback() {
                        @Override
                        public void callback(boolean isSuccess, String outfile, Throwable t) {
                            uploadImageToServer(new File(outfile), addNotes.getText().toString());
                        }
                    });

                } else {
                    Toast.makeText(mAct, "Please add note", Toast.LENGTH_SHORT).show();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finalMDialog.dismiss();
            }
        });
        mDialog.show();
    }

    private void uploadImageToServer(File file, String noteText) {
        showLoading("Uploading image...");
        Uri imageUri = Uri.fromFile(file);
        // The extension is taken from the file URI, and FileExt gets a leading dot, e.g. "jpg"
        // becomes ".jpg".
        String extension = MimeTypeMap.getFileExtensionFromUrl(imageUri.toString());

        String fileName = file.getName();

        // The bytes come from a second compression of the file, done by Utility.
        byte[] bytes = Utility.toBytes(Utility.autocompressImage(imageUri.toString(), mAct));
        TokenResponse tokenr = PreferenceHelper.getPreferenceObjectJson(mAct, "TOKEN_RESPONSE", TokenResponse.class);

        JsonObject object = new JsonObject();
        object.addProperty("FileName", fileName);
        object.addProperty("FileExt", "." + extension);
        // Gson writes a byte[] as a JSON array of signed numbers, e.g. {-1, -40} becomes [-1,-40].
        object.add("FileData", new Gson().toJsonTree(bytes));
        object.addProperty("Description", "");

        // No request is sent without both a stored token and image bytes.
        if (tokenr != null && bytes != null) {
            final ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            Call<JsonObject> call = apiService.apiCallWithHeader(tokenr.getTokenType() + " " + tokenr.getAccessToken(), "Api/Consultant/Assessment/UploadImage", object);
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    dismissLoading();
                    try {
                        ImageResponse imageResponse = new Gson().fromJson(response.body(), ImageResponse.class);
                        if (imageResponse.getIsSuccess()) {
                            // The new image is added to the existing list, or to a fresh list when
                            // there is none. The list is written back to localData and a new
                            // adapter shows all images.
                            ArrayList<AssessmentImages> assessmentImages = localData.getAssessmentImages() != null ? localData.getAssessmentImages() : new ArrayList<>();
                            AssessmentImages normalImages = new AssessmentImages();
                            normalImages.setComment(noteText);
                            // The server-returned file name is stored as the image URL, together
                            // with the note the user typed.
                            normalImages.setFileUrl(imageResponse.getData().getFileName());
                            assessmentImages.add(normalImages);
                            localData.setAssessmentImages(assessmentImages);
                            noImageTv.setVisibility(View.GONE);
                            imageRecyclerView.setVisibility(View.VISIBLE);
                            imageListAdapter = new ImageListAdapter(assessmentImages, mAct, onCloseBtnClickListener, false, venueName);
                            imageRecyclerView.setAdapter(imageListAdapter);

                            updateRealTime(0);
                        } else {
                            Toast.makeText(mAct, imageResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    dismissLoading();
                    Toast.makeText(mAct, R.string.dynamic_image_upload_fail, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
