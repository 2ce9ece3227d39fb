/*
 * Screen for creating an assessment request: it loads the consultant's venues into a spinner, lets
 * the user pick a date and then a time through two chained dialogs, and posts the chosen venue id
 * with a UTC timestamp to the server. The venue request starts in onCreateView, and the replies to
 * both requests come back through onSuccess or onError, told apart by the request path string. The
 * fields venueId, venueName, date, time and utcTime are shared state filled by the spinner and
 * picker callbacks and read by isValid and callAssessmentReqCreateApi when the make-payment button
 * is pressed. A successful create, the back button and the hardware back key each replace this
 * fragment with AssessmentReqListFragment in R.id.fragment_container.
 */
package com.welraro.consultant.assessment_request.view;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TimePicker;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.welraro.consultant.R;
import com.welraro.consultant.database.PreferenceHelper;
import com.welraro.consultant.extra_work.assessment__request_create.AssessmentReqCreateResponse;
import com.welraro.consultant.extra_work.get_venue_by_groundmanager.GetVenueGroundManagerRes;
import com.welraro.consultant.extra_work.getvenue.VenueListModel;
import com.welraro.consultant.font.ButtonRegular;
import com.welraro.consultant.font.EditTextRobotoRegular;
import com.welraro.consultant.login.model.LoginResponse;
import com.welraro.consultant.login.model.TokenResponse;
import com.welraro.consultant.utility.HelperActivity;
import com.welraro.consultant.webservice.ApiCallbacks;
import com.welraro.consultant.webservice.WebServiceCaller;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class AssessmentReqCreateFragment extends Fragment implements ApiCallbacks {
    @BindView(R.id.backBtn)
    ImageView backBtn;
    @BindView(R.id.date_create)
    EditTextRobotoRegular dateCreate;
    @BindView(R.id.venue_list)
    AppCompatSpinner venueListSpinner;
    @BindView(R.id.make_payment)
    ButtonRegular makePayment;
    Unbinder unbinder;
    @BindView(R.id.assessment_req_create_layout)
    RelativeLayout assessmentReqCreateLayout;
    private View rootView;
    private Activity context;
    /**
     * Raw venue entries from the last venue reply; setDataOnView copies them into venueListModels
     * for the spinner.
     */
    private ArrayList<GetVenueGroundManagerRes.Datum> venueListData = new ArrayList<>();
    /**
     * Backing list of the spinner adapter; index 0 holds the "Select venue" placeholder that
     * setDataOnView inserts before the real venues.
     */
    private ArrayList<VenueListModel> venueListModels = new ArrayList<>();
    private ArrayList<VenueListModel> venueListDemo = new ArrayList<>();
    /**
     * Position last handled by the spinner listener; starting at 0 makes the listener ignore the
     * placeholder at position 0, which the spinner reports as selected once the adapter is set.
     */
    private int currentItem = 0;
    /**
     * Shared by both pickers: the date callback writes year, month and day, the time callback
     * writes hour and minute, and getUtcTime formats the combined value, so the two pickers must
     * both finish before a create request.
     */
    private Calendar calendarInstance;
    /**
     * Stays empty until the user picks a spinner entry other than the current one; it is posted as
     * VenueId.
     */
    private String venueId = "";
    private String venueName = "";
    /**
     * UTC timestamp without a zone suffix, set only by getUtcTime after a time is picked, and
     * posted as AssessmentDate.
     */
    private String utcTime = "";
    private String time = "";
    private String date = "";

    public static AssessmentReqCreateFragment newInstance(String param1) {
        AssessmentReqCreateFragment fragment = new AssessmentReqCreateFragment();
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.assessment_list_req_create, container, false);
        // The activity is kept because the picker dialogs, the preference reads and the web calls
        // all need it, and the web calls cast it to HelperActivity.
        context = getActivity();
        // Binding must come before any access to the @BindView fields below; the returned Unbinder
        // is released in onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);
        backBtn.setVisibility(View.VISIBLE);
        calendarInstance = Calendar.getInstance();
        dateCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on whatever date calendarInstance holds: today at first, and
                // the last picked date afterwards.
                int year = calendarInstance.get(Calendar.YEAR);
                int month = calendarInstance.get(Calendar.MONTH);
                int day = calendarInstance.get(Calendar.DAY_OF_MONTH);
                ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context, R.style.CalenderTheme_Base);
                DatePickerDialog datePickerDialog = new DatePickerDialog(themeWrapper, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        calendarInstance.set(Calendar.YEAR, year);
                        calendarInstance.set(Calendar.MONTH, month);
                        calendarInstance.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        // month is zero-based; the displayed value is month + 1
                        if (dayOfMonth < 10) {
                            if (month + 1 < 10) {
                                date = ("0" + dayOfMonth + "/" + "0" + (month + 1) + "/" + year);
                                getTime();
                            } else {
                                date = ("0" + dayOfMonth + "/" + (month + 1) + "/" + year);
                                getTime();
                            }

                        } else {
                            if (month + 1 < 10) {
                                date = (dayOfMonth + "/" + "0" + (month + 1) + "/" + year);
                                getTime();
                            } else {
                                date = (dayOfMonth + "/" + (month + 1) + "/" + year);
                                getTime();
                            }

                        }

                    }
                }, year, month, day);
                datePickerDialog.show();
            }
        });
        callVenueList();
        return rootView;
    }

    private void getTime() {
        // The time dialog starts at the hour and minute already in calendarInstance, and the
        // trailing false argument asks for a 12-hour clock.
        int hour = calendarInstance.get(Calendar.HOUR_OF_DAY);
        int min = calendarInstance.get(Calendar.MINUTE);
        ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context, R.style.CalenderTheme_Base);
        TimePickerDialog timePickerDialog = new TimePickerDialog(themeWrapper, new TimePickerDialog.OnTimeSetListener() {


            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                calendarInstance.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendarInstance.set(Calendar.MINUTE, minute);
                // Read after the two set calls so that AM_PM reflects the hour just chosen.
                String am_pm = (calendarInstance.get(Calendar.AM_PM) == Calendar.AM) ? "AM" : (calendarInstance.get(Calendar.AM_PM) == Calendar.PM) ? "PM" : "";
                String complete12HourTime;
                String complete12HourMin;
                // Calendar.HOUR runs from 0 to 11, so 0 (midnight or noon) is shown as 12; for
                // example hourOfDay 0 with minute 5 gives "12:05 AM", and 13 with 7 gives "1:07
                // PM".
                if (calendarInstance.get(Calendar.HOUR) == 0) {
                    complete12HourTime = "12";
                } else {
                    complete12HourTime = "" + calendarInstance.get(Calendar.HOUR);
                }

                if (calendarInstance.get(Calendar.MINUTE) < 10) {
                    complete12HourMin = "0" + calendarInstance.get(Calendar.MINUTE);
                } else {
                    complete12HourMin = "" + calendarInstance.get(Calendar.MINUTE);
                }
                time = complete12HourTime + ":" + complete12HourMin + " " + am_pm;

                // The field shows the local date and 12-hour time, while the value sent to the
                // server is produced separately by getUtcTime from the same calendar.
                dateCreate.setText(date + " " + time);
                getUtcTime();
            }
        }, hour, min, false);


        timePickerDialog.setTitle("Select Time");
        timePickerDialog.show();
    }

    private void getUtcTime() {
        // Creating date format
        Date currentLocalTime = calendarInstance.getTime();
        // The pattern ends in a space and the zone name, so the split below can cut the zone off;
        // a 17:30 local pick in a zone five and a half hours ahead of UTC formats as
        // yyyy-MM-ddT12:00:00.000 UTC, and utcTime keeps only the part before the space.
        SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS zzz");

        utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String localTime = utcFormat.format(currentLocalTime);
        System.out.println(localTime);
        utcTime = utcFormat.format(currentLocalTime);
        String[] utcParts = utcTime.split(" ");
        utcTime = utcParts[0];

    }

    /**
     * Sends the logged-in user's id as ConsultantId, with the stored token type and access token
     * joined by a space as the auth value; when no token is stored, no request goes out and the
     * spinner never gets an adapter.
     */
    private void callVenueList() {
        LoginResponse loginResponse = PreferenceHelper.getPreferenceObjectJson(context,
                "LOGIN_RESPONSE", LoginResponse.class);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ConsultantId", loginResponse.getData().getUserId());
        TokenResponse tokenResponse = PreferenceHelper.getPreferenceObjectJson(context,
                "TOKEN_RESPONSE", TokenResponse.class);
        if (null != tokenResponse) {
            WebServiceCaller.callWebApiWithAuthHeaderL(tokenResponse.getTokenType() + " "
                            + tokenResponse.getAccessToken(), jsonObject,
                    "Api/Consultant/GetVenueByConsultant", (HelperActivity) context,
                    this);
        }
    }

    /**
     * Posts the selected venue id and the UTC timestamp, both set by earlier callbacks; it is only
     * called after isValid passes, and its reply arrives in onSuccess under the same path string.
     */
    private void callAssessmentReqCreateApi() {
        TokenResponse tokenResponse = PreferenceHelper.getPreferenceObjectJson(context,
                "TOKEN_RESPONSE", TokenResponse.class);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("VenueId", venueId);
        jsonObject.addProperty("AssessmentDate", utcTime);
        if (null != tokenResponse) {
            WebServiceCaller.callWebApiWithAuthHeaderL(tokenResponse.getTokenType() + " "
                            + tokenResponse.getAccessToken(), jsonObject,
                    "Api/Consultant/AssessmentRequest/Create", (HelperActivity) context,
                    this);
        }
    }

    @Override
    public void onSuccess(JsonObject data, String requestUrl) {
        Gson gson = new Gson();
        // Replies are routed by the request path passed to the web call, so these case strings
        // must match the paths used in callVenueList and callAssessmentReqCreateApi exactly.
        switch (requestUrl) {
            case "Api/Consultant/GetVenueByConsultant":
                GetVenueGroundManagerRes groundMgrRes = gson.fromJson(data, GetVenueGroundManagerRes.class);
                // A venue reply without success leaves the spinner without an adapter.
                if (groundMgrRes.getIsSuccess()) {
                    setDataOnView(groundMgrRes);
                }
                break;
            case "Api/Consultant/AssessmentRequest/Create":
                AssessmentReqCreateResponse assessmentReqCreateResponse = gson.fromJson(data,
                        AssessmentReqCreateResponse.class);
                if (assessmentReqCreateResponse.getIsSuccess()) {
                    // The message is the raw JSON element's toString, not a value taken from the
                    // parsed response object.
                    Snackbar.make(assessmentReqCreateLayout, data.get("Message").toString(),
                            Snackbar.LENGTH_SHORT).show();
                    AssessmentReqListFragment assessmentReqListFragment = AssessmentReqListFragment.
                            newInstance("");
                    // The list screen replaces this fragment without being added to the back
                    // stack, the same as on the back-button and back-key paths.
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_container, assessmentReqListFragment);
                    fragmentTransaction.commit();
                } else {
                    Snackbar.make(assessmentReqCreateLayout, data.get("Message").toString(),
                            Snackbar.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onError(JsonObject data, String requestUrl) {
        // Any failure while building the Snackbar, such as data being null or lacking a Message
        // entry, is caught and only printed.
        try {
            Snackbar.make(assessmentReqCreateLayout, data.get("Message").toString(),
                    Snackbar.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.backBtn, R.id.make_payment})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.backBtn:
                AssessmentReqListFragment assessmentReqListFragment = AssessmentReqListFragment.
                        newInstance("");
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fragment_container, assessmentReqListFragment);
                fragmentTransaction.commit();
                break;

            case R.id.make_payment:
                long mill = 0;
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy'T'HH:mm");
                    Date mDate = sdf.parse("08-09-2018 18:09");
                    mill = mDate.getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Log.e("MILL", "" + mill);
                // Only a complete form sends the create request; otherwise isValid has already
                // shown a Snackbar naming what is missing.
                if (isValid()) {
                    callAssessmentReqCreateApi();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks the venue, then the date text, then the time, in that order, and reports only the
     * first problem; the placeholder name "Select venue" counts as no venue.
     */
    private boolean isValid() {
        if (venueName.equalsIgnoreCase("Select venue")
                || venueName.equalsIgnoreCase("")) {
            Snackbar.make(assessmentReqCreateLayout, R.string.assreq_select_venue,
                    Snackbar.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(dateCreate.getText().toString())) {
            Snackbar.make(assessmentReqCreateLayout, R.string.assreq_date,
                    Snackbar.LENGTH_SHORT).show();
            return false;
        } else if (time.equalsIgnoreCase("")) {
            Snackbar.make(assessmentReqCreateLayout, R.string.assreq_time,
                    Snackbar.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }


    /**
     * Builds the spinner list from the venue reply: the placeholder goes first, then each venue
     * with its numeric Id converted to the String form that venueId later sends.
     */
    private void setDataOnView(GetVenueGroundManagerRes groundMgrRes) {
        venueListData = groundMgrRes.getData();
        if (null != venueListData) {
            venueListDemo = new ArrayList<>();
            VenueListModel model = new VenueListModel();
            model.setVenueName("Select venue");
            venueListModels.add(0, model);
            for (int i = 0; i < venueListData.size(); i++) {
                VenueListModel venueModel = new VenueListModel();
                venueModel.setId(venueListData.get(i).getId().toString());
                venueModel.setVenueName(venueListData.get(i).getVenueName());
                venueListModels.add(venueModel);
            }
        }

        // ArrayAdapter displays each item through its toString, so what the spinner shows depends
        // on VenueListModel's toString.
        ArrayAdapter<VenueListModel> adapter =
                new ArrayAdapter<>(context, R.layout.spinner_layout, venueListModels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // onDestroyView's unbind sets this field to null, so the check covers a reply that arrives
        // after the view is gone.
        if (venueListSpinner != null) {
            venueListSpinner.setAdapter(adapter);
            venueListSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Repeated reports of the current position are ignored, so the initial
                    // placeholder never sets venueId or venueName; if the user later picks the
                    // placeholder again, venueName becomes "Select venue", which isValid rejects.
                    if (currentItem == position) {
                        return;
                    }
                    VenueListModel venue = (VenueListModel) parent.getAdapter().getItem(position);
                    venueId = venue.getId();
                    venueName = venue.getVenueName();
                    currentItem = position;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The root view must be focusable and hold focus to receive key events, which lets the
        // back key be caught here.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Acting only on ACTION_UP runs the navigation once per press, and returning true
                // consumes the key so the activity does not also handle it.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    AssessmentReqListFragment assessmentReqListFragment = AssessmentReqListFragment.
                            newInstance("");
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_container, assessmentReqListFragment);
                    fragmentTransaction.commit();

                    return true;

                } else {

                    return false;

                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets the bound view fields to null, so callbacks that run after this point see null
        // views.
        unbinder.unbind();
    }
}
