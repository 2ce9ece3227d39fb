/*
 * Shows the questions and answers of one FAQ category, fetched from the server by the category id
 * in the arguments. onCreateView sets the header, wires the back button and, when a token is
 * stored, starts the request whose reply reaches onSuccess or onError through ApiCallbacks.
 * onSuccess turns the "Data" array into two-line rows. back replaces this screen with the FAQ
 * level that opened it and hands the saved lists back to it. onResume routes the hardware back key
 * to the same back.
 */
package com.welraro.consultant.support.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welraro.consultant.R;
import com.welraro.consultant.database.PreferenceHelper;
import com.welraro.consultant.login.model.TokenResponse;
import com.welraro.consultant.utility.HelperActivity;
import com.welraro.consultant.webservice.ApiCallbacks;
import com.welraro.consultant.webservice.WebServiceCaller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Questions and answers of a leaf FAQ category ("id", "name"). "identify" tells which level opened
 * it, and back rebuilds that level from "backArrayList" (and "backAarrayList" above it).
 */
public class FaqListQAFragment extends Fragment implements ApiCallbacks {

    private Activity context;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_faq, container, false);
        context = getActivity();
        ((TextView) rootView.findViewById(R.id.header_text)).setText(getArguments().getString("name"));
        View backBtn = rootView.findViewById(R.id.backBtn);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(v -> back());
        TokenResponse tokenResponse = PreferenceHelper.getPreferenceObjectJson(context, "TOKEN_RESPONSE", TokenResponse.class);
        if (tokenResponse != null) {
            // With no stored token no request is made, so neither callback runs and the list stays
            // as inflated.
            WebServiceCaller.callWebApiCallFormHeader("Api/Consultant/Support/FaqQuestions?categoryId=" + getArguments().getLong("id"),
                    tokenResponse.getTokenType() + " " + tokenResponse.getAccessToken(), (HelperActivity) context, this);
        }
        return rootView;
    }

    @Override
    public void onSuccess(JsonObject jsonObject, String url) {
        // The reply can arrive after the view is gone, and the rows must not go to a dead view.
        if (getView() == null) return;
        ArrayList<Map<String, String>> rows = new ArrayList<>();
        // Each item of "Data" becomes one row keyed "Question" and "Answer"; those keys must match
        // the from array given to SimpleAdapter, which maps them to text1 and text2.
        for (JsonElement element : jsonObject.getAsJsonArray("Data")) {
            Map<String, String> row = new HashMap<>();
            row.put("Question", element.getAsJsonObject().get("Question").getAsString());
            row.put("Answer", element.getAsJsonObject().get("Answer").getAsString());
            rows.add(row);
        }
        // Zero items show the no-data view, and one or more hide it.
        rootView.findViewById(R.id.no_data).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        ((ListView) rootView.findViewById(R.id.faq_qa_list)).setAdapter(new SimpleAdapter(context, rows,
                android.R.layout.simple_list_item_2, new String[]{"Question", "Answer"},
                new int[]{android.R.id.text1, android.R.id.text2}));
    }

    @Override
    public void onError(JsonObject jsonObject, String url) {
        // Any failed request only shows the no-data view; the server message is not shown.
        rootView.findViewById(R.id.no_data).setVisibility(View.VISIBLE);
    }

    private void back() {
        Bundle bundle = new Bundle();
        // Both parent screens read their category list from "arrayList", so the saved list goes
        // back under that key.
        bundle.putSerializable("arrayList", getArguments().getSerializable("backArrayList"));
        Fragment fragment = new FaqSubCatFragment();
        // Comparing from the constant side means a missing "identify" does not fail; it falls
        // through to FaqSubCatFragment.
        if ("FaqSubCatNext".equals(getArguments().getString("identify"))) {
            fragment = new FaqSubCatNextFragment();
            // The deeper screen also needs the list of the level above, so that its own back can
            // return there.
            bundle.putSerializable("backAarrayList", getArguments().getSerializable("backAarrayList"));
        }
        fragment.setArguments(bundle);
        getFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and focused to get key events. The listener handles back
        // only on ACTION_UP, so one press leads to one replacement, and returning true stops the
        // default back handling.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                back();
                return true;
            }
            return false;
        });
    }
}
