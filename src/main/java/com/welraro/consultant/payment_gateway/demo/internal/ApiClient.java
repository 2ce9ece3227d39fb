/*
 * Declares the HTTP endpoints Retrofit turns into asynchronous calls. One GET fetches a client
 * token for a customer and merchant account. Three overloads POST a payment nonce as form fields
 * to the same transaction path, each sending fewer optional fields. Results arrive through the
 * Callback, parsed into ClientToken or Transaction.
 */
package com.welraro.consultant.payment_gateway.demo.internal;

import com.welraro.consultant.payment_gateway.demo.models.ClientToken;
import com.welraro.consultant.payment_gateway.demo.models.Transaction;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface ApiClient {

    @GET("/client_token")
    void getClientToken(@Query("customer_id") String customerId, @Query("merchant_account_id") String merchantAccountId, Callback<ClientToken> cb);

    /**
     * Retrofit form-encodes the boolean as the text true or false.
     */
    @FormUrlEncoded @POST("/nonce/transaction")
    void createTransaction(@Field("nonce") String nonce, @Field("merchant_account_id") String merchantAccountId, @Field("three_d_secure_required") boolean threeDSecureRequired, Callback<Transaction> cb);

    @FormUrlEncoded @POST("/nonce/transaction")
    void createTransaction(@Field("nonce") String nonce, @Field("merchant_account_id") String merchantAccountId, Callback<Transaction> cb);

    @FormUrlEncoded @POST("/nonce/transaction")
    void createTransaction(@Field("nonce") String nonce, Callback<Transaction> cb);
}
