/*
 * Collects the test condition for one venue and sends it as the AddCondition request. newInstance
 * packs the venue, request id, report number and self-assessment flag into the arguments, and
 * onCreate unpacks them. onCreateView builds the form and adds a signature pad in code. Submit
 * checks both text fields, then callAddConditionApi builds the JSON body and posts it with the
 * stored token; the reply arrives in onSuccess or onError through ApiCallbacks. Back, whether from
 * the header button or the hardware key, calls goBack, which returns to the venue list in
 * self-assessment mode.
 */
package com.welraro.consultant.extra_work.venue_detailed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.welraro.consultant.R;
import com.welraro.consultant.asssessmenttype.view.MyAssessmentTypeFragment;
import com.welraro.consultant.database.PreferenceHelper;
import com.welraro.consultant.extra_work.getvenue.VenueListFragment;
import com.welraro.consultant.login.model.TokenResponse;
import com.welraro.consultant.self_assessment.view.SelfAssessmentFragment;
import com.welraro.consultant.utility.HelperActivity;
import com.welraro.consultant.utility.Utility;
import com.welraro.consultant.webservice.ApiCallbacks;
import com.welraro.consultant.webservice.WebServiceCaller;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The test condition that opens an assessment: surface condition, surface temperature and the
 * consultant's signature for the type chosen in MyAssessmentTypeFragment.AssessmentId. AddCondition
 * opens the assessment request (or fills the assigned one, given its id); the reply is kept as
 * ASSESSMENT_CONDITION_DETAILED for the self assessment, which opens next.
 */
public class TestConditionFragment extends Fragment implements ApiCallbacks {

    /**
     * Host activity, captured in onCreateView. callAddConditionApi casts it to HelperActivity, so
     * the fragment must be hosted by one.
     */
    private Activity context;
    private View rootView;
    private EditText surfaceCondition, surfaceTemperature;
    private SignatureView signatureView;
    /**
     * The empty defaults hold only when there are no arguments; with arguments, any of these
     * becomes null if newInstance was given null.
     */
    private String venueId = "", venueName = "", id = "", reportNumber = "";
    private boolean isSelfAssessment;

