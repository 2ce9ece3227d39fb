package com.welraro.consultant.viewonly.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.welraro.consultant.R;
import com.welraro.consultant.dashboard.view.DashboardActivity;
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
import com.welraro.consultant.self_assessment.view.GenreListAdapter;
import com.welraro.consultant.self_assessment.view.MultiSelectionSpinner;
import com.welraro.consultant.utility.Utility;
import com.welraro.consultant.webservice.ApiCallbacks;
import com.welraro.consultant.webservice.ApiClient;
import com.welraro.consultant.webservice.ApiInterface;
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

public class ViewDynamicFragment extends Fragment implements MultiSelectionSpinner.OnMultipleItemsSelectedListener, ApiCallbacks {

    //region Declare
    private Activity mAct;
    private TextView tvShareUser;
    private GetRecentAssessmentInfoResponse getRecentAssessmentInfoResponse;
    private String venueName;
    private ArrayList<com.welraro.consultant.self_assessment.model.sharedUsersList.Data> userlist;
    private RecyclerView recyclerView;
    private GenreListAdapter mAdapter;
    private TextView noImageTv;
    private RecyclerView imageRecyclerView;
    private OnCloseBtnClickListener onCloseBtnClickListener;
    private ImageListAdapter imageListAdapter;
    private Dialog dialog;
    private long id;
    private Data localData;
    private long assessmentRequestId = 0;
    //endregion


