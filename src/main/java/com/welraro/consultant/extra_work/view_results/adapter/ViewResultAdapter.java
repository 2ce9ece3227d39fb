/*
 * Binds assessment-report entries to rows inflated from view_result_raw, showing each row's report
 * number, dates and type and wiring its buttons. Viewing, chatting and messaging each replace the
 * content of fragment_container with a new fragment built from the row's Datum and the venue given
 * at construction. Download records the row in static fields and runs a permission check. It may
 * then call downloadReportApi, which fetches a link from the server with the saved token and
 * passes it to the system DownloadManager. One ProgressDialog is shown while a request is in
 * flight and is dropped when it ends.
 */
package com.welraro.consultant.extra_work.view_results.adapter;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.welraro.consultant.R;
import com.welraro.consultant.database.PreferenceHelper;
import com.welraro.consultant.extra_work.view_results.model.view_result_resp.Datum;
import com.welraro.consultant.groundreport.view.GroundMangerReportFragment;
import com.welraro.consultant.login.model.TokenResponse;
import com.welraro.consultant.message.view.MessageCreateFragment;
import com.welraro.consultant.report_comment.view.ReportCommentFragment;
import com.welraro.consultant.self_assessment.view.GenreListAdapter;
import com.welraro.consultant.utility.RTPermissionHelper;
import com.welraro.consultant.utility.Utility;
import com.welraro.consultant.webservice.ApiClient;
import com.welraro.consultant.webservice.ApiInterface;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewResultAdapter extends RecyclerView.Adapter<ViewResultAdapter.GridRecyclerItemViewHolder> {

    private final ArrayList<Datum> resultList;
    private final Activity activity;
    /**
     * Venue id and name of the screen that holds this list; they are passed unchanged to the
     * report and comment fragments.
     */
    String venueId, venueName;
    /**
     * Used for every row's navigation; the hosting activity must contain fragment_container.
     */
    FragmentManager manager;
    private GenreListAdapter mAdapter;
    private SharedPreferences permissionStatus;
    /**
     * Built lazily by showLoading and set back to null by dismissLoading, so each adapter has at
     * most one dialog at a time.
     */
    private ProgressDialog progressDialog;

    /**
     * Index of the row whose download icon was tapped last; it is static, so all instances share
     * it.
     */
    public static int pos;
    /** The list (own or others') whose download was tapped last. */
    public static ViewResultAdapter downloadAdapter;

    /**
     * The list is stored by reference, so later changes to the caller's list change what
     * getItemCount reports.
     */
    public ViewResultAdapter(Activity activity, ArrayList<Datum> resultList, FragmentManager manager, String venueId, String venueName) {
        this.resultList = resultList;
        this.activity = activity;
        this.manager = manager;
        this.venueId = venueId;
        this.venueName = venueName;
    }

    @Override
    public GridRecyclerItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_result_raw, parent, false);
        return new GridRecyclerItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GridRecyclerItemViewHolder holder, final int position) {
        // Each optional field is written only when it is non-null and non-empty. Otherwise the
        // text view is left as the layout or an earlier bind set it. The report date is formatted
        // with its time and the assessment date without.
        if(resultList.get(position).getReportDate()!=null &&
                !resultList.get(position).getReportDate().equalsIgnoreCase("")){
            holder.reportDate.setText("Report: " +  Utility.newFormattedDate(resultList.get(position).getReportDate()));
        }

        if (resultList.get(position).getAssessmentDate()!=null &&
                !resultList.get(position).getAssessmentDate().equalsIgnoreCase("")){
            holder.assesmentDate.setText("Assessment: " +  Utility.newFormattedDateWithoutTime(resultList.get(position).getAssessmentDate()));
        }
        if (resultList.get(position).getReportNumber()!=null &&
                !resultList.get(position).getReportNumber().equalsIgnoreCase("")){
            holder.reportNumber.setText("Report No: " +  resultList.get(position).getReportNumber());
        }
        try {
            // Concatenation turns a null type into the text Type:null; NA appears only when the
            // getter itself throws.
            holder.assessmentType.setText("Type:"+ resultList.get(position).getAssessmentType());

        }catch (Exception e){
            holder.assessmentType.setText("NA");
            e.printStackTrace();
        }

        try {
            // INVISIBLE, unlike GONE, keeps the icon's space, so the other icons in the row stay
            // in place.
            if(resultList.get(position).isShareReport()){
                holder.view_result_forward.setVisibility(View.VISIBLE);
            }else{
                holder.view_result_forward.setVisibility(View.INVISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // The listener captures position at bind time and reads resultList at that index on click.
        // The replace is committed without addToBackStack, so it is not added to the back stack.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = GroundMangerReportFragment.newInstance(venueId, venueName, resultList.get(position).getReportNumber(), resultList.get(position).getId(),resultList.get(position).getAssessmentTypeId());
                FragmentTransaction fragmentTransaction = manager.beginTransaction();
                fragmentTransaction.replace(R.id.fragment_container, fragment);
                fragmentTransaction.commit();

            }
        });

        holder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both statics are set before the permission check, so they describe this row even
                // when the download does not start now. downloadReportApi runs only when the
                // helper's check returns false.
                pos = position;
                downloadAdapter = ViewResultAdapter.this;
                permissionStatus = activity.getSharedPreferences("permissionStatus", activity.MODE_PRIVATE);
                RTPermissionHelper rtPermissionHelper = new RTPermissionHelper();
                if (!rtPermissionHelper.getPermissionAllowedForCameraAndLibrary(activity)) {
                    downloadReportApi(position);
                }
            }
        });

        holder.view_result_forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        holder.viewChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id is turned into a string for the comment fragment, while
                // GroundMangerReportFragment receives it unconverted.
                Fragment fragment = ReportCommentFragment.newInstance(resultList.get(position).getId().toString(), venueId, venueName);
                FragmentTransaction fragmentTransaction = manager.beginTransaction();
                fragmentTransaction.replace(R.id.fragment_container, fragment);
                fragmentTransaction.commit();
            }
        });

        //send message
        holder.writeMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = new MessageCreateFragment();
                Bundle args = new Bundle();
                // The submitter's name and user id, plus the row's own venue id and name rather
                // than the adapter's, go to MessageCreateFragment under these string keys.
                // Renaming a key changes what arrives there.
                args.putString("nameViewResultAdapter", resultList.get(position).getSubmitedBy());
                args.putString("idViewResultAdapter", resultList.get(position).getSubmitedByUserId());
                args.putString("key", resultList.get(position).getVenueId());
                args.putString("key1", resultList.get(position).getVenueName());
                fragment.setArguments(args);
                FragmentTransaction fragmentTransaction = manager.beginTransaction();
                fragmentTransaction.replace(R.id.fragment_container, fragment);
                fragmentTransaction.commit();
            }
        });
    }

    public void downloadReportApi(int position) {
        // For example, a row with id 42 requests Api/Consultant/DownloadReport?id=42.
        String endPoint = "Api/Consultant/DownloadReport?id=" + resultList.get(position).getId();
        // The Authorization value is the token type, a space, then the access token; for example,
        // type Bearer and token abc give Bearer abc. With no saved token, no call is made.
        TokenResponse tokenResponse = PreferenceHelper.getPreferenceObjectJson(activity, "TOKEN_RESPONSE", TokenResponse.class);
        showLoading(activity.getString(R.string.vna_please_wait));
        if (tokenResponse != null) {
            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            Call<JsonObject> call = apiService.apiCallFormHeader(endPoint, tokenResponse.getTokenType() + " " + tokenResponse.getAccessToken());
            // enqueue runs the request off the main thread, and Retrofit on Android delivers both
            // callbacks on the main thread, where each one closes the dialog.
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    dismissLoading();
                    JsonObject jsonObject = response.body();
                    // On success, Data is taken as a download URL for DownloadManager. An error
                    // status leaves no body and downloads nothing.
                    if (jsonObject != null && jsonObject.get("IsSuccess").getAsBoolean()) {
                        if (jsonObject.get("Data") != null) {
                            downloadFileFromUrl(jsonObject.get("Data").getAsString());
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // A network failure only closes the dialog; no message is shown.
                    dismissLoading();
                }
            });
        }
    }

    private void submitAllEmail(ArrayList<String> emails, Long submittedReportId) {
        String emailAddresses = "";
        for (int i = 0; i < emails.size(); i++) {
            emailAddresses = emailAddresses + (i > 0 ? ", " : "") + emails.get(i);
        }

        JsonObject paramObject = new JsonObject();
        paramObject.addProperty("Email", emailAddresses);
        paramObject.addProperty("AssessmentReportId", submittedReportId);

        ArrayList<String> selectedUsers = new ArrayList<>();

        paramObject.add("SelectedUsers", new Gson().toJsonTree(selectedUsers, new TypeToken<List<String>>() {
        }.getType()));

        TokenResponse tokenResponse = PreferenceHelper.getPreferenceObjectJson(activity, "TOKEN_RESPONSE", TokenResponse.class);
        showLoading(activity.getString(R.string.vn_forwading_report));
        if (tokenResponse != null) {
            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            Call<JsonObject> call = apiService.apiCallWithHeader(tokenResponse.getTokenType() + " " + tokenResponse.getAccessToken(), "Api/Consultant/ReportSendOnMail", paramObject);
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    dismissLoading();
                    try {
                        Toast.makeText(activity, R.string.vn_report_sent, Toast.LENGTH_SHORT).show();
                        JsonObject jsonObject = response.body();
                        jsonObject.get("IsSuccess").getAsBoolean();
                    } catch (Exception ex) {
                        ex.printStackTrace();

                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    dismissLoading();
                }
            });
        }
    }

    private void downloadFileFromUrl(String downloadLink) {

        // DownloadManager.Request accepts only http and https URIs, so the Data string must use
        // one of those schemes.
        Uri downloadUri = Uri.parse(downloadLink);
        DownloadManager.Request request = new DownloadManager.Request(downloadUri);
        // Downloads may use Wi-Fi or mobile data but not roaming. The MIME type comes from the
        // link's extension and can be null.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false).setMimeType(getMimeType(downloadUri.toString()))
                .setTitle(activity.getString(R.string.app_name))
                .setDescription("Downloading...");
        request.allowScanningByMediaScanner();
        // The file name comes from the current time, e.g.
        // Downloads/WelraroDocument/1700000000000.pdf, so each download gets a new file.
        request.setVisibleInDownloadsUi(true)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/WelraroDocument//" + System.currentTimeMillis() + ".pdf");

        // The toast is shown before enqueue and does not wait for the file. If the service is
        // unavailable, the toast still appears but nothing is queued.
        DownloadManager downloadmanager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        Toast.makeText(activity, R.string.vn_download_success,
                Toast.LENGTH_SHORT).show();
        if (downloadmanager != null) {
            downloadmanager.enqueue(request);
        }
    }

    private String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * When a dialog already exists, only its message is replaced, so requests made back to back do
     * not stack dialogs.
     */
    private void showLoading(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
        }
        progressDialog.setMessage(message);
        // The user can close the dialog with the back button or a touch outside it; this does not
        // cancel the network call.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the field makes the next showLoading build a new dialog.
            progressDialog = null;
        }
    }

    /**
     * Holds the row's widgets, looked up once per holder; the casts fail when the holder is
     * created if the layout uses other widget types for these ids.
     */
    class GridRecyclerItemViewHolder extends RecyclerView.ViewHolder {
        TextView reportNumber;
        TextView reportDate;
        TextView assesmentDate;
        TextView assessmentType;

        Button view;

        ImageView download;

        ImageView viewChat;
        ImageView writeMessage;
        ImageView view_result_forward;

        public GridRecyclerItemViewHolder(View view) {
            super(view);
            this.reportNumber = (TextView) view.findViewById(R.id.report_number);
            this.reportDate = (TextView) view.findViewById(R.id.reportDate);
            this.assesmentDate = (TextView) view.findViewById(R.id.AssesmentDate);
            this.assessmentType = (TextView) view.findViewById(R.id.assessment_type);
            // Here the parameter view is the whole row, and this.view is the button with id view
            // inside it.
            this.view = (Button) view.findViewById(R.id.view);
            this.download = (ImageView) view.findViewById(R.id.download);
            this.view_result_forward=(ImageView)view.findViewById(R.id.view_result_forward);
            this.viewChat = (ImageView) view.findViewById(R.id.view_chat);
            this.writeMessage = (ImageView) view.findViewById(R.id.writeMessage);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return resultList.size();
    }

}