    public static TestConditionFragment newInstance(String venueId, String venueName, String id, String reportNumber, boolean isSelfAssessment) {
        TestConditionFragment fragment = new TestConditionFragment();
        Bundle args = new Bundle();
        args.putString("venueId", venueId);
        args.putString("venueName", venueName);
        args.putString("id", id);
        args.putString("reportNumber", reportNumber);
        args.putBoolean("isSelfAssessment", isSelfAssessment);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // newInstance always writes all five keys, so only a fragment created without arguments
        // keeps the defaults.
        if (getArguments() != null) {
            venueId = getArguments().getString("venueId");
            venueName = getArguments().getString("venueName");
            id = getArguments().getString("id");
            reportNumber = getArguments().getString("reportNumber");
            isSelfAssessment = getArguments().getBoolean("isSelfAssessment");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_test_condition, container, false);
        context = getActivity();
        ((TextView) rootView.findViewById(R.id.tc_venue_name)).setText(venueName);
        surfaceCondition = rootView.findViewById(R.id.tc_surface_condition);
        surfaceTemperature = rootView.findViewById(R.id.tc_surface_temperature);
        // A new pad is created every time the view is built, so anything drawn before the view is
        // recreated is lost.
        signatureView = new SignatureView(context);
        ((FrameLayout) rootView.findViewById(R.id.tc_signature)).addView(signatureView);
        rootView.findViewById(R.id.tc_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the two text fields are checked, each after trimming, so input of spaces
                // alone counts as empty. The signature is not checked here, and an empty pad
                // reaches the request as null.
                if (TextUtils.isEmpty(surfaceCondition.getText().toString().trim())) {
                    Snackbar.make(rootView, R.string.tc_surface_condition, Snackbar.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(surfaceTemperature.getText().toString().trim())) {
                    Snackbar.make(rootView, R.string.tc_surface_temperature, Snackbar.LENGTH_SHORT).show();
                } else {
                    callAddConditionApi();
                }
            }
        });
        rootView.findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        return rootView;
    }

    private void goBack() {
        // replace discards this fragment and whatever was entered; no back stack entry is added.
        getFragmentManager().beginTransaction().replace(R.id.fragment_container, VenueListFragment.newInstance("start_self_assessment")).commit();
    }

    private void callAddConditionApi() {
        // The date is formatted in UTC as yyyy-MM-dd'T'HH:mm:ss, with no zone suffix and no
        // fraction. Locale.US keeps ASCII digits and the Gregorian calendar under any device
        // language.
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("IsSelfAssessment", isSelfAssessment);
        // VenueId is sent as a JSON string, not a number.
        jsonObject.addProperty("VenueId", venueId);
        jsonObject.addProperty("SurfaceConditionName", surfaceCondition.getText().toString().trim());
        jsonObject.addProperty("SurfaceTemperature", surfaceTemperature.getText().toString().trim());
        // Gson turns the byte array into a JSON array of numbers; a null from toBytes becomes JSON
        // null.
        jsonObject.add("SignatureData", new Gson().toJsonTree(signatureView.toBytes()));
        jsonObject.addProperty("Date", utc.format(new Date()));
        // The type id comes from a static field of MyAssessmentTypeFragment, so that screen must
        // have set it before this request is sent.
        jsonObject.addProperty("AssessmentTypeId", MyAssessmentTypeFragment.AssessmentId);
        // An assigned assessment already has its request; a self assessment gets a new one.
        if (id != null && id.length() > 0) {
            // An empty id is treated like null, so in both cases the body carries neither a
            // request id nor a report number.
            jsonObject.addProperty("AssessmentRequestId", id);
            jsonObject.addProperty("ReportNumber", reportNumber);
        }
        // Without a stored token the body is built, but nothing is sent and no message is shown.
        TokenResponse tokenResponse = PreferenceHelper.getPreferenceObjectJson(context, "TOKEN_RESPONSE", TokenResponse.class);
        if (tokenResponse != null) {
            // The header joins the token type and the access token with one space; for example,
            // type Bearer and token abc give "Bearer abc".
            WebServiceCaller.callWebApiWithAuthHeaderL(tokenResponse.getTokenType() + " " + tokenResponse.getAccessToken(),
                    jsonObject, "Api/Consultant/Assessment/AddCondition", (HelperActivity) context, this);
        }
    }

    @Override
    public void onSuccess(JsonObject jsonObject, String apiName) {
        // The reply is parsed here only to choose the branch; on success it is stored as the raw
        // JSON string.
        AddConditionResponse addConditionResponse = new Gson().fromJson(jsonObject, AddConditionResponse.class);
        if (addConditionResponse.getIsSuccess()) {
            // The preference is written before the replace, so it is in place when the self
            // assessment opens.
            PreferenceHelper.setPreferenceObject(context, jsonObject.toString(), "ASSESSMENT_CONDITION_DETAILED");
            // The next screen gets the type id from the reply, not the static value sent in the
            // request.
            getFragmentManager().beginTransaction().replace(R.id.fragment_container,
                    SelfAssessmentFragment.newInstance(venueId, venueName, addConditionResponse.getData().getAssessmentTypeId())).commit();
        } else {
            // On a failed reply the form stays open, so the user can submit again.
            Snackbar.make(rootView, jsonObject.get("Message").toString(), Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(JsonObject jsonObject, String apiName) {
        // The try covers a reply with no Message key, where get returns null and toString throws;
        // in that case the error is only logged.
        try {
            Snackbar.make(rootView, jsonObject.get("Message").toString(), Snackbar.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable in touch mode and hold focus, or it receives no key
        // events and the listener below never fires.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP runs goBack once per press, and returning true stops
                // the activity from handling back as well.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    goBack();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Pad the consultant signs on with a finger; toBytes gives the drawing as image bytes, or
     * null when nothing was drawn.
     */
    static class SignatureView extends View {
        /**
         * Accumulates every stroke since the pad was created; nothing clears it.
         */
        private final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Set by the first event after ACTION_DOWN, so even a bare tap, which is a down followed
         * by an up, counts as signed.
         */
        private boolean signed;

        SignatureView(Context context) {
            super(context);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4f);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // ACTION_DOWN starts a new stroke at the touch point; every other action, whether
            // move, up or cancel, draws a line to the new point, so separate strokes stay
            // unconnected.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                path.moveTo(event.getX(), event.getY());
            } else {
                path.lineTo(event.getX(), event.getY());
                signed = true;
            }
            invalidate();
            // Returning true claims the gesture, so the move and up events that follow are
            // delivered to this view.
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        byte[] toBytes() {
            // A view that has not been laid out has zero size, and createBitmap would throw on it,
            // so that case returns null like an empty pad.
            if (!signed || getWidth() == 0 || getHeight() == 0) {
                return null;
            }
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // White is painted first so the strokes lie on an opaque background instead of
            // transparency.
            canvas.drawColor(Color.WHITE);
            canvas.drawPath(path, paint);
            return Utility.toBytes(bitmap);
        }
    }
}