    @Override
    public void onSuccess(JsonObject jsonObject, String type) {
        Gson gson = new Gson();
        // type is the endpoint path of the finished call. Any other path is ignored.
        switch (type) {
            case "Api/Consultant/Assessment/GetSharedUsersList":
                GetSharedUserResponse response = gson.fromJson(jsonObject, GetSharedUserResponse.class);
                if (response.getIsSuccess()) {
                    userlist = new ArrayList<>();
                    // The server list replaces the empty list above and may itself be null, which
                    // the check below allows for.
                    userlist = response.getData();
                    StringBuilder strBuilder = new StringBuilder();
                    String sep = "";
                    if (getRecentAssessmentInfoResponse != null && getRecentAssessmentInfoResponse.getData() != null && getRecentAssessmentInfoResponse.getData().getShareTest() != null) {
                        ArrayList<Users> mUsers = getRecentAssessmentInfoResponse.getData().getShareTest().getmUsers();
                        if (mUsers != null) {
                            // A null email in either list throws inside the loop. Marking stops
                            // there, but the names already appended are still shown.
                            try {
                                if (userlist != null) {
                                    for (int i = 0; i < userlist.size(); i++) {
                                        for (int j = 0; j < mUsers.size(); j++) {
                                            // Shared users match list users by email, ignoring
                                            // case. Every match is flagged selected, so the filter
                                            // dialog opens with those users ticked.
                                            if (mUsers.get(j).getEmail().equalsIgnoreCase(userlist.get(i).getEmail())) {
                                                userlist.get(i).setIsSelected(true);
                                                // sep is empty before the first name, so two matches
                                                // "Ann" and "Bob" give "Ann, Bob" with no leading
                                                // comma.
                                                strBuilder.append(sep).append(userlist.get(i).getName());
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
                    // No matched name, or only blank names, falls back to the placeholder text.
                    if (strBuilder.toString().trim().equalsIgnoreCase("")) {
                        tvShareUser.setText("Select User");
                    } else {
                        tvShareUser.setText(strBuilder.toString());
                    }
                    // If the adapter cannot be built, mAdapter keeps its earlier value. The null
                    // check below covers the case where none was ever built.
                    try {
                        mAdapter = new GenreListAdapter(userlist, mAct);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(mAct);
                    // recyclerView is set only in CustomFilterDialog, so until that dialog has
                    // opened the list is not bound here. The names still go to tvShareUser.
                    if (recyclerView != null && mAdapter != null) {
                        recyclerView.setLayoutManager(mLayoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(mAdapter);
                    }
                }
                break;

            case "Api/Consultant/Assessment/Submit":
                try {
                    SubmitAssesmentResponse submitAssesmentResponse = gson.fromJson(jsonObject, SubmitAssesmentResponse.class);
                    if (submitAssesmentResponse.getIsSuccess()) {
                        Toast.makeText(mAct, submitAssesmentResponse.getData().getReportNumber(), Toast.LENGTH_SHORT).show();
                        // finishAffinity closes this task's activities before the dashboard
                        // starts, so back does not return to the assessment.
                        mAct.finishAffinity();
                        Intent i = new Intent();
                        i.setClass(mAct, DashboardActivity.class);
                        startActivity(i);
                    } else {
                        Toast.makeText(mAct, submitAssesmentResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mAct, "Please try again", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Each Integer is unboxed, so a null element throws. An empty list gives an empty array.
     */
    public static int[] convertIntegers(List<Integer> integers) {
        int[] ret = new int[integers.size()];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = integers.get(i);
        }
        return ret;
    }

    private void callApiForGetRecentAssessmentInfo() {
        // assessmentRequestId stays 0 unless something sets it, and then the request asks for id
        // 0.
        String url = "Api/Consultant/Assessment/GetAssessmentInfoById?requestId=" + assessmentRequestId;
        TokenResponse tokenResponse = PreferenceHelper.getPreferenceObjectJson(mAct, "TOKEN_RESPONSE", TokenResponse.class);
        showLoading("Please wait...");
        if (tokenResponse != null) {
            // The header is the token type, a space, then the token, for example "Bearer abc".
            // With no stored token, no request is sent.
            ApiClient.getClient().create(ApiInterface.class).apiCallFormHeader(url, tokenResponse.getTokenType() + " " + tokenResponse.getAccessToken()).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    dismissLoading();
                    // If the response has no body, body() is null and this line throws. Nothing is
                    // cached and the segment does not move.
                    Log.v("JsonResRecent", "" + response.body().toString());
                    // The raw response is stored under GET_RECENT_ASSESSMENT_INFO before the
                    // segment changes, so anything that reads that key after the switch sees this
                    // response. The value comes first and the key second in this call.
                    PreferenceHelper.setPreferenceObject(mAct, response.body().toString(), "GET_RECENT_ASSESSMENT_INFO");
                    try {    //Move to the next segment, or submit if there is none
                        SegmentedGroup segmented5 = (SegmentedGroup) mAct.findViewById(R.id.segmented5);
                        // Adding 1 to the checked button's id picks the next segment only while
                        // the buttons' ids are consecutive. Submitting happens only when this
                        // block throws, for example when the activity layout has no segmented5
                        // view.
                        segmented5.check(segmented5.getCheckedRadioButtonId() + 1);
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

    /**
     * The adapter is rebuilt from userlist each time the dialog opens. The selection comes from
     * the isSelected flags on the list items.
     */
    private void CustomFilterDialog() {
        dialog = new Dialog(mAct);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_filter);
        recyclerView = dialog.findViewById(R.id.filter_item_recycler_view);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        Button btnSubmit = dialog.findViewById(R.id.btnSubmit);
        // A transparent decor view lets the layout's own background and corners show instead of
        // the default dialog frame.
        dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        // The window's current attributes are copied first, so only the width, height and gravity
        // set below change.
        wmlp.copyFrom(dialog.getWindow().getAttributes());
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmlp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(wmlp);
        // Cancel closes the dialog without touching tvShareUser, so the previous summary stays.
        btnCancel.setOnClickListener(v -> {
            dialog.dismiss();
        });
        try {
            mAdapter = new GenreListAdapter(userlist, mAct);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mAct);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        btnSubmit.setOnClickListener(v -> {
            dialog.dismiss();
            StringBuilder strBuilder = new StringBuilder();
            String sep = "";
            // Only items flagged selected are added to the comma-separated summary.
            for (int i = 0; i < mAdapter.getSelectedList().size(); i++) {
                if (mAdapter.getSelectedList().get(i).getIsSelected()) {
                    strBuilder.append(sep).append(mAdapter.getSelectedList().get(i).getName());
                    sep = ", ";
                }
            }
            if (strBuilder.toString().trim().equalsIgnoreCase("")) {
                tvShareUser.setText("Select User");
            } else {
                tvShareUser.setText(strBuilder.toString());
            }
        });
        EditText search = dialog.findViewById(R.id.et_search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The filter runs on every keystroke. The null check covers a failed adapter
                // creation.
                if (mAdapter != null) {
                    mAdapter.getFilter().filter(String.valueOf(s));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        dialog.show();
    }


    //region Adding Multiple Images in Self Assessment
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker errors are ignored. Only a picked file leads on to the note dialog.
        EasyImage.handleActivityResult(requestCode, resultCode, data, mAct, new DefaultCallback() {

            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
            }

            @Override
            public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
                openAddNoteDialog(imageFile);
            }

        });
    }

    private void openAddNoteDialog(File imageFile) {
        final Dialog dialog = new Dialog(mAct);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog cannot be dismissed by back or an outside tap, so one of its two buttons has
        // to close it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_add_note);

        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(dialog.getWindow().getAttributes());
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmlp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(wmlp);
        final EditText addNotes = dialog.findViewById(R.id.add_note_comment);
        final Button saveNotesBtn = dialog.findViewById(R.id.save_notes);
        final Button saveCancels = dialog.findViewById(R.id.save_cancels);
        saveNotesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String comment = addNotes.getText().toString();
                // A note is required. An empty comment keeps the dialog open and nothing is
                // uploaded.
                if (!TextUtils.isEmpty(comment)) {
                    dialog.dismiss();
                    Utility.hideKeyboard(mAct);
                    showLoading("Uploading image...");
                    Tiny.FileCompressOptions compressOptions = new Tiny.FileCompressOptions();
                    // Compression runs asynchronously. The note is read from the field again when
                    // it finishes.
                    Tiny.getInstance().source(imageFile.getAbsolutePath()).asFile().withOptions(compressOptions).compress(new FileCallback() {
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

        saveCancels.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void uploadImageToServer(File file, String comment) {
        showLoading(getString(R.string.viewdyn_uploadingNote));
        // The extension comes from the file URI and is sent with a leading dot, so "a.jpg" gives
        // ".jpg".
        String fileExtension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String fileName = file.getName();
        byte[] imageByteArray = Utility.toBytes(Utility.autocompressImage(Uri.fromFile(file).toString(), mAct));
        TokenResponse tokenResponse = PreferenceHelper.getPreferenceObjectJson(mAct, "TOKEN_RESPONSE", TokenResponse.class);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("FileName", fileName);
        jsonObject.addProperty("FileExt", "." + fileExtension);
        // Gson writes the byte array as a JSON array of numbers, so bytes {1, -2} become [1,-2].
        jsonObject.add("FileData", new Gson().toJsonTree(imageByteArray));
        jsonObject.addProperty("Description", "");
        // The request goes out only when both a token and image bytes exist.
        if (tokenResponse != null && imageByteArray != null) {
            ApiClient.getClient().create(ApiInterface.class).apiCallWithHeader(tokenResponse.getTokenType() + " " + tokenResponse.getAccessToken(), "Api/Consultant/Assessment/UploadImage", jsonObject).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    dismissLoading();
                    try {
                        ImageResponse imageResponse = new Gson().fromJson(response.body(), ImageResponse.class);
                        if (imageResponse.getIsSuccess()) {
                            // The new image is added to the existing list, or to a new one if
                            // there is none. The list is stored back on localData either way.
                            ArrayList<AssessmentImages> assessmentImagesArrayList = localData.getAssessmentImages() != null ? localData.getAssessmentImages() : new ArrayList<>();
                            AssessmentImages assessmentImages = new AssessmentImages();
                            assessmentImages.setComment(comment);
                            // The file name returned by the server is stored as the image's URL.
                            assessmentImages.setFileUrl(imageResponse.getData().getFileName());
                            assessmentImagesArrayList.add(assessmentImages);
                            localData.setAssessmentImages(assessmentImagesArrayList);
                            noImageTv.setVisibility(View.GONE);
                            imageRecyclerView.setVisibility(View.VISIBLE);
                            imageListAdapter = new ImageListAdapter(assessmentImagesArrayList, mAct, onCloseBtnClickListener, false, venueName);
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
                    Toast.makeText(mAct, R.string.viewdyn_imageupload_failed, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
    //endregion


    private void ImageLoading(String imageUrl, ImageView img) {
        // override(1600, 1600) limits the decoded bitmap to those bounds. The placeholder shows
        // until the load finishes.
        Glide.with(mAct).
                asBitmap()
                .load(imageUrl)
                .apply(new RequestOptions()
                        .override(1600, 1600)
                        .placeholder(R.drawable.loadingb))
                .into(new BitmapImageViewTarget(img) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        super.onResourceReady(resource, transition);
                        img.setImageBitmap(resource);
                    }
                });

    }
}
