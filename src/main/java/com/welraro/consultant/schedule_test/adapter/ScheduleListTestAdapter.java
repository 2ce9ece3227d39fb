/*
 * Shows a list of scheduled venue tests, one row each with a date, a venue name and an action
 * button, and routes a button tap to the next screen. Binding fills the row from the matching
 * ConsultantSharedModel in the caller's list. For assigned rows a tap calls the assessment-type
 * API and then opens a picker or the test-condition screen. For shared rows it opens the
 * self-assessment screen directly. Before navigating, both paths write static fields on other
 * classes. The progress dialog field is shared by showLoading and dismissLoading, so the request
 * shows it and both callbacks close it.
 */
package com.welraro.consultant.schedule_test.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.welraro.consultant.R;
import com.welraro.consultant.asssessmenttype.model.GetMyAssessmentTypeResposne;
import com.welraro.consultant.asssessmenttype.view.MyAssessmentTypeFragment;
import com.welraro.consultant.database.PreferenceHelper;
import com.welraro.consultant.extra_work.venue_detailed.TestConditionFragment;
import com.welraro.consultant.login.model.TokenResponse;
import com.welraro.consultant.schedule_test.model.ConsultantSharedModel;
import com.welraro.consultant.self_assessment.view.SelfAssessmentFragment;
import com.welraro.consultant.utility.Utility;
import com.welraro.consultant.webservice.ApiClient;
import com.welraro.consultant.webservice.ApiInterface;
import com.welraro.consultant.webservice.WebUrlConstants;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ScheduleListTestAdapter extends RecyclerView.Adapter<ScheduleListTestAdapter.GridRecyclerItemViewHolder>
{
    /**
     * The caller's list is kept as given, so row count, bound data and click handling all read its
     * current contents by position.
     */
    private final ArrayList<ConsultantSharedModel> assessmentList;
    private final Activity activity;
    FragmentManager manager;
    private String backManageKey = "";
    String fromMessage = "";
    /**
     * Holds only the most recent dialog; showLoading overwrites it and dismissLoading closes
     * whichever one it points at.
     */
    private ProgressDialog progressDialog;

    public ScheduleListTestAdapter(Activity activity, ArrayList<ConsultantSharedModel> assessmentList, FragmentManager supportFragmentManager, String backManageKey) {
        this.assessmentList = assessmentList;
        this.activity = activity;
        manager = supportFragmentManager;
        this.backManageKey = backManageKey;
        this.fromMessage = "";
    }

    @Override
    public GridRecyclerItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.schedule_test_raw, parent, false);
        return new GridRecyclerItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GridRecyclerItemViewHolder holder, final int position) {
        try {
            // The assessment date takes precedence over the report date; null and empty strings
            // are skipped. If neither is set, the date text is left as it was.
            if (assessmentList.get(position).getAssessmentDate() != null && !assessmentList.get(position).getAssessmentDate().equalsIgnoreCase("")) {
                // Only the text before the first "T" of the formatted date is shown; if there is
                // no "T", the whole string is shown.
                String []dates= Utility.newFormattedDateAssessment(assessmentList.get(position).getAssessmentDate()).split("T");
                Log.e("test",dates[0]);

                holder.schedule_test_date_time.setText(dates[0]);
            }
else if (assessmentList.get(position).getReportDate() != null && !assessmentList.get(position).getReportDate().equalsIgnoreCase("")) {
                String []dates= Utility.newFormattedDateAssessment(assessmentList.get(position).getReportDate()).split("T");
                Log.e("test",dates[0]);

                holder.schedule_test_date_time.setText(dates[0]);

            }


            if (assessmentList.get(position).getVenueName() != null && !assessmentList.get(position).getVenueName().equalsIgnoreCase("")){
                holder.venue_name.setText(assessmentList.get(position).getVenueName());
            }

            // Assigned wins over shared. If both flags are false, the button keeps its current
            // label. A null flag would throw on unboxing and be caught below.
            if (assessmentList.get(position).getAssignAssessment()){
                holder.btnview.setText("Start");
            }else if (assessmentList.get(position).getSharedAssessment()){
                holder.btnview.setText("Shared");
            }



        } catch (Exception e) {
            // Any binding error is only logged, so the click listener below is still attached.
            e.printStackTrace();
        }
        // The listener captures this bind's position and reads the flags again at tap time, so it
        // acts on whatever item sits at that index then.
        holder.btnview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (assessmentList.get(position).getAssignAssessment()){

                    callGetAllTypeAssessmentApi(position);

                }else if ( assessmentList.get(position).getSharedAssessment() ){
                    // The request id is stored statically before the fragment opens, presumably so
                    // the self-assessment screen can read it.
                    WebUrlConstants.ASSESSMENT_REQ_ID_NOTIFICATION = assessmentList.get(position).getAssessmentRequestId();

                    // Replaces the container's fragment without adding to the back stack.
                    SelfAssessmentFragment selfAssessmentFragment = SelfAssessmentFragment.newInstance(assessmentList.get(position).getVenueId().toString(),assessmentList.get(position).getVenueName(),
                            assessmentList.get(position).getAssessmentTypeId());
                    ((AppCompatActivity) activity).getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, selfAssessmentFragment).commit();
                }
            }
        });
    }

    /**
     * Fetches the assessment types. More than one type opens a picker. A single type's id is
     * stored in the static MyAssessmentTypeFragment.AssessmentId and the test-condition screen
     * opens directly. No type opens nothing.
     */
    private void callGetAllTypeAssessmentApi(int position) {
        // The dialog stays up until onResponse or onFailure dismisses it, and it can also be
        // cancelled by the user.
        showLoading(activity.getString(R.string.schedulelistadapter_loading));
        TokenResponse tokenResponse = PreferenceHelper.getPreferenceObjectJson(activity, "TOKEN_RESPONSE", TokenResponse.class);
        // The auth header is the token type, a space, then the access token, e.g. type "Bearer"
        // and token "abc" give "Bearer abc".
        String headerValue = tokenResponse.getTokenType() + " " + tokenResponse.getAccessToken();
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<JsonObject> call = apiService.apiCallFormHeader("Api/Consultant/Assessment/GetAllAssessmentType",headerValue );
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                dismissLoading();
                GetMyAssessmentTypeResposne getMyAssessmentTypeResposne = new Gson().fromJson(response.body(), GetMyAssessmentTypeResposne.class);
                // An error status has no body and is dropped like a failed call.
                if (getMyAssessmentTypeResposne == null) {
                    return;
                }
                if (getMyAssessmentTypeResposne.getIsSuccess()){
                    // Two or more types pass the whole list to the picker, together with this
                    // row's venue, id and report number.
                    if (getMyAssessmentTypeResposne.getData().size() >1){
                        MyAssessmentTypeFragment assessmentTypeFragment = MyAssessmentTypeFragment.newInstance(assessmentList.get(position).getVenueId().toString(),
                                assessmentList.get(position).getVenueName(), getMyAssessmentTypeResposne.getData(), assessmentList.get(position).getId().toString(), assessmentList.get(position).getReportNumber(),false);
                        ((AppCompatActivity) activity).getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, assessmentTypeFragment).commit();


                    }else if (getMyAssessmentTypeResposne.getData().size() == 1) {
                        // With exactly one type there is no choice to make, so its id is stored
                        // statically for the test-condition screen to use.
                        MyAssessmentTypeFragment.AssessmentId = getMyAssessmentTypeResposne.getData().get(0).getId();
                        TestConditionFragment testConditionFragment = TestConditionFragment.newInstance(assessmentList.get(position).getVenueId().toString(),
                                assessmentList.get(position).getVenueName(), assessmentList.get(position).getId().toString(), assessmentList.get(position).getReportNumber(), false);

                        ((AppCompatActivity) activity).getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, testConditionFragment).commit();

                    }
                }else {

                    // When the API reports failure, its message is shown as a toast and no
                    // navigation happens.
                    Utility.showToastMessage(activity, getMyAssessmentTypeResposne.getMessage());
                }


            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A network or parse failure only closes the dialog; the user gets no message.
                dismissLoading();

            }
        });
    }

    @Override
    public int getItemCount() {
        return assessmentList.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is only reused for the same position;
        // onCreateViewHolder ignores the type.
        return position;
    }

    private void showLoading(String message) {
        // Each call creates a new dialog rather than reusing the previous one.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.show();
    }
    private void dismissLoading() {
        // The null and isShowing checks make a second dismiss, or a dismiss before any show,
        // harmless.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }
    /**
     * Looks up the three row views once per inflated row, so binding does not repeat findViewById.
     */
    class GridRecyclerItemViewHolder extends RecyclerView.ViewHolder {
        TextView schedule_test_date_time;
        TextView venue_name;
        Button btnview;

        public GridRecyclerItemViewHolder(View itemView) {
            super(itemView);
            schedule_test_date_time = itemView.findViewById(R.id.schedule_test_date_time);
            venue_name = itemView.findViewById(R.id.venue_name);
            btnview = itemView.findViewById(R.id.btnview);

        }
    }
}
