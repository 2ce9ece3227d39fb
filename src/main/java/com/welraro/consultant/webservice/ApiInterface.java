/*
 * Declares the Retrofit endpoints that the request helpers call. Most of them take their full or
 * relative path through @Url, so one interface serves every API. Each one answers with a Gson
 * JsonObject, except the org.json overload.
 */
package com.welraro.consultant.webservice;

import com.google.gson.JsonObject;

import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ApiInterface {


    @POST
    Call<JsonObject> apiCallWithHeaderCaps(@Header("Authorization") String authorization, @Url String url,
                                           @Body RequestBody body);

    /**
     * Java picks this overload by the static type of the body: an org.json JSONObject selects it,
     * and its reply is typed as JSONObject instead of Gson's type.
     */
    @POST
    Call<JSONObject> apiCallWithHeaderCaps(@Header("Authorization") String authorization, @Url String url,
                                           @Body JSONObject body);

    @POST
    Call<JsonObject> apiCall(@Url String url, @Body JsonObject jsonObject);

    @POST
    Call<JsonObject> apiCallWithHeader(@Header("Authorization") String token, @Url String url, @Body JsonObject jsonObject);

    /**
     * The fixed relative path token with form fields is the only endpoint here whose path is not
     * passed in.
     */
    @FormUrlEncoded
    @POST("token")
    Call<JsonObject> apiCallFormUrlEncoded(@Field("username") String userName, @Field("password") String password,
                                           @Field("grant_type") String type);


    @GET
    Call<JsonObject> apiCallFormHeader(@Url String url, @Header("Authorization") String authorization);

    @GET
    Call<JsonObject> apiCallForWeather(@Url String url);

    @POST
    Call<JsonObject> apiCallFormHeaderPost(@Url String url, @Header("Authorization") String authorization);

    /*weather*/

    @GET
    Call<JsonObject> apiCallWeather(@Url String url);


}
