/*
 * Shows the signed-in user's membership, lets them buy a plan through the Braintree Drop-in UI,
 * and lets them unsubscribe with a reason. On view creation it requests the membership detail and
 * the plan list with the stored token, and onSuccess routes each reply by its endpoint path to
 * fill the header and the plan list. Pay reads the chosen plan from the static WebUrlConstants
 * fields and opens Drop-in, and onActivityResult posts the returned nonce to the payment endpoint.
 * Each onResume checks the Braintree authorization and may reset it, which swaps the
 * BraintreeFragment, fetches a new authorization and asks Drop-in for the last used payment
 * method. The back key and the back button both swap in HomeFragment.
 */
package com.welraro.consultant.membership.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.dropin.DropInActivity;
import com.braintreepayments.api.dropin.DropInRequest;
import com.braintreepayments.api.dropin.DropInResult;
import com.braintreepayments.api.dropin.utils.PaymentMethodType;
import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.braintreepayments.api.interfaces.BraintreeCancelListener;
import com.braintreepayments.api.interfaces.BraintreeErrorListener;
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener;
import com.braintreepayments.api.models.ClientToken;
import com.braintreepayments.api.models.GooglePaymentRequest;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.braintreepayments.api.models.PostalAddress;
import com.google.android.gms.wallet.TransactionInfo;
import com.google.android.gms.wallet.WalletConstants;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.paypal.android.sdk.onetouch.core.PayPalOneTouchCore;
import com.welraro.consultant.R;
import com.welraro.consultant.dashboard.view.DashboardActivity;
import com.welraro.consultant.dashboard.view.HomeFragment;
import com.welraro.consultant.database.PreferenceHelper;
import com.welraro.consultant.login.model.LoginResponse;
import com.welraro.consultant.login.model.TokenResponse;
import com.welraro.consultant.membership.adapter.MemPlanAdapter;
import com.welraro.consultant.membership.mem_detail_resp.MemDetailedResp;
import com.welraro.consultant.membership.meme_plan_resp.Datum;
import com.welraro.consultant.membership.meme_plan_resp.MemPlan;
import com.welraro.consultant.membership.payment_resp.PaymentByPas;
import com.welraro.consultant.membership.unsubscripe_resp.UnSubscripeResponse;
import com.welraro.consultant.payment_gateway.demo.CreateTransactionActivity;
import com.welraro.consultant.payment_gateway.demo.DemoApplication;
import com.welraro.consultant.payment_gateway.demo.Settings;
import com.welraro.consultant.payment_gateway.demo.SettingsActivity;
import com.welraro.consultant.payment_gateway.demo.internal.LogReporting;
import com.welraro.consultant.payment_gateway.internal.SignatureVerificationOverrides;
import com.welraro.consultant.utility.HelperActivity;
import com.welraro.consultant.utility.Utility;
import com.welraro.consultant.webservice.ApiCallbacks;
import com.welraro.consultant.webservice.WebServiceCaller;
import com.welraro.consultant.webservice.WebUrlConstants;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Receives REST replies through ApiCallbacks and payment events through the Braintree listener
 * interfaces. The host activity must be a DashboardActivity, because several calls cast it to
 * DashboardActivity, HelperActivity or AppCompatActivity.
 */
