/*
 * Shows the user's message threads, or sends the user to the membership screen when messaging is
 * not enabled. onCreateView first checks the static flag WebUrlConstants.HAS_MEMBERSHIP_MESSAGE.
 * Only when it is "true" does it look up the views, wire the create button and request
 * Message/List with the stored token. The reply arrives in onSuccess, which fills the RecyclerView
 * through MessageListAdapter. The arguments param1, backManageKey and fromMessage are only passed
 * on, unchanged, to MessageCreateFragment.
 */
package com.welraro.consultant.message.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
import com.welraro.consultant.membership.view.MemberShipFragment;
import com.welraro.consultant.message.adapter.MessageListAdapter;
import com.welraro.consultant.message.model.MessageListResponse;
import com.welraro.consultant.utility.HelperActivity;
import com.welraro.consultant.webservice.ApiCallbacks;
import com.welraro.consultant.webservice.WebServiceCaller;
import com.welraro.consultant.webservice.WebUrlConstants;

import java.util.ArrayList;

/**
 * The message inbox: the user's threads, a tap opens one, the create button composes a new one.
 * Messaging is a paid feature: without it (WhoAmI's PaidFeatures, read by HomeFragment) the
 * membership screen opens instead.
 */
public class MessageListFragment extends Fragment implements ApiCallbacks {

    private Activity context;
    /**
     * These three stay empty strings when there are no arguments; when a bundle exists but lacks a
     * key, getString sets that field to null.
     */
    private String mParam1 = "";
    private String backManageKey = "";
    private String fromMessage = "";
    private LinearLayout messageListLayout;
    private RecyclerView recyclerView;
    private TextView noData;

    public MessageListFragment() {
        // Required empty public constructor
    }

    /**
     * Puts only param1, so through this factory backManageKey and fromMessage become null in
     * onCreate.
     */
    public static MessageListFragment newInstance(String param1) {
        MessageListFragment fragment = new MessageListFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString("param1");
            backManageKey = getArguments().getString("backManageKey");
            fromMessage = getArguments().getString("fromMessage");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_list, container, false);
        context = getActivity();
        // Any value other than the exact string "true", null included, replaces this fragment with
        // the membership screen, opened with the argument "message".
        if (!"true".equals(WebUrlConstants.HAS_MEMBERSHIP_MESSAGE)) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, MemberShipFragment.newInstance("message")).commit();
            // Returns before the views are looked up and before any request is sent, so neither
            // callback runs for this instance.
            return view;
        }
        messageListLayout = view.findViewById(R.id.message_list_layout);
        noData = view.findViewById(R.id.no_data);
        recyclerView = view.findViewById(R.id.message_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        view.findViewById(R.id.message_create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().beginTransaction().replace(R.id.fragment_container,
                        MessageCreateFragment.newInstance(mParam1, backManageKey, fromMessage)).commit();
            }
        });

        // The token reply is stored as JSON under TOKEN_RESPONSE; when it is absent no request is
        // sent and the list stays empty.
        TokenResponse tokenResponse = PreferenceHelper.getPreferenceObjectJson(context, "TOKEN_RESPONSE", TokenResponse.class);
        if (tokenResponse != null) {
            // The header value is the token type, a space, then the access token, as the login
            // reply defines.
            WebServiceCaller.callWebApiCallFormHeader("Api/Consultant/Message/List",
                    tokenResponse.getTokenType() + " " + tokenResponse.getAccessToken(), (HelperActivity) context, this);
        }
        return view;
    }

    @Override
    public void onSuccess(JsonObject jsonObject, String url) {
        // Parsing happens before the isAdded check, so a malformed reply throws here even when the
        // fragment is gone.
        MessageListResponse response = new Gson().fromJson(jsonObject, MessageListResponse.class);
        ArrayList<MessageListResponse.Datum> list = response.getData();
        // Skips all UI work if the fragment was detached while the request ran, since the activity
        // and fragment manager may be gone by then.
        if (!isAdded() || list == null) {
            return;
        }
        // An empty list shows the no-data text but still installs an adapter, which then shows no
        // rows.
        noData.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        recyclerView.setAdapter(new MessageListAdapter(context, list, getFragmentManager()));
    }

    @Override
    public void onError(JsonObject jsonObject, String url) {
        // A missing Message key, or a null messageListLayout after the membership redirect, throws
        // inside the try and is only printed.
        try {
            Snackbar.make(messageListLayout, jsonObject.get("Message").toString(), Snackbar.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
