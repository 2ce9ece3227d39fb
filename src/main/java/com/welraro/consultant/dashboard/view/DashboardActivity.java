/*
 * Hosts the consultant dashboard: one fragment container with a bottom navigation bar, plus
 * routing for launches that carry notification extras. onCreate reads the intent extras and picks
 * the first screen. It shows the assessment request list when a shared flag reads "open";
 * otherwise it picks a message thread, support thread, assessment type screen or report screen by
 * notificationType, and falls back to Home. Some IDs are written into static WebUrlConstants
 * fields that those screens also read. Tapping the navigation bar then swaps the container's
 * fragment. The activity is also the alert listener and API callback for logout, and it forwards
 * activity results and permission results by type to the fragments it hosts.
 */
package com.welraro.consultant.dashboard.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.welraro.consultant.R;
import com.welraro.consultant.addnote.view.AddNoteFragment;
import com.welraro.consultant.assessment_request.view.AssessmentReqListFragment;
import com.welraro.consultant.asssessmenttype.view.MyAssessmentTypeFragment;
import com.welraro.consultant.dashboard.model.LogOutResponse;
import com.welraro.consultant.database.PreferenceHelper;
import com.welraro.consultant.extra_work.getvenue.VenueListFragment;
import com.welraro.consultant.extra_work.view_notes.view.ViewNotesFragment;
import com.welraro.consultant.extra_work.view_results.ui.ViewResultFragment;
import com.welraro.consultant.groundreport.view.GroundMangerReportFragment;
import com.welraro.consultant.login.model.TokenResponse;
import com.welraro.consultant.login.view.LoginActivity;
import com.welraro.consultant.membership.view.MemberShipFragment;
import com.welraro.consultant.message.view.MessageCreateFragment;
import com.welraro.consultant.message.view.MessageListFragment;
import com.welraro.consultant.message.view.MessageThreadListFragment;
import com.welraro.consultant.my_account.view.MyAccount;
import com.welraro.consultant.offlinedata.offline_assessment.OfflineSelfAssessmentFragment;
import com.welraro.consultant.pitch_matter.view.PitchMatterCreateFragment;
import com.welraro.consultant.self_assessment.view.SelfAssessmentFragment;
import com.welraro.consultant.support.view.SupportCreateFragment;
import com.welraro.consultant.support.view.SupportListThreadFragment;
import com.welraro.consultant.utility.BottomNavigationViewHelper;
import com.welraro.consultant.utility.HelperActivity;
import com.welraro.consultant.utility.IAlertListener;
import com.welraro.consultant.viewonly.view.ViewSelfAssessmentFragment;
import com.welraro.consultant.webservice.ApiCallbacks;
import com.welraro.consultant.webservice.WebServiceCaller;
import com.welraro.consultant.webservice.WebUrlConstants;

import java.util.List;

/**
 * Implements IAlertListener for the logout confirmation buttons and ApiCallbacks for the logout
 * request's response.
 */
