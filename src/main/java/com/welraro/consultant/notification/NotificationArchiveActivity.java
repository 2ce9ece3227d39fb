/*
 * Shows the signed-in user's notifications in a vertical list. onCreate reads the stored token and
 * requests the list with a "<type> <token>" authorization header. The activity itself is the
 * ApiCallbacks receiver. A non-empty reply list goes into a NotificationViewAdapter; a null or
 * empty list, or an error, shows the no-data text instead.
 */
package com.welraro.consultant.notification;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.welraro.consultant.R;
import com.welraro.consultant.database.PreferenceHelper;
import com.welraro.consultant.login.model.TokenResponse;
import com.welraro.consultant.utility.HelperActivity;
import com.welraro.consultant.webservice.ApiCallbacks;
import com.welraro.consultant.webservice.WebServiceCaller;

/**
 * Opened from the home screen's bell. Lists the user's notifications that are not archived yet;
 * each row can be viewed or archived through NotificationViewAdapter.
 */
public class NotificationArchiveActivity extends HelperActivity implements ApiCallbacks {

    private RecyclerView notificationList;
    private TextView noData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_archive_activity);
        notificationList = findViewById(R.id.notification_list);
        notificationList.setLayoutManager(new LinearLayoutManager(this));
        noData = findViewById(R.id.no_data);
        ((TextView) findViewById(R.id.header_text)).setText(R.string.notify_title);
        View backBtn = findViewById(R.id.backBtn);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(v -> finish());
        // Without a saved token no request is sent, and the screen shows neither the list nor the
        // no-data text.
        TokenResponse tokenResponse = PreferenceHelper.getPreferenceObjectJson(this, "TOKEN_RESPONSE", TokenResponse.class);
        if (tokenResponse != null) {
            // The header value is the token type and access token joined by one space, for example
            // "Bearer abc123". The activity passes itself as both the context and the callback.
            WebServiceCaller.callWebApiCallFormHeader("Api/Consultant/Notification/List",
                    tokenResponse.getTokenType() + " " + tokenResponse.getAccessToken(), this, this);
        }
    }

    @Override
    public void onSuccess(JsonObject jsonObject, String url) {
        // url is not checked because this activity makes only one request.
        NotificationListResp resp = new Gson().fromJson(jsonObject, NotificationListResp.class);
        if (resp.getData() == null || resp.getData().isEmpty()) {
            noData.setVisibility(View.VISIBLE);
        } else {
            notificationList.setAdapter(new NotificationViewAdapter(resp.getData(), this));
        }
    }

    @Override
    public void onError(JsonObject jsonObject, String url) {
        // Every failure shows the same no-data text as an empty list; the error body is not read.
        noData.setVisibility(View.VISIBLE);
    }
}