public class MemberShipFragment extends Fragment implements ApiCallbacks, ActivityCompat.OnRequestPermissionsResultCallback,
        PaymentMethodNonceCreatedListener, BraintreeCancelListener, BraintreeErrorListener, DropInResult.DropInResultListener {
    /**
     * Request code for the Drop-in activity. onActivityResult ignores results that carry any other
     * code.
     */
    private static final int DROP_IN_REQUEST = 100;

    /**
     * Bundle keys that onSaveInstanceState writes and onCreateView reads back, so the
     * authorization and the last nonce survive recreation.
     */
    private static final String KEY_AUTHORIZATION = "com.braintreepayments.demo.KEY_AUTHORIZATION";
    private static final String KEY_NONCE = "nonce";

    /**
     * Either a tokenization key or a client token string. Null means one must be fetched, and
     * handleAuthorizationState treats null as a reason to reset.
     */
    protected String mAuthorization;
    /**
     * Customer id from Settings at the last reset. If Settings later reports a different id, the
     * next onResume resets the authorization.
     */
    protected String mCustomerId;

    /**
     * Braintree fragment built from mAuthorization in onAuthorizationFetched. performReset removes
     * it from the activity before a new one is made.
     */
    protected BraintreeFragment mBraintreeFragment;

    /**
     * Host activity, captured in onCreateView. The preference lookups and API helpers need it, so
     * it must be set before the first request.
     */
    private Activity context;
    /**
     * Last payment nonce. It is saved across recreation and handed to CreateTransactionActivity by
     * purchase().
     */
    private PaymentMethodNonce mNonce;
    /**
     * Payment method type from the last fetched Drop-in result. It is set only when the result has
     * a type.
     */
    private PaymentMethodType mPaymentMethodType;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Returned by ButterKnife.bind and released in onDestroyView, so the bound views are only
     * valid between those two calls.
     */
    Unbinder unbinder;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvExpiry)
    TextView tvExpiry;
    @BindView(R.id.pay)
    Button pay;
    @BindView(R.id.parent_header)
    RelativeLayout parentHeader;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.backBtn)
    ImageView backBtn;

    /**
     * Replaced by the list from the plan response. The adapter is built over this same list.
     */
    private ArrayList<Datum> datumArrayList = new ArrayList<>();
    private MemPlanAdapter memPlanAdapter;
    @BindView(R.id.membership_layout)
    LinearLayout membershipLayout;
    @BindView(R.id.tvUnsub)
    TextView tvUnsub;
    @BindView(R.id.current_plans)
    TextView currentPlans;
    @BindView(R.id.lableExpires)
    TextView lableExpires;
    @BindView(R.id.tvstatus)
    TextView tvstatus;
    /**
     * Set each time the unsubscribe dialog opens. isValid reads it, so it refers to the latest
     * dialog's field.
     */
    private EditText reasonUnSubscribe;
    @BindView(R.id.lableStatus)
    TextView lableStatus;
    @BindView(R.id.recurring)
    AppCompatCheckBox recurring;

    private ProgressDialog progressDialog;
    /**
     * Loading dialog that the error, cancel and nonce paths close through safelyCloseLoadingView.
     * It is dismissed only while showing.
     */
    private ProgressDialog mLoading;
    /**
     * When true, a newly created nonce goes straight to purchase(). Braintree errors and cancels
     * clear it.
     */
    private boolean mShouldMakePurchase = false;
    /**
     * Set by purchase(). The next onResume clears it and asks Drop-in for the result once, so
     * returning from the transaction screen does not repeat the fetch.
     */
    private boolean mPurchased = false;
    private boolean mActionBarSetup;

    public MemberShipFragment() {
        // Required empty public constructor
    }

    /**
     * Stores param1 in the arguments bundle, where onCreate reads it back into mParam1. Using
     * arguments keeps the value across fragment recreation.
     */
    public static MemberShipFragment newInstance(String param1) {
        MemberShipFragment fragment = new MemberShipFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_member_ship, container, false);
        // Binding must come before any bound view is touched below.
        unbinder = ButterKnife.bind(this, view);
        // context is assigned before the two API calls, because they read the stored token through
        // it.
        context = getActivity();

        backBtn.setVisibility(View.VISIBLE);

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        // Both requests go out at once. Each reply comes back to onSuccess under its own path
        // string.
        getMembershipDetailedApi();
        getMembershipPlanApi();

        // A restored authorization lets onResume skip a new fetch, as long as the settings still
        // match it.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_AUTHORIZATION)) {
            mAuthorization = savedInstanceState.getString(KEY_AUTHORIZATION);
        }

        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_NONCE)) {
            mNonce = savedInstanceState.getParcelable(KEY_NONCE);
        }
        return view;
    }

    /**
     * Sends the authorization header as token type, a space, then the access token, for example
     * "Bearer abc". With no stored token, no request is made and the list stays empty.
     */
    private void getMembershipPlanApi() {
        TokenResponse tokenResponse = PreferenceHelper.getPreferenceObjectJson(context, "TOKEN_RESPONSE", TokenResponse.class);
        if (tokenResponse != null) {
            WebServiceCaller.callWebApiCallFormHeader("Api/Consultant/Membership/GetPlans",
                    tokenResponse.getTokenType() + " " + tokenResponse.getAccessToken(), (HelperActivity) context, this);
        }
    }

    /**
     * Same header scheme as the plan request. The reply fills the status, benefits, plan and
     * expiry views.
     */
    private void getMembershipDetailedApi() {
        TokenResponse tokenResponse = PreferenceHelper.getPreferenceObjectJson(context, "TOKEN_RESPONSE", TokenResponse.class);
        if (tokenResponse != null) {
            WebServiceCaller.callWebApiCallFormHeader("Api/Consultant/Membership/Detail",
                    tokenResponse.getTokenType() + " " + tokenResponse.getAccessToken(), (HelperActivity) context, this);
        }
    }

    /**
     * Posts a JSON body holding only the reason, for example {"reason":"too costly"}. With no
     * stored token nothing is sent and no feedback is shown.
     */
    private void callUnsubscribeApi(String reason) {
        TokenResponse tokenResponse = PreferenceHelper.getPreferenceObjectJson(context, "TOKEN_RESPONSE", TokenResponse.class);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("reason", reason);

        if (tokenResponse != null) {
            WebServiceCaller.callWebApiWithAuthHeaderL(tokenResponse.getTokenType() + " "
                    + tokenResponse.getAccessToken(), jsonObject, "Api/Consultant/Membership/Unsubscribe",
                    (DashboardActivity) context, this);
        }
    }

    /**
     * Pay needs a chosen plan. A non-empty WebUrlConstants.MEM_ID counts as chosen, so an empty
     * string shows a toast instead of opening Drop-in.
     */
    @OnClick({R.id.pay, R.id.backBtn, R.id.tvUnsub})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.pay:

                if (WebUrlConstants.MEM_ID.equalsIgnoreCase("")) {
                    Toast.makeText(context, R.string.mem_select_plan, Toast.LENGTH_SHORT).show();
                } else {
                    // The checkbox state is copied into a static field before Drop-in opens, so
                    // later steps read the value from that moment.
                    WebUrlConstants.MEM_RECURRING = recurring.isChecked();
                    launchDropIn();
                }
                break;
            case R.id.backBtn:
                // Back replaces the current content of fragment_container with a new HomeFragment,
                // without adding to the back stack.
                HomeFragment homeFragment = new HomeFragment();
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fragment_container, homeFragment,
                        "HomeFragment").commit();
                break;
        }
    }

    @Override
    public void onSuccess(JsonObject jsonObject, String apiName) {
        Gson gson = new Gson();
        switch (apiName) {
            case "Api/Consultant/Membership/GetPlans":
                MemPlan memPlan = gson.fromJson(jsonObject, MemPlan.class);
                // An adapter is built only for a non-empty list. An empty or null list leaves
                // whatever adapter the view already had.
                if (memPlan.getIsSuccess()) {
                    datumArrayList = memPlan.getData();
                    if (datumArrayList != null) {
                        if (datumArrayList.size() > 0) {
                            memPlanAdapter = new MemPlanAdapter(context, datumArrayList);
                            recyclerView.setAdapter(memPlanAdapter);
                        }
                    }
                } else {
                    Snackbar.make(membershipLayout, jsonObject.get("Message").toString(), Snackbar.LENGTH_LONG).show();
                }

                break;
            case "Api/Consultant/Membership/Detail":
                MemDetailedResp detailedResp = gson.fromJson(jsonObject, MemDetailedResp.class);
                if (detailedResp.getIsSuccess()) {
                    tvName.setText(detailedResp.getData().getBenefits());

                    // A "Free" status, matched without regard to case, hides the expiry,
                    // unsubscribe and current plan views. Any other status shows the plan and the
                    // expiry.
                    if (detailedResp.getData().getMembershipStatus().equalsIgnoreCase("Free")) {
                        tvExpiry.setVisibility(View.GONE);
                        tvUnsub.setVisibility(View.GONE);
                        lableExpires.setVisibility(View.GONE);
                        currentPlans.setVisibility(View.GONE);
                    } else {
                        // A subscribed member's link opens the reason dialog. An unsubscribed
                        // member's link only shows an information dialog with an OK button.
                        if (detailedResp.getData().isSubscribed()) {
                            tvUnsub.setVisibility(View.VISIBLE);
                            tvUnsub.setText(getString(R.string.unsubscribe));
                            tvUnsub.setTextColor(Color.parseColor("#ff33b5e5"));
                            tvUnsub.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    openUnSubcribeDialog();
                                }
                            });
                        } else {
                            tvUnsub.setVisibility(View.VISIBLE);
                            tvUnsub.setText(getString(R.string.unsubscribed));
                            tvUnsub.setTextColor(Color.parseColor("#ffc3c3c3"));

                            tvUnsub.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    final AlertDialog.Builder builder = new AlertDialog.Builder(context)
                                            .setTitle(R.string.mem_welraro)
                                            .setMessage(R.string.mem_unsubscribed_mem);
                                    // Add the buttons
                                    builder.setPositiveButton(R.string.mem_ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // User clicked OK button
                                        }
                                    });
                                    builder.show();
                                }
                            });
                        }

                        currentPlans.setText(detailedResp.getData().getCurrentPlan());
                        // Utility.newFormattedDate turns the server's expiry value into the text
                        // shown.
                        tvExpiry.setText(Utility.newFormattedDate(detailedResp.getData().getExpiryDate()));
                    }

                    // The status text is set on both the free and the paid paths.
                    tvstatus.setText(detailedResp.getData().getMembershipStatus());

                } else {
                    Snackbar.make(membershipLayout, jsonObject.get("Message").toString(), Snackbar.LENGTH_LONG).show();
                }

                break;

            case "Api/Consultant/Membership/Unsubscribe":
                UnSubscripeResponse unSubscripeResponse = gson.fromJson(jsonObject, UnSubscripeResponse.class);
                if (unSubscripeResponse.getIsSuccess()) {

                    // After a successful unsubscribe, pressing OK requests the detail and the
                    // plans again, so the screen shows the new state.
                    final AlertDialog.Builder builder = new AlertDialog.Builder(context)
                            .setTitle(R.string.mem_welraro)
                            .setMessage(R.string.mem_successfully_unsubscribed_mem);
                    // Add the buttons
                    builder.setPositiveButton(R.string.mem_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // User clicked OK button
                            getMembershipDetailedApi();
                            getMembershipPlanApi();
                        }
                    });
                    builder.show();

                } else {
                    Snackbar.make(membershipLayout, jsonObject.get("Message").toString(), Snackbar.LENGTH_LONG).show();
                }

                break;
            case "Api/Consultant/Membership/Payment":
                PaymentByPas paymentByPas = gson.fromJson(jsonObject, PaymentByPas.class);
                if (paymentByPas.getIsSuccess()) {
                    // Clearing MEM_ID after a successful payment means the next Pay press needs a
                    // plan chosen again before Drop-in opens.
                    WebUrlConstants.MEM_ID = "";
                    startActivity(new Intent(context, DashboardActivity.class));
                } else {
                    Toast.makeText(context, R.string.mem_failed_try_again, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onError(JsonObject jsonObject, String apiName) {
        try {
            Snackbar.make(membershipLayout, jsonObject.get("Message").toString(), Snackbar.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a custom dialog with no title that takes the full width and centers vertically. The
     * OK button sends the reason and Cancel only closes the dialog.
     */
    private void openUnSubcribeDialog() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.unsubscribe_layout_dialog);

        // The transparent decor lets the layout's own background show. The current window
        // attributes are copied first, so only width, height and gravity change.
        dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);

        reasonUnSubscribe = dialog.findViewById(R.id.reason_unsubscribe);
        Button ok = dialog.findViewById(R.id.ok);
        Button cancel = dialog.findViewById(R.id.cancel);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the check, so an empty reason closes it too and shows a
                // snackbar. The user must reopen it to try again.
                dialog.dismiss();
                if (isValid()) {
                    callUnsubscribeApi(reasonUnSubscribe.getText().toString());
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private boolean isValid() {

        // TextUtils.isEmpty is true only for a zero-length string, so a reason of just spaces
        // passes.
        if (TextUtils.isEmpty(reasonUnSubscribe.getText().toString())) {
            Snackbar.make(membershipLayout, "Enter reason for UnSubscribe!", Snackbar.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    /**
     * The PayPal signature and configuration settings are applied before the authorization check,
     * so any reset below uses the current settings.
     */
    @Override
    public void onResume() {
        super.onResume();
        SignatureVerificationOverrides
                .disableAppSwitchSignatureVerification(Settings.isPayPalSignatureVerificationDisabled(this.context));
        PayPalOneTouchCore.useHardcodedConfig(this.context, Settings.useHardcodedPayPalConfiguration(this.context));
        handleAuthorizationState();

        // When returning from the transaction screen, the Drop-in result is fetched only if
        // mAuthorization parses as a client token. If ClientToken.fromString throws
        // InvalidArgumentException, for example on a tokenization key, the fetch is skipped.
        if (mPurchased) {
            mPurchased = false;
            try {
                ClientToken clientToken = ClientToken.fromString(mAuthorization);
                if (clientToken instanceof ClientToken) {
                    DropInResult.fetchDropInResult(((AppCompatActivity)this.context), mAuthorization, this);
                }


            } catch (InvalidArgumentException e) {
            }
        }

        // The root view must be focusable and focused to get key events. Only the key-up of BACK
        // is used and returns true; the key-down goes on to the default handling.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {

                    HomeFragment homeFragment = new HomeFragment();
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_container, homeFragment,
                            "HomeFragment").commit();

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
        // Unbinding here drops the view references that were set in onCreateView.
        unbinder.unbind();
    }


    /**
     * A permission result may follow a settings change, so the authorization state is checked
     * again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        handleAuthorizationState();
    }

    /**
     * A reset is needed in three cases: the authorization is null; tokenization-key mode is on and
     * the stored value differs from the environment's key; or the customer id changed. For
     * example, a stored id of "a" against a current "b" triggers a reset, while TextUtils.equals
     * treats two nulls as equal.
     */
    private void handleAuthorizationState() {
        if (mAuthorization == null ||
                (Settings.useTokenizationKey(context) && !mAuthorization.equals(
                        Settings.getEnvironmentTokenizationKey(context))) ||
                !TextUtils.equals(mCustomerId, Settings.getCustomerId(context))
        ) {
            performReset();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mAuthorization != null) {
            outState.putString(KEY_AUTHORIZATION, mAuthorization);
        }

        if (mNonce != null) {
            outState.putParcelable(KEY_NONCE, mNonce);
        }
    }

    @Override
    public void onError(Exception error) {
        showDialog(getString(R.string.mem_an_error_occurred) + (error.getClass()) + "): " + error.getMessage());
        safelyCloseLoadingView();
        mShouldMakePurchase = false;
    }

    /**
     * Clears the authorization, records the current customer id and removes any existing
     * BraintreeFragment before fetching again. On API 24 and above commitNow removes it at once;
     * below that, executePendingTransactions forces the commit to run. Either way it is gone
     * before a new one is created.
     */
    private void performReset() {

        mAuthorization = null;
        mCustomerId = Settings.getCustomerId(context);


        if (mBraintreeFragment == null) {
            mBraintreeFragment = (BraintreeFragment) ((DashboardActivity) context).getSupportFragmentManager()
                    .findFragmentByTag(BraintreeFragment.TAG);
        }
        if (mBraintreeFragment != null) {
            if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                ((DashboardActivity) context).getSupportFragmentManager().beginTransaction()
                        .remove(mBraintreeFragment).commitNow();
            } else {
                ((DashboardActivity) context).getSupportFragmentManager().beginTransaction()
                        .remove(mBraintreeFragment).commit();
                ((DashboardActivity) context).getSupportFragmentManager().executePendingTransactions();
            }
            mBraintreeFragment = null;
        }
        fetchAuthorization();

    }

    /**
     * Uses the first available authorization: the one already held, then the environment
     * tokenization key, then a client token from the server. Each ends in onAuthorizationFetched.
     * When called from performReset, mAuthorization is null, so the first branch is skipped.
     */
    protected void fetchAuthorization() {
        if (mAuthorization != null) {
            onAuthorizationFetched();
        } else if (Settings.useTokenizationKey(context)) {
            mAuthorization = Settings.getEnvironmentTokenizationKey(context);
            onAuthorizationFetched();
        } else {
            DemoApplication.getApiClient(context).getClientToken(Settings.getCustomerId(context),
                    Settings.getMerchantAccountId(context),
                    new Callback<com.welraro.consultant.payment_gateway.demo.models.ClientToken>() {
                        @Override
                        public void success(com.welraro.consultant.payment_gateway.demo.models.ClientToken clientToken,
                                Response response) {
                            // An empty token leaves mAuthorization null, so the next onResume
                            // resets and asks again.
                            if (TextUtils.isEmpty(clientToken.getClientToken())) {
                                showDialog(getString(R.string.mem_client_token_empty));
                            } else {
                                mAuthorization = clientToken.getClientToken();
                                onAuthorizationFetched();
                            }
                        }

                        @Override
                        public void failure(RetrofitError error)  {

                            // The error dialog includes the HTTP status and the response body of
                            // the failed token request.
                            showDialog(getString(R.string.mem_unable_to_get_clientoken) + (error.getResponse().getStatus()) + " Response body: " +
                                    (error.getResponse().getBody()));

                        }
                    });
        }
    }

    /**
     * Uses the platform AlertDialog with a single OK button that only dismisses it.
     */
    protected void showDialog(String message) {
        new android.app.AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void setupActionBar() {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context, R.array.environments, android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * Home finishes the host activity, reset re-runs the authorization setup, and settings opens
     * SettingsActivity. Feedback sends logs and then returns false, as unmatched items do.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                MemberShipFragment.this.context.finish();
                return true;
            case R.id.reset:
                performReset();
                return true;
            case R.id.feedback:
                new LogReporting(MemberShipFragment.this.context).collectAndSendLogs();
                break;
            case R.id.settings:
                Intent intent = new Intent(MemberShipFragment.this.context, SettingsActivity.class);
                startActivity(intent);
                return true;
        }
        return false;
    }


    /**
     * The Drop-in request uses the literal below as its authorization and carries
     * WebUrlConstants.MEM_AMOUNT. The result returns to onActivityResult under DROP_IN_REQUEST.
     */
    public void launchDropIn() {
        String clientToken = "sandbox_placeholder_tokenization_key";
        startActivityForResult(new DropInRequest()
                .clientToken(clientToken)
                .amount(WebUrlConstants.MEM_AMOUNT)
                .getIntent(context), DROP_IN_REQUEST);

    }

    /**
     * Hands the nonce to CreateTransactionActivity. mPurchased makes the next onResume fetch the
     * Drop-in result.
     */
    public void purchase() {
        startActivity(new Intent(MemberShipFragment.this.context, CreateTransactionActivity.class)
                .putExtra(KEY_NONCE, mNonce));

        mPurchased = true;
    }

    @Override
    public void onResult(DropInResult result) {
        if (result.getPaymentMethodType() != null) {
            mPaymentMethodType = result.getPaymentMethodType();

            purchase();
        }
    }


    @Override
    public void onPaymentMethodNonceCreated(PaymentMethodNonce paymentMethodNonce) {
        mNonce = paymentMethodNonce;

        safelyCloseLoadingView();

        if (mShouldMakePurchase) {
            purchase();

        }
    }

    @Override
    public void onCancel(int requestCode) {
        safelyCloseLoadingView();
        mShouldMakePurchase = false;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // DashboardActivity hands this result on a second time, still under the activity's request code.
        if (requestCode != DROP_IN_REQUEST) return;

        safelyCloseLoadingView();
        if (resultCode == Activity.RESULT_OK) {
            DropInResult result = data.getParcelableExtra(DropInResult.EXTRA_DROP_IN_RESULT);
            // send the payment method nonce to the server
            callBuyApi(result.getPaymentMethodNonce().getNonce());
        } else if (resultCode == Activity.RESULT_CANCELED) {

            // the user canceled
        } else {
            // an exception may be available in the result data
            Exception error = (Exception) data.getSerializableExtra(DropInActivity.EXTRA_ERROR);
        }
    }

    /**
     * Creates the BraintreeFragment for the dashboard activity. For a client token it also fetches
     * the last Drop-in result, which arrives in onResult. An authorization that BraintreeFragment
     * rejects is shown in a dialog.
     */
    protected void onAuthorizationFetched() {
        try {
            mBraintreeFragment = BraintreeFragment.newInstance((DashboardActivity)context, mAuthorization);
            ClientToken clientToken = ClientToken.fromString(mAuthorization);
            if (clientToken instanceof ClientToken) {
                DropInResult.fetchDropInResult(((AppCompatActivity)context), mAuthorization, this);
            }


        } catch (InvalidArgumentException e) {
            showDialog(e.getMessage());
        }
    }

    private String formatAddress(PostalAddress address) {
        return address.getRecipientName() + " " + address.getStreetAddress() + " " +
                address.getExtendedAddress() + " " + address.getLocality() + " " +
                address.getRegion() + " " + address.getPostalCode() + " " +
                address.getCountryCodeAlpha2();
    }
    private GooglePaymentRequest getGooglePaymentRequest() {
        return new GooglePaymentRequest()
                .transactionInfo(TransactionInfo.newBuilder()
                        .setTotalPrice("1.00")
                        .setCurrencyCode("USD")
                        .setTotalPriceStatus(WalletConstants.TOTAL_PRICE_STATUS_FINAL)
                        .build())
                .emailRequired(true);
    }
    /**
     * Safe to call whether or not the loading dialog was ever created or shown.
     */
    private void safelyCloseLoadingView() {
        if (mLoading != null && mLoading.isShowing()) {
            mLoading.dismiss();
        }
    }

    /**
     * The body carries the user id from the stored login response, the plan id from MEM_ID, the
     * nonce under PaymentStatus, a fixed mode and description, and the amount from MEM_AMOUNT. The
     * request is sent only when a token is stored.
     */
    private void callBuyApi(String nonce) {

        LoginResponse loginResponse = PreferenceHelper.getPreferenceObjectJson(context, "LOGIN_RESPONSE", LoginResponse.class);
        TokenResponse tokenResponse = PreferenceHelper.getPreferenceObjectJson(context, "TOKEN_RESPONSE", TokenResponse.class);

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("AspNetUserId", loginResponse.getData().getUserId());
        jsonObject.addProperty("MembershipPlanId", WebUrlConstants.MEM_ID);
        jsonObject.addProperty("PaymentStatus", nonce);
        jsonObject.addProperty("PaymentMode", "Online");
        jsonObject.addProperty("Description", "Payment successfully");
        jsonObject.addProperty("Amount", WebUrlConstants.MEM_AMOUNT);

        if (tokenResponse != null) {
            if (tokenResponse != null) {
                WebServiceCaller.callWebApiWithAuthHeaderL(tokenResponse.getTokenType() + " "
                        + tokenResponse.getAccessToken(), jsonObject, "Api/Consultant/Membership/Payment",
                        (HelperActivity) context, this);
            }
        }
    }

}
