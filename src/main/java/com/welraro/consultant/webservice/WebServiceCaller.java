/*
 * Wraps the Retrofit endpoints in static helpers that show the activity's progress indicator, skip
 * the request when Utility reports no connection, enqueue it, and route the outcome to an
 * ApiCallbacks. Most helpers use one string both as the request URL and as the name handed back to
 * the callbacks. In the helpers that report back, a null body, which Retrofit yields for error
 * statuses, reaches onError as null, and a body reaches onSuccess unless that helper's checks
 * reject it. Three helpers also test isUnauthorised and then open a session-expired dialog, which
 * clears stored preferences and returns to login.
 */
package com.welraro.consultant.webservice;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welraro.consultant.database.PreferenceHelper;
import com.welraro.consultant.login.view.LoginActivity;
import com.welraro.consultant.utility.BaseActivity;
import com.welraro.consultant.utility.HelperActivity;
import com.welraro.consultant.utility.Utility;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Has no fields, and each helper builds a new service proxy from ApiClient.getClient() for every
 * request.
 */
public class WebServiceCaller {

    /**
     * Posts the username, password and grant type as a form to the token path. It checks
     * connectivity before showing progress, so when offline it returns without showing or hiding
     * the indicator. A transport failure shows a toast with the throwable's message and sends no
     * callback.
     */
    public static void CallWebApiFormUrlEncoded(final String apiName, String userName, String password, String type,
                                                final BaseActivity mActivity, final ApiCallbacks callbacks) {
        // The call is only built here and nothing goes out until enqueue, so returning early below
        // sends no request.
        Call<JsonObject> call = ApiClient.getClient()
                .create(ApiInterface.class).apiCallFormUrlEncoded(userName, password, type);
        if (!Utility.isInternetPresent(mActivity)) {
            return;
        }
        mActivity.showProgress();

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                mActivity.hideProgress();
                if (response.body() != null) {

                    callbacks.onSuccess(response.body(), apiName);

                } else {
                    // Retrofit leaves body() null for non-2xx statuses or an empty body, so this
                    // callback receives null, not the server's error JSON.
                    callbacks.onError(response.body(), apiName);
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                mActivity.hideProgress();
                Utility.showToastMessage(mActivity,t.getMessage());
            }
        });
    }

    /**
     * Same flow as callWebApiWithAuthHeaderL, but a transport failure only hides progress and
     * tells the caller nothing.
     */
    public static void callWebLogOutApiWithAuthHeaderL(String authString, JsonObject jsonObject, final String apiName,
                                                       final HelperActivity mActivity, final ApiCallbacks callbacks) {
        // Progress is shown before the connectivity check, so the offline branch must hide it
        // again or the indicator would stay up.
        mActivity.showProgress();
        Call<JsonObject> call = ApiClient.getClient()
                .create(ApiInterface.class).apiCallWithHeader(authString, apiName, jsonObject);
        if (!Utility.isInternetPresent(mActivity)) {
            mActivity.hideProgress();
            return;
        }

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                mActivity.hideProgress();
                try {
                    if (response.body() != null) {

                        // A body matching isUnauthorised goes to the session-expired dialog
                        // instead of the caller, so onSuccess never sees that reply.
                        if (isUnauthorised(response.body()))
                            showSessionExpiredAlert(mActivity);
                        else
                            callbacks.onSuccess(response.body(), apiName);
                    } else {
                        callbacks.onError(response.body(), apiName);
                    }
                } catch (Exception e) {
                    // Any exception from the checks or from the caller's callbacks ends here and
                    // is only printed; for example, a body without IsSuccess makes isUnauthorised
                    // throw, and no callback runs.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                mActivity.hideProgress();
            }
        });
    }

    /**
     * Posts the body to apiName without an Authorization header or an unauthorised check, and no
     * try/catch wraps the callbacks, so an exception thrown in them leaves onResponse.
     */
    public static void CallWebApi(JsonObject jsonObject, final String apiName, final BaseActivity mActivity, final ApiCallbacks callbacks) {
        mActivity.showProgress();
        Call<JsonObject> call = ApiClient.getClient()
                .create(ApiInterface.class).apiCall(apiName, jsonObject);
        if (!Utility.isInternetPresent(mActivity)) {
            mActivity.hideProgress();
            return;
        }
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.body() != null) {
                    mActivity.hideProgress();

                    callbacks.onSuccess(response.body(), apiName);

                } else {
                    mActivity.hideProgress();
                    callbacks.onError(response.body(), apiName);
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Transport failures are only logged under the Error tag, and the caller gets no
                // callback.
                Log.e("Error", t.toString());
                mActivity.hideProgress();
            }
        });
    }
    /**
     * Authorized POST for a BaseActivity; it has no unauthorised check, so a rejected-session body
     * reaches onSuccess like any other body.
     */
    public static void callWebApiWithAuthHeader(String authString, JsonObject jsonObject, final String apiName,
                                                final BaseActivity mActivity, final ApiCallbacks callbacks) {
        mActivity.showProgress();
        Call<JsonObject> call = ApiClient.getClient()
                .create(ApiInterface.class).apiCallWithHeader(authString, apiName, jsonObject);
        if (!Utility.isInternetPresent(mActivity)) {
            mActivity.hideProgress();
            return;
        }

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                mActivity.hideProgress();
                try {
                    if (response.body() != null) {

                        callbacks.onSuccess(response.body(), apiName);
                    } else {
                        callbacks.onError(response.body(), apiName);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                mActivity.hideProgress();
            }
        });
    }
    /**
     * Authorized POST from a HelperActivity, the type that showSessionExpiredAlert needs. Each
     * outcome ends in one of onSuccess, onError or the dialog, unless an exception is caught and
     * printed.
     */
    public static void callWebApiWithAuthHeaderL(String authString, JsonObject jsonObject, final String apiName,
                                                 final HelperActivity mActivity, final ApiCallbacks callbacks) {
        mActivity.showProgress();
        Call<JsonObject> call = ApiClient.getClient()
                .create(ApiInterface.class).apiCallWithHeader(authString, apiName, jsonObject);
        if (!Utility.isInternetPresent(mActivity)) {
            mActivity.hideProgress();
            return;
        }

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                mActivity.hideProgress();
                try {
                    if (response.body() != null) {

                        if (isUnauthorised(response.body()))
                            showSessionExpiredAlert(mActivity);
                        else
                        callbacks.onSuccess(response.body(), apiName);
                    } else {
                        callbacks.onError(response.body(), apiName);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                mActivity.hideProgress();
                // Told like an error status (no body), so a caller can undo what it did for the
                // request.
                try {
                    callbacks.onError(null, apiName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * api call for form headers and get request
     *
     * @param url
     * @param authorization
     * @param callbacks
     */
    public static void callWebApiCallFormHeader(final String url, String authorization, final HelperActivity mActivity,
                                                final ApiCallbacks callbacks) {
        // GET with the Authorization header on url; when offline it also shows a No internet
        // connection snackbar through the activity.
        mActivity.showProgress();
        Call<JsonObject> call = ApiClient.getClient()
                .create(ApiInterface.class).apiCallFormHeader(url, authorization);
        if (!Utility.isInternetPresent(mActivity)) {
            mActivity.hideProgress();
            mActivity.showSnackBar("No internet connection");
            return;
        }

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                mActivity.hideProgress();
                if (response.body() != null) {
                    // The literal url token skips the IsSuccess test and goes straight to
                    // onSuccess; any other url needs IsSuccess true and a Data key. For example,
                    // {"IsSuccess":true,"Data":{}} reaches onSuccess, while
                    // {"IsSuccess":false,"Message":"Unauthorized Access !"} opens the session
                    // dialog.
                    if (url.equals("token")) {
                        callbacks.onSuccess(response.body(), url);
                    } else if (isSuccess(response.body())) {
                        callbacks.onSuccess(response.body(), url);
                    } else {
                        if (isUnauthorised(response.body()))
                            showSessionExpiredAlert(mActivity);
                        else
                        callbacks.onError(response.body(), url);
                    }
                } else {
                    callbacks.onError(response.body(), url);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                mActivity.hideProgress();

                // String.valueOf turns a null message into the text null for the log; the caller
                // gets no callback.
                Log.e("Error", String.valueOf(t.getMessage()));
            }
        });
    }
//weather
    public static void callWebApiCallForWeather(final String url, final HelperActivity mActivity,
                                                final ApiCallbacks callbacks) {
        // Unauthenticated GET of a weather url, judged by isSuccessWeather instead of isSuccess
        // and with no session check.
        mActivity.showProgress();
        Call<JsonObject> call = ApiClient.getClient()
                .create(ApiInterface.class).apiCallForWeather(url);
        if (!Utility.isInternetPresent(mActivity)) {
            mActivity.hideProgress();
            mActivity.showSnackBar("No internet connection");
            return;
        }

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                mActivity.hideProgress();
                if (response.body() != null) {
                    // Same token shortcut as the GET helper above; any other body passes only if
                    // isSuccessWeather accepts it.
                    if (url.equals("token")) {
                        callbacks.onSuccess(response.body(), url);
                    } else if (isSuccessWeather(response.body())) {
                        callbacks.onSuccess(response.body(), url);
                    } else {
                        callbacks.onError(response.body(), url);
                    }
                } else {
                    callbacks.onError(response.body(), url);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                mActivity.hideProgress();

                Log.e("Error", String.valueOf(t.getMessage()));
            }
        });
    }


    /**
     * api call for form headers and post request
     *
     * @param url
     * @param authorization
     * @param callbacks
     */
    public static void callWebApiCallFormHeaderPost(final String url, String authorization,
                                                    final BaseActivity mActivity, final ApiCallbacks callbacks) {
        // POST carrying only the Authorization header and no body, judged by isSuccess but without
        // the session check, so an unauthorised reply goes to onError.
        mActivity.showProgress();
        Call<JsonObject> call = ApiClient.getClient()
                .create(ApiInterface.class).apiCallFormHeaderPost(url, authorization);
        if (!Utility.isInternetPresent(mActivity)) {
            mActivity.hideProgress();
            mActivity.showSnackBar("No internet connection");
            return;
        }

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                mActivity.hideProgress();
                if (response.body() != null) {
                    if (url.equals("token")) {
                        callbacks.onSuccess(response.body(), url);
                    } else if (isSuccess(response.body())) {
                        callbacks.onSuccess(response.body(), url);
                    } else {
                        callbacks.onError(response.body(), url);
                    }
                } else {
                    callbacks.onError(response.body(), url);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                mActivity.hideProgress();

                Log.e("Error", String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * Sends an org.json body through the JSONObject overload of apiCallWithHeaderCaps and records
     * only whether a body came back, under the success or failure log tags.
     */
    public static void callWebApiWithAuthHeaderCaps(String authString, JSONObject jsonObject, final String apiName,
                                                    final BaseActivity mActivity, final ApiCallbacks callbacks) {
        mActivity.showProgress();
        Call<JSONObject> call = ApiClient.getClient()
                .create(ApiInterface.class).apiCallWithHeaderCaps(authString, apiName, jsonObject);
        if (!Utility.isInternetPresent(mActivity)) {
            mActivity.hideProgress();
            mActivity.showSnackBar("No internet connection");
            return;
        }

        call.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                mActivity.hideProgress();
                try {
                    if (response.body() != null) {
                        Log.e("success","success");
                    } else {
                        Log.e("failure","failure");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                mActivity.hideProgress();
            }
        });
    }



    /**********************************************************************************************
     **                                 Check wether the response was success or error.
     **********************************************************************************************
     **/
    // compare the response String to "true".
    public static boolean isSuccess(JsonObject root) {
        // getAsString turns the JSON boolean true into the text true, so both true and "true"
        // pass. Data must exist as a key, since get returns null only for an absent key, and a
        // body without IsSuccess throws instead of returning false.
        return root.get("IsSuccess").getAsString().equals("true") && !(root.get("Data") == null);
    }

    public static boolean isSuccessWeather(JsonObject root) {
        // Compares text, so a numeric cod of 200 and the string "200" both pass while
        // {"cod":"404"} fails. The weather key must be present, and a missing cod throws.
        return root.get("cod").getAsString().equals("200") && !(root.get("weather") == null);
    }

    // return the response Message.
    public static String getResponseMessage(JsonObject root) {
        // Throws if Message is absent, because get then returns null and getAsString is called on
        // it.
        return root.get("Message").getAsString();
    }

    private static void showSnackBar(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    public static JsonObject getResponsePacket(JsonObject root) {
        // Returns null when Data is absent, and getAsJsonObject throws ClassCastException if Data
        // is not an object, for example an array.
        return root.getAsJsonObject("Data");
    }

    public static boolean isPacketNotNull(JsonObject root) {
        // A JSON null prints as the text null, so {"ResponsePacket":null} gives false and any
        // object or array gives true. The key must be present, or get returns null and toString
        // throws.
        return !TextUtils.equals(root.get("ResponsePacket").toString(), "null");
    }

    public static JsonArray getResponsePacketArray(JsonObject root) {
        // Returns null when ResponsePacket is absent, and a value that is not an array makes the
        // cast throw.
        return root.getAsJsonArray("ResponsePacket");
    }

    public static boolean isUnauthorised(JsonObject root)
    {
        // Matches only when IsSuccess is false, Data is absent and Message is exactly Unauthorized
        // Access !, including the space before the mark. Because && short-circuits, Message is
        // read only after the first two tests hold.
        return root.get("IsSuccess").getAsString().equals("false")
                && !root.has("Data")
                && root.get("Message").getAsString().equals("Unauthorized Access !");
    }

    /**
     * Shows a dialog that back presses and outside touches cannot dismiss, so Ok is the only way
     * out.
     */
    private static void showSessionExpiredAlert(final HelperActivity mActivity) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage("Your session has expired.  Please login again.");

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {


                dialog.dismiss();
                // Clears the membership flags and stored preferences before leaving, so nothing
                // from the expired session remains in them when login opens.
                WebUrlConstants.HAS_MEMBERSHIP=false;
                WebUrlConstants.HAS_MEMBERSHIP_MESSAGE="";
                PreferenceHelper.removePrefrences(mActivity);
                // finishAffinity closes this activity and those below it with the same affinity;
                // startActivity still works afterwards because finishing does not happen at once.
                mActivity.finishAffinity();
                Intent intent = new Intent(mActivity, LoginActivity.class);
                mActivity.startActivity(intent);
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

}
