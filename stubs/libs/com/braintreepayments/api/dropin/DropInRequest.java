// Stand-in for Braintree's DropInRequest (billing is not rebuilt): the intent that opens the
// stand-in DropInActivity.
package com.braintreepayments.api.dropin;

import android.content.Context;
import android.content.Intent;

public class DropInRequest {
    public static final String EXTRA_AUTHORIZATION = "com.braintreepayments.api.dropin.EXTRA_AUTHORIZATION";
    public static final String EXTRA_AMOUNT = "com.braintreepayments.api.dropin.EXTRA_AMOUNT";

    private String mAuthorization;
    private String mAmount;

    public DropInRequest clientToken(String clientToken) {
        mAuthorization = clientToken;
        return this;
    }

    public DropInRequest amount(String amount) {
        mAmount = amount;
        return this;
    }

    /**
     * The stub sends the token and amount as two separate extras; the library's getIntent passes
     * the request itself as one parcelled extra.
     */
    public Intent getIntent(Context context) {
        return new Intent(context, DropInActivity.class)
                .putExtra(EXTRA_AUTHORIZATION, mAuthorization)
                .putExtra(EXTRA_AMOUNT, mAmount);
    }
}
