/*
 * Shows the home dashboard and keeps the offline caches and membership flags up to date while it
 * is open. When the view is created it fetches assessment types and the venue list only if their
 * cached JSON is empty, and stores the results in preferences. It also registers a connectivity
 * receiver that offers to start BasicService when completed test conditions are stored, and it
 * requests WhoAmI to set the static membership flags in WebUrlConstants. The assessment-type
 * request and the ApiCallbacks methods share one progress dialog. Taps on the tiles replace the
 * dashboard with a venue list or open the notification archive.
 */
package com.welraro.consultant.dashboard.view;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.welraro.consultant.R;
import com.welraro.consultant.asssessmenttype.model.GetMyAssessmentTypeResposne;
import com.welraro.consultant.dashboard.model.WhoAMIResp;
import com.welraro.consultant.database.PreferenceHelper;
import com.welraro.consultant.database.QueryResponse;
import com.welraro.consultant.database.TestConditionQueryImplementation;
import com.welraro.consultant.database.model.condition.TestCondition;
import com.welraro.consultant.extra_work.getvenue.VenueListFragment;
import com.welraro.consultant.login.model.LoginResponse;
import com.welraro.consultant.login.model.TokenResponse;
import com.welraro.consultant.notification.NotificationArchiveActivity;
import com.welraro.consultant.offlinedata.BasicService;
import com.welraro.consultant.offlinedata.venue.OfflineVenueListFragment;
import com.welraro.consultant.self_assessment.model.newVenueList.NewVenueListResponse;
import com.welraro.consultant.utility.Utility;
import com.welraro.consultant.webservice.ApiCallbacks;
import com.welraro.consultant.webservice.ApiClient;
import com.welraro.consultant.webservice.ApiInterface;
import com.welraro.consultant.webservice.WebServiceCaller;
import com.welraro.consultant.webservice.WebUrlConstants;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Results of requests sent through WebServiceCaller arrive in onSuccess and onError and are told
 * apart by the endpoint path string.
 */
public class HomeFragment extends Fragment implements ApiCallbacks {

    Unbinder unbinder;
    @BindView(R.id.view_notes)
    RelativeLayout viewNotes;
    @BindView(R.id.notification)
    ImageView notification;
    @BindView(R.id.header_text)
    TextView headerText;
    @BindView(R.id.start_self_assessment)
    RelativeLayout startSelfAssessment;
    @BindView(R.id.view_results)
    RelativeLayout viewResults;
    @BindView(R.id.pitch_matter)
    RelativeLayout pitchMatter;
    private View rootView;
    /**
     * Set in onCreateView; every preference read, request and dialog below uses it, so none of
     * them can run before that.
     */
    private Activity context;
    /**
     * A single slot: showLoading overwrites it on each call, so dismissLoading can only close the
     * most recently created dialog.
     */
    private ProgressDialog progressDialog;
    private BroadcastReceiver mNetworkReceiver;
    /**
     * Lets the completed-assessment query run once per connected period; a disconnected broadcast
     * sets it back to true.
     */
    private boolean firstConnect = true;
    private boolean hasMembership;
    /**
     * Filled only by a successful WhoAmI response; it stays null until then.
     */
    private ArrayList<String> wDataArrayList;

    public HomeFragment() {
        // Required empty public constructor
    }


    /**
     * param1 is ignored and no arguments Bundle is attached, so every instance is the same.
     */
    public static HomeFragment newInstance(String param1) {
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        // Later calls cast this to DashboardActivity, so the fragment must be hosted by one or a
        // ClassCastException follows.
        context = getActivity();
        unbinder = ButterKnife.bind(this, rootView);
        notification.setVisibility(View.VISIBLE);

        // TextUtils.isEmpty is true for null or "", so the request is sent only when nothing is
        // cached yet and is skipped on later visits.
        if (TextUtils.isEmpty(PreferenceHelper.getMyAssessmentType(context))) {
            callOfflineMyAssessmentTypeAPI();
        }
        if (TextUtils.isEmpty(PreferenceHelper.getVenueList(context))) {
            callOfflineVenueList();
        }
        broadcastInternetConnection();
        // The membership flags that the onSuccess WhoAmI case sets (read by the message inbox).
        TokenResponse tokenResponse = PreferenceHelper.getPreferenceObjectJson(context, "TOKEN_RESPONSE", TokenResponse.class);
        // Sent only when a token is stored; the reply sets hasMembership, wDataArrayList and the
        // WebUrlConstants flags in onSuccess.
        if (tokenResponse != null)
            WebServiceCaller.callWebApiCallFormHeader("Api/Consultant/WhoAmI", tokenResponse.getTokenType() + " " + tokenResponse.getAccessToken(), (DashboardActivity) context, this);

        return rootView;
    }


