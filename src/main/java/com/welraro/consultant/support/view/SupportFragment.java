/*
 * Shows the support home: the user's tickets and the FAQ categories. Each list is loaded by its
 * own request, and both use one auth string built from the stored token. Both replies reach
 * onSuccess, which tells them apart by url and builds the matching adapter. The adapters get the
 * fragment manager so that a tap can open the next screen. onError shows the server message. The
 * back button and the hardware back key return to My account, and the create button opens a
 * new-ticket form.
 */
package com.welraro.consultant.support.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.welraro.consultant.R;
import com.welraro.consultant.database.PreferenceHelper;
import com.welraro.consultant.login.model.TokenResponse;
import com.welraro.consultant.my_account.view.MyAccount;
import com.welraro.consultant.support.adapter.SupportFaqCatListAdapter;
import com.welraro.consultant.support.adapter.SupportListAdapter;
import com.welraro.consultant.support.model.SupportFaqCatListResp;
import com.welraro.consultant.support.model.SupportListResponse;
import com.welraro.consultant.utility.HelperActivity;
import com.welraro.consultant.webservice.ApiCallbacks;
import com.welraro.consultant.webservice.WebServiceCaller;

/**
 * Support home, opened from My account: the user's support tickets (a tap opens the thread), the
 * FAQ categories, and a button for a new ticket.
 */
public class SupportFragment extends Fragment implements ApiCallbacks {

    private Activity context;
    private View rootView;
    private RecyclerView supportList;
    private RecyclerView faqList;
    private TextView noData;

    /**
     * Takes no arguments; callers build a fresh home each time they return here.
     */
    public static SupportFragment newInstance() {
        return new SupportFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_support, container, false);
        context = getActivity();
        supportList = rootView.findViewById(R.id.support_list);
        supportList.setLayoutManager(new LinearLayoutManager(context));
        faqList = rootView.findViewById(R.id.faq_list);
        faqList.setLayoutManager(new LinearLayoutManager(context));
        noData = rootView.findViewById(R.id.no_data);
        View backBtn = rootView.findViewById(R.id.backBtn);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(v -> back());
        // The form gets no arguments, so it starts with blank fields, because the draft is
        // restored only from arguments.
        rootView.findViewById(R.id.create_ticket).setOnClickListener(v ->
                getFragmentManager().beginTransaction().replace(R.id.fragment_container, new SupportCreateFragment()).commit());
        TokenResponse tokenResponse = PreferenceHelper.getPreferenceObjectJson(context, "TOKEN_RESPONSE", TokenResponse.class);
        if (tokenResponse != null) {
            // The token type and the access token, joined by one space, make up the header value.
            String auth = tokenResponse.getTokenType() + " " + tokenResponse.getAccessToken();
            // Both requests run at once, and their replies can come in either order.
            WebServiceCaller.callWebApiCallFormHeader("Api/Consultant/Support/List", auth, (HelperActivity) context, this);
            WebServiceCaller.callWebApiCallFormHeader("Api/Consultant/Support/FaqList", auth, (HelperActivity) context, this);
        }
        return rootView;
    }

    @Override
    public void onSuccess(JsonObject jsonObject, String url) {
        // The replies can arrive after the user has left this screen.
        if (getView() == null) return;
        Gson gson = new Gson();
        // Any url other than the ticket list is handled as the FAQ reply.
        if (url.equals("Api/Consultant/Support/List")) {
            SupportListResponse response = gson.fromJson(jsonObject, SupportListResponse.class);
            // A null or empty list shows the no-data view and leaves the ticket list without an
            // adapter.
            if (response.getData() == null || response.getData().isEmpty()) {
                noData.setVisibility(View.VISIBLE);
            } else {
                supportList.setAdapter(new SupportListAdapter(context, response.getData(), getFragmentManager()));
            }
        } else {
            SupportFaqCatListResp response = gson.fromJson(jsonObject, SupportFaqCatListResp.class);
            // A null FAQ list leaves the FAQ list empty and shows no message.
            if (response.getData() != null) {
                faqList.setAdapter(new SupportFaqCatListAdapter(context, response.getData(), getFragmentManager()));
            }
        }
    }

    @Override
    public void onError(JsonObject jsonObject, String url) {
        try {
            // If the body is null or has no Message, the exception is printed and nothing is
            // shown.
            Snackbar.make(rootView, jsonObject.get("Message").getAsString(), Snackbar.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void back() {
        getFragmentManager().beginTransaction().replace(R.id.fragment_container, MyAccount.newInstance()).commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back returns to My account, as the back button does.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        // Only ACTION_UP triggers back, and returning true consumes the key.
        getView().setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                back();
                return true;
            }
            return false;
        });
    }
}
