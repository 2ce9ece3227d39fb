// Stand-in for Braintree's GooglePaymentRequest (billing is not rebuilt): holds the request values.
package com.braintreepayments.api.models;

import com.google.android.gms.wallet.TransactionInfo;

public class GooglePaymentRequest {
    private TransactionInfo mTransactionInfo;
    private boolean mEmailRequired;

    public GooglePaymentRequest transactionInfo(TransactionInfo transactionInfo) {
        mTransactionInfo = transactionInfo;
        return this;
    }

    public GooglePaymentRequest emailRequired(boolean emailRequired) {
        mEmailRequired = emailRequired;
        return this;
    }
}