public class DashboardActivity extends HelperActivity implements IAlertListener, ApiCallbacks {
    BottomNavigationView bottomNavigationView;
    /**
     * Makes onBackPressed finish at once while true; a handler resets it to false two seconds
     * after an exit hint.
     */
    private boolean doubleBackToExitPressedOnce = false;
    private TextView headerText;
    /**
     * Set to this activity in onCreate; the logout call and onError use it, cast back to
     * HelperActivity.
     */
    private Activity context;
    /**
     * Reloaded from preferences on every positive click, so it holds whatever token was stored
     * most recently.
     */
    private TokenResponse tokenResponse;
    /**
     * Last fix from onLocationChanged; it stays null until the first update arrives.
     */
    private Location myLocation;
    /**
     * Filled from intent extras in onCreate. If extras exist but a key is absent, Bundle.getString
     * returns null and overwrites the "" default, which is why the routing checks notificationType
     * for null.
     */
    private String parentId, priority,notificationType="",assessmentTypeId,assessmentRequestId,venueId="",url="",
            assessmentReportNo="",reportId="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard_activity);
        ButterKnife.bind(this);
        context = this;
        // Must run before the routing below, because the notification branches call
        // setSelectedItemId on the navigation view.
        initView();
        if (getIntent().getExtras() != null) {
            parentId = getIntent().getExtras().getString("ParentId");
            priority = getIntent().getExtras().getString("priority");
            notificationType = getIntent().getExtras().getString("notificationType");
            assessmentTypeId = getIntent().getExtras().getString("assessmentTypeId");
            assessmentRequestId = getIntent().getExtras().getString("assessmentRequestId");
            venueId = getIntent().getExtras().getString("venueId");
            assessmentReportNo = getIntent().getExtras().getString("assessmentReportNo");
            reportId = getIntent().getExtras().getString("reportId");
        }
        // The shared static flag takes precedence over any notification extras and is compared
        // case-insensitively with "open"; this screen is pushed onto the back stack.
        if(WebUrlConstants.ASSESSMENT_REQ_LIST_OPEN.equalsIgnoreCase("open")) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new AssessmentReqListFragment()).addToBackStack(null).commit();
        }else if(notificationType != null && notificationType.equalsIgnoreCase("Message")){
            // The item listener is attached only after the routing, so selecting the tab here just
            // highlights it and does not run the tab switch below.
            bottomNavigationView.setSelectedItemId(R.id.message);
            Fragment fragment = new MessageThreadListFragment();
            Bundle bundle = new Bundle();
            // The static fields mirror the bundle values so code that reads WebUrlConstants sees
            // the same thread ID and priority; subject, key and source flag are set blank.
            WebUrlConstants.MESSAGE_NOTES_ID = parentId;
            WebUrlConstants.MESSAGE_NOTES_PRIORITY = priority;
            WebUrlConstants.MESSAGE_NOTES_SUBJECT = "";
            WebUrlConstants.MESSAGE_NOTES_KEY = "";
            WebUrlConstants.MESSAGE_NOTES_FROM_MESSAGE = "";
            bundle.putString("id", parentId);
            bundle.putString("priority", priority);
            bundle.putString("subject", "");
            bundle.putString("backManageKey", "");
            bundle.putString("fromMessage", "");
            fragment.setArguments(bundle);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, fragment);
            // Like the message branch, this one replaces the container without adding a back stack
            // entry.
            transaction.commit();
        }else if(notificationType != null && notificationType.equalsIgnoreCase("Support")){
            // Support threads highlight the account tab rather than the message tab.
            bottomNavigationView.setSelectedItemId(R.id.my_account);
            Fragment fragment = new SupportListThreadFragment();
            Bundle bundle = new Bundle();
            WebUrlConstants.SUPPORT_NOTES_ID = parentId;
            WebUrlConstants.SUPPORT_NOTES_PRIORITY = priority;
            WebUrlConstants.SUPPORT_NOTES_SUBJECT = "";
            bundle.putString("id", parentId);
            bundle.putString("priority", priority);
            bundle.putString("subject", "");
            bundle.putString("backManageKey", "");
            bundle.putString("fromMessage", "");
            fragment.setArguments(bundle);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, fragment);
            transaction.commit();
        }
        else if(notificationType != null && notificationType.equalsIgnoreCase("AssessmentAssigned")){
            bottomNavigationView.setSelectedItemId(R.id.home);
            // The venue, report number and request ID reach MyAssessmentTypeFragment only through
            // these static fields; the fragment gets no arguments.
            WebUrlConstants.MY_ASSESSMENT_TYPE_NOTIFICATION_VENUE_ID = venueId;
            WebUrlConstants.MY_ASSESSMENT_TYPE_NOTIFICATION_REPORT_NUM = assessmentReportNo;
            WebUrlConstants.MY_ASSESSMENT_TYPE_NOTIFICATION_ASSESS_REQ_ID = assessmentRequestId;
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new MyAssessmentTypeFragment()).addToBackStack(null).commit();
        }
        else if(notificationType != null && notificationType.equalsIgnoreCase("AssessmentReport")){
            bottomNavigationView.setSelectedItemId(R.id.home);
            Fragment fragment = new GroundMangerReportFragment();
            Bundle args = new Bundle();
            // reportId must be a decimal string, for example "42" becomes 42L; a null or
            // non-numeric value makes Long.parseLong throw NumberFormatException and onCreate
            // fails.
            args.putLong("reportId", Long.parseLong(reportId));
            args.putString("key2", "view_results");
            fragment.setArguments(args);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, fragment);
            transaction.commit();
        }
        else
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new HomeFragment()).addToBackStack(null).commit();
        BottomNavigationViewHelper.removeShiftMode(bottomNavigationView);
        // Each tap builds a fresh fragment and replaces the container without a back stack entry.
        // Returning true tells the view to show the tapped item as selected; unknown item IDs fall
        // through the switch and are still marked selected.
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.home:
                        HomeFragment homeFragment = HomeFragment.newInstance("");
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.fragment_container, homeFragment);
                        transaction.commit();
                        break;

                    case R.id.add_note:
                        // The venue list is opened with "view_notes_home" as its argument for the
                        // note tab.
                        VenueListFragment venueFragment = VenueListFragment.newInstance("view_notes_home");
                        transaction = getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.fragment_container, venueFragment);
                        transaction.commit();
                        break;

                    case R.id.message:
                        MessageListFragment messageFragment = MessageListFragment.newInstance("message");
                        transaction = getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.fragment_container, messageFragment);
                        transaction.commit();
                        break;

                    case R.id.my_account:
                        MyAccount myAccount = MyAccount.newInstance();
                        transaction = getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.fragment_container, myAccount);
                        transaction.commit();
                        break;

                }
                return true;
            }
        });
    }

    @Override
    public void onLocationChanged(Location location) {
        // The parent's handling runs first; this activity then keeps the fix so fragments can read
        // it through getMyLocation.
        super.onLocationChanged(location);
        myLocation = location;
    }

    /**
     * Returns the latest stored location, or null if no update has been received yet.
     */
    public Location getMyLocation() {
        return myLocation;

    }

    /**
     * Initialize the views
     */
    private void initView() {
        bottomNavigationView = findViewById(R.id.navigation);
    }


    @Override
    public void onBackPressed() {
        // While the flag is set, the activity closes with no toast and no back stack pop.
        if (doubleBackToExitPressedOnce) {
            finish();
            return;
        }
        // The fragment currently in the container decides back handling. Home closes the activity
        // at once; any other screen shows the exit hint and lets the default handling pop the back
        // stack, or finish when the stack is empty or its pop empties the container.
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (currentFragment instanceof HomeFragment) {
            finish();
        } else {
            Toast.makeText(this, R.string.db_exit_msg, Toast.LENGTH_SHORT).show();
            // The Handler is created on the main thread, so the reset runs on the UI thread 2000
            // ms after the hint is shown.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
            super.onBackPressed();
            // A launch screen put first on the back stack leaves nothing to show once popped.
            if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
                finish();
            }
        }
    }

    @Override
    public void onPositiveClick(DialogInterface dialog, int pos) {
        dialog.dismiss();
        try {
            tokenResponse = PreferenceHelper.getPreferenceObjectJson(context, "TOKEN_RESPONSE", TokenResponse.class);
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("DeviceToken", (WebUrlConstants.DEVICE_TOKEN));
            if (tokenResponse != null) {
                // The authorization header joins the token type and access token with one space;
                // for example, type "Bearer" and token "abc" give "Bearer abc". Passing this as
                // the callback routes the reply to onSuccess or onError.
                WebServiceCaller.callWebLogOutApiWithAuthHeaderL(tokenResponse.getTokenType() + " " + tokenResponse.getAccessToken(), jsonObject, "Api/Consultant/Logout", (HelperActivity) context, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNegativeClick(DialogInterface dialog, int pos) {
        dialog.dismiss();
    }

    @Override
    public void onSuccess(JsonObject responseObj, String urlKey) {
        Gson gson = new Gson();
        LogOutResponse logOutResponse = gson.fromJson(responseObj, LogOutResponse.class);
        if (logOutResponse.getIsSuccess()) {
            // Preferences are cleared before opening login so the login screen finds no stored
            // token, and finish removes the dashboard so back cannot return to it.
            PreferenceHelper.removePrefrences(this);
            goOtherActivity(this, LoginActivity.class);
            finish();
        }
    }

    @Override
    public void onError(JsonObject responseObj, String url) {
        try {

            ((HelperActivity) context).showSnackBar(getString(R.string.db_no_records));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the result to the fragments that handle it
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // Guards against a null list before iterating.
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof MyAccount) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }

                if (fragment instanceof AddNoteFragment) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }

                if (fragment instanceof VenueListFragment) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }

                if (fragment instanceof ViewNotesFragment) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }

                if (fragment instanceof SupportCreateFragment) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }

                if (fragment instanceof SelfAssessmentFragment) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }

                if (fragment instanceof MessageCreateFragment) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }

                if (fragment instanceof MessageThreadListFragment) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
                if (fragment instanceof SupportListThreadFragment) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
                if (fragment instanceof MemberShipFragment) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
                if (fragment instanceof AssessmentReqListFragment) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
                if (fragment instanceof ViewSelfAssessmentFragment) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
                if (fragment instanceof OfflineSelfAssessmentFragment) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
                if (fragment instanceof PitchMatterCreateFragment) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof MyAccount) {
                    fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }

                if (fragment instanceof AddNoteFragment) {
                    fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
                if (fragment instanceof VenueListFragment) {
                    fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
                if (fragment instanceof ViewNotesFragment) {
                    fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
                // Support creation and support thread screens get the same forwarding, so the two
                // checks share one condition.
                if (fragment instanceof SupportCreateFragment || fragment instanceof SupportListThreadFragment) {
                    fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
                if (fragment instanceof SelfAssessmentFragment) {
                    fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
                // Message creation and message thread screens are combined the same way.
                if (fragment instanceof MessageCreateFragment || fragment instanceof MessageThreadListFragment) {
                    fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
                if (fragment instanceof MemberShipFragment) {
                    fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
                if (fragment instanceof AssessmentReqListFragment) {
                    fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
                if (fragment instanceof ViewSelfAssessmentFragment) {
                    fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
                if (fragment instanceof OfflineSelfAssessmentFragment) {
                    fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
                if (fragment instanceof PitchMatterCreateFragment) {
                    fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
                if (fragment instanceof ViewResultFragment) {
                    fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        }
    }
}
