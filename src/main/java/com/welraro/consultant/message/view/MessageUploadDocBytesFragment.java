/*
 * Sends a document upload to the message UploadDocBytes endpoint as soon as its view is inflated.
 * It builds the JSON body from the byteArrayOfImage field and authorizes the request with the
 * stored token. Responses come back through the ApiCallbacks methods, where the success body is
 * parsed into an ImageResponse.
 */
package com.welraro.consultant.message.view;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welraro.consultant.R;
import com.welraro.consultant.database.PreferenceHelper;
import com.welraro.consultant.login.model.TokenResponse;
import com.welraro.consultant.self_assessment.model.ImageResponse;
import com.welraro.consultant.utility.HelperActivity;
import com.welraro.consultant.webservice.ApiCallbacks;
import com.welraro.consultant.webservice.WebServiceCaller;

public class MessageUploadDocBytesFragment extends Fragment implements ApiCallbacks {

    private Activity context;
    private View rootView;
    private byte[] byteArrayOfImage;

    public MessageUploadDocBytesFragment() {
        // Required empty public constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_message_upload_doc_bytes, container, false);
        context = getActivity();
        // The upload is sent from onCreateView, so every creation of the view sends it again.
        callUploadDocsByteApi();
        return rootView;
    }

    private void callUploadDocsByteApi() {
        TokenResponse respObj = PreferenceHelper.getPreferenceObjectJson(context, "TOKEN_RESPONSE", TokenResponse.class);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("FileName", "");
        jsonObject.addProperty("FileExt", ".");
        Gson gson = new Gson();
        // Gson turns the byte[] into a JSON array of numbers; while the field is null, toJsonTree
        // returns JsonNull and FileData is sent as null.
        JsonElement fileData = gson.toJsonTree(byteArrayOfImage);
        jsonObject.add("FileData", fileData);
        jsonObject.addProperty("Description", "");
        // Without a stored token nothing is sent, and the type and token are joined by one space
        // for the header.
        if (respObj != null) {
            WebServiceCaller.callWebApiWithAuthHeaderL(
                    respObj.getTokenType() + " " + respObj.getAccessToken(),
                    jsonObject, "Api/Consultant/Message/UploadDocBytes", (HelperActivity) context, this);
        }
    }

    @Override
    public void onSuccess(JsonObject jsonObject, String url) {
        Gson gson = new Gson();
        // The body is parsed into an ImageResponse and its success flag is checked.
        ImageResponse uploadDocsResp = gson.fromJson(jsonObject, ImageResponse.class);
        if (uploadDocsResp.getIsSuccess()) {

        }
    }

    @Override
    public void onError(JsonObject jsonObject, String url) {

    }
}