    private void broadcastInternetConnection() {
        // The null check keeps this to one registration per fragment instance, even if
        // onCreateView runs again after the view is destroyed.
        if (mNetworkReceiver == null) {
            mNetworkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    ConnectivityManager cm =
                            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    // Any non-null active network counts as connected; its connected state is not
                    // checked.
                    boolean isConnected = activeNetwork != null;
                    if (isConnected) {
                        // Only check for pending completed assessments once per reconnect
                        if (firstConnect) {
                            TestConditionQueryImplementation testConditionQueryImplementation = new TestConditionQueryImplementation();
                            testConditionQueryImplementation.readAllCompletedTestCondition(new QueryResponse<List<TestCondition>>() {
                                @Override
                                public void onSuccess(List<TestCondition> objects) {

                                    // Any completed row, even one, brings up the prompt. A null or
                                    // empty list and onFailure do nothing.
                                    if (objects != null && objects.size() > 0) {
                                        showSyncAlert();
                                    }
                                }

                                @Override
                                public void onFailure(String errorMessage) {

                                }
                            });

                            // This is cleared as soon as the query is started, whatever its
                            // result, so further connected broadcasts do not query again until a
                            // disconnect resets it.
                            firstConnect = false;
                        }

                    } else {
                        firstConnect = true;
                    }
                }
            };
            registerNetworkBroadcastForNougat();
        }
    }

    /**
     * Yes closes the dialog and starts the sync. No only closes it, and the prompt can come back
     * after the next disconnect and reconnect.
     */
    private void showSyncAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setMessage(R.string.db_previous_assessment);
        alertDialog.setPositiveButton(R.string.db_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                syncDataWithServer();
            }
        });
        alertDialog.setNegativeButton(R.string.db_no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.create().show();
    }

    /**
     * Matches the fully qualified class name against the component class of each running service;
     * true on the first match.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private void syncDataWithServer() {
        // The check avoids sending another start intent to a BasicService that is already running.
        if (!isMyServiceRunning(BasicService.class)) {
            Intent intent = new Intent(getActivity(), BasicService.class);
            getActivity().startService(intent);
        }
    }

    /**
     * The url equals the path string given to WebServiceCaller. Any exception while parsing, such
     * as null data, is caught and printed, and earlier values are left unchanged.
     */
    @Override
    public void onSuccess(JsonObject response, String url) {
        try {
            Gson gson = new Gson();
            switch (url) {
                case "Api/Consultant/WhoAmI":
                    WhoAMIResp whoAMIResp = gson.fromJson(response, WhoAMIResp.class);
                    if (whoAMIResp.getIsSuccess()) {
                        hasMembership = whoAMIResp.getData().getHasMembership();
                        wDataArrayList = whoAMIResp.getData().getPaidFeatures();
                        WebUrlConstants.HAS_MEMBERSHIP = whoAMIResp.getData().getHasMembership();
                        // Stored as the string "true" or "false". It tests the list's toString, so
                        // a list printed as "[Reports, Messaging]" contains "Messaging" and gives
                        // "true".
                        WebUrlConstants.HAS_MEMBERSHIP_MESSAGE = String.valueOf(wDataArrayList.toString().contains("Messaging"));
                    }
                    break;

                case "Api/Consultant/GetVenueByConsultant":
                    // The venue request opens no dialog of its own, so this closes whichever
                    // shared dialog is showing, which can be the assessment-type one.
                    dismissLoading();
                    NewVenueListResponse newVenueListResponse = gson.fromJson(response, NewVenueListResponse.class);
                    if (newVenueListResponse.getIsSuccess()) {
                        // The whole response JSON is stored, not only its data. When IsSuccess is
                        // false nothing is stored, and the empty cache causes a retry on the next
                        // view creation.
                        PreferenceHelper.setPreferenceObject(context, "" + response, "GET_VENUE_LIST");
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only closes the dialog; no message is shown, and the cache stays empty so the request is
     * retried on the next view creation.
     */
    @Override
    public void onError(JsonObject response, String urls) {
        try {
            dismissLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends no request unless both a login and a token are stored; no loading dialog is shown.
     */
    private void callOfflineVenueList() {


        TokenResponse tokenResponse = PreferenceHelper.getPreferenceObjectJson(context, "TOKEN_RESPONSE", TokenResponse.class);
        LoginResponse loginResponse = PreferenceHelper.getPreferenceObjectJson(context, "LOGIN_RESPONSE", LoginResponse.class);

        // With no stored login (as when no one is signed in), no request is sent.
        if (loginResponse == null) return;
        JsonObject jsonObject = new JsonObject();
        // Requires the stored LOGIN_RESPONSE to hold data.
        jsonObject.addProperty("ConsultantId", loginResponse.getData().getUserId());
        if (tokenResponse != null)
            WebServiceCaller.callWebApiWithAuthHeaderL(tokenResponse.getTokenType() + " " + tokenResponse.getAccessToken(), jsonObject,
                    "Api/Consultant/GetVenueByConsultant", (DashboardActivity) context, this);


    }


    /**
     * The dialog opens before the token check, which is why the null branch below has to close it.
     */
    private void callOfflineMyAssessmentTypeAPI() {
        showLoading(getString(R.string.db_loading));

        TokenResponse tokenResponse = PreferenceHelper.getPreferenceObjectJson(context, "TOKEN_RESPONSE", TokenResponse.class);
        // With no stored token, no request is sent and the loading dialog closes again.
        if (tokenResponse == null) {
            dismissLoading();
            return;
        }

        // Header value is "<type> <token>", for example "Bearer abc123".
        String authKey = tokenResponse.getTokenType() + " " + tokenResponse.getAccessToken();
        // Built directly on Retrofit instead of WebServiceCaller, so the result arrives in the
        // anonymous Callback below and not in onSuccess.
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

        Call<JsonObject> call = apiService.apiCallFormHeader("Api/Consultant/Assessment/Offline/GetMyAssessmentType", authKey);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                dismissLoading();
                try {
                    // For a non-2xx reply the body is null, Gson returns null, and getIsSuccess
                    // throws; the catch below absorbs this and nothing is cached.
                    GetMyAssessmentTypeResposne getMyAssessmentTypeResposne = new Gson().fromJson(response.body(), GetMyAssessmentTypeResposne.class);
                    if (getMyAssessmentTypeResposne.getIsSuccess()) {
                        // Saved under GET_MY_ASSESSMENT_TYPE; only a successful reply is stored,
                        // so the empty check in onCreateView keeps retrying until one arrives.
                        PreferenceHelper.setPreferenceObject(context, "" + response.body(), "GET_MY_ASSESSMENT_TYPE");
                    } else {
                        Utility.showToastMessage(context, getMyAssessmentTypeResposne.getMessage());
                    }
                } catch (Exception e) {
                    // Repeats the dismiss above; dismissLoading does nothing when the dialog is
                    // already closed.
                    dismissLoading();
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                dismissLoading();
            }
        });
    }


    /**
     * Every tile and the bell go through this one method; the view id selects the action.
     */
    @OnClick({R.id.view_notes, R.id.notification, R.id.view_results, R.id.start_self_assessment, R.id.pitch_matter})
    public void onViewClicked(View view) {
        // Reset first so that only the start-assessment branch leaves the flag true.
        WebUrlConstants.IS_SELF_START_ASSESSMENT = false;
        switch (view.getId()) {
            case R.id.view_notes:
                // Each VenueListFragment gets the tapped tile's key as its one argument.
                VenueListFragment notesFragment = VenueListFragment.newInstance("view_notes");
                FragmentTransaction notesTransaction = getFragmentManager().beginTransaction();
                // Not added to the back stack, unlike the offline branch below.
                notesTransaction.replace(R.id.fragment_container, notesFragment);
                notesTransaction.commit();
                break;
            case R.id.notification:
                DashboardActivity.goOtherActivity(context, NotificationArchiveActivity.class);
                break;
            case R.id.view_results:
                VenueListFragment venueListFragment = VenueListFragment.newInstance("view_results");
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container, venueListFragment);
                transaction.commit();
                break;
            case R.id.start_self_assessment:
                // Offline, the cached-data venue list opens and is added to the back stack.
                // Online, the normal list replaces the dashboard without a back-stack entry.
                if (!Utility.isInternet(context)) {
                    WebUrlConstants.IS_SELF_START_ASSESSMENT = true;
                    OfflineVenueListFragment offlineVenueListFragment = OfflineVenueListFragment.newInstance("start_self_assessment");
                    FragmentTransaction offlineTransaction = getFragmentManager().beginTransaction();
                    offlineTransaction.replace(R.id.fragment_container, offlineVenueListFragment).addToBackStack(null);
                    offlineTransaction.commit();
                } else {
                    WebUrlConstants.IS_SELF_START_ASSESSMENT = true;
                    VenueListFragment fragment = VenueListFragment.newInstance("start_self_assessment");
                    FragmentTransaction onlineTransaction = getFragmentManager().beginTransaction();
                    onlineTransaction.replace(R.id.fragment_container, fragment);
                    onlineTransaction.commit();
                }

                break;
            case R.id.pitch_matter:
                VenueListFragment pitchMatterFragment = VenueListFragment.newInstance("pitch_matter");
                FragmentTransaction pitchMatterTransaction = getFragmentManager().beginTransaction();
                pitchMatterTransaction.replace(R.id.fragment_container, pitchMatterFragment);
                pitchMatterTransaction.commit();
                break;
        }
    }

    /**
     * Back or a touch outside can cancel the dialog while the request keeps running; the later
     * dismiss then finds nothing showing.
     */
    private void showLoading(String loadingText) {
        progressDialog = new ProgressDialog(context, R.style.AppCompatAlertDialogStyle);
        progressDialog.setMessage(loadingText);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.show();

    }

    /**
     * The null and isShowing checks make repeated or late calls do nothing.
     */
    private void dismissLoading() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

    }

    private void registerNetworkBroadcastForNougat() {
        // Registered on the host activity, so it outlives the view until onDestroy removes it.
        getActivity().registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered; it
     * is caught and printed.
     */
    protected void unregisterNetworkChanges() {
        try {
            getActivity().unregisterReceiver(mNetworkReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the single registration in broadcastInternetConnection.
        unregisterNetworkChanges();
    }
}
