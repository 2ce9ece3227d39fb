/*
 * Shows a single TextView and fills it with the outcome of one transaction request. onCreate reads
 * a PaymentMethodNonce from the intent. It sends the nonce string and the merchant account id from
 * Settings through the API client, then shows the server's message on success or the Retrofit
 * error message on failure.
 */
package com.welraro.consultant.payment_gateway.demo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.braintreepayments.api.models.PaymentMethodNonce;
import com.welraro.consultant.R;
import com.welraro.consultant.payment_gateway.demo.models.Transaction;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Sends the "nonce" extra to the merchant server as a transaction and shows the server's answer.
 */
public class CreateTransactionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final TextView message = new TextView(this);
        setContentView(message);

        PaymentMethodNonce nonce = getIntent().getParcelableExtra("nonce");
        // Without a nonce, nothing is sent and a retry message is shown.
        if (nonce == null) {
            message.setText(R.string.mem_failed_try_again);
            return;
        }
        DemoApplication.getApiClient(this).createTransaction(nonce.getNonce(), Settings.getMerchantAccountId(this),
                new Callback<Transaction>() {
                    @Override
                    public void success(Transaction transaction, Response response) {
                        // On Android, Retrofit 1 runs callbacks on the main thread, so the view is
                        // updated directly here.
                        message.setText(transaction.getMessage());
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        message.setText(error.getMessage());
                    }
                });
    }
}
