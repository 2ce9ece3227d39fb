/*
 * Loads the comments of one report from the server and lists them, or shows the no-data label when
 * there are none. The report id, venue id and venue name come from the arguments. The list request
 * is sent each time the view is created, using the stored token, and its reply arrives in
 * onSuccess or onError.
 */
package com.welraro.consultant.report_comment.view;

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

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.welraro.consultant.R;
import com.welraro.consultant.database.PreferenceHelper;
import com.welraro.consultant.extra_work.view_results.ui.ViewResultFragment;
import com.welraro.consultant.login.model.TokenResponse;
import com.welraro.consultant.report_comment.adapter.ReportCommentListAdapter;
import com.welraro.consultant.report_comment.response.ReportCommentListResp;
import com.welraro.consultant.utility.HelperActivity;
import com.welraro.consultant.webservice.ApiCallbacks;
import com.welraro.consultant.webservice.WebServiceCaller;

import java.util.ArrayList;

/**
 * The comments made on one report. Back returns to the venue's results.
 */
public class ReportCommentFragment extends Fragment implements ApiCallbacks {

    private Activity context;
    private RecyclerView commentList;
    private TextView noData;
    /**
     * venueId and venueName are used only to rebuild the results screen on back.
     */
    private String reportId, venueId, venueName;

    public static ReportCommentFragment newInstance(String reportId, String venueId, String venueName) {
        ReportCommentFragment fragment = new ReportCommentFragment();
        Bundle args = new Bundle();
        args.putString("reportId", reportId);
        // These keys must match the ones read in onCreateView: "reportId", then "key" for the
        // venue id and "key1" for its name.
        args.putString("key", venueId);
        args.putString("key1", venueName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_report_comment, container, false);
        context = getActivity();
        // The arguments are required. A fragment created without newInstance has null arguments
        // and fails on this line.
        reportId = getArguments().getString("reportId");
        venueId = getArguments().getString("key");
        venueName = getArguments().getString("key1");
        commentList = rootView.findViewById(R.id.report_comment_list);
        commentList.setLayoutManager(new LinearLayoutManager(context));
        noData = rootView.findViewById(R.id.no_data);
        View backBtn = rootView.findViewById(R.id.backBtn);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });

        // Without a stored token no request is sent, so neither callback runs and the list stays
        // empty.
        TokenResponse tokenResponse = PreferenceHelper.getPreferenceObjectJson(context, "TOKEN_RESPONSE", TokenResponse.class);
        // The id is appended to the query as is. For example, reportId "42" gives
        // Api/Consultant/Report/CommentList?reportId=42.
        if (tokenResponse != null)
            WebServiceCaller.callWebApiCallFormHeader("Api/Consultant/Report/CommentList?reportId=" + reportId,
                    tokenResponse.getTokenType() + " " + tokenResponse.getAccessToken(), (HelperActivity) context, this);
        return rootView;
    }

    @Override
    public void onSuccess(JsonObject response, String apiName) {
        // getData is null when the reply has no Data key, and both null and an empty list count as
        // no comments.
        ArrayList<ReportCommentListResp.Datum> comments = new Gson().fromJson(response, ReportCommentListResp.class).getData();
        boolean empty = comments == null || comments.isEmpty();
        // The label and the list are shown exclusively: the adapter is attached only when there is
        // at least one comment.
        noData.setVisibility(empty ? View.VISIBLE : View.GONE);
        if (!empty)
            commentList.setAdapter(new ReportCommentListAdapter(context, comments, getFragmentManager()));
    }

    @Override
    public void onError(JsonObject response, String apiName) {
        // The message is shown only when the body exists and carries a Message key. Any other
        // error is dropped without notice.
        if (response != null && response.has("Message"))
            ((HelperActivity) context).showSnackBar(response.get("Message").getAsString());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and hold focus to receive the back key event.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts on key up only, so one press navigates once. Returning true keeps the
                // activity from also handling back.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    goBack();
                    return true;
                }
                return false;
            }
        });
    }

    private void goBack() {
        // Builds a new results fragment in "view_results" mode each time instead of popping the
        // back stack.
        getFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, ViewResultFragment.newInstance(venueId, venueName, "view_results"), "HomeFragment")
                .commit();
    }
}
