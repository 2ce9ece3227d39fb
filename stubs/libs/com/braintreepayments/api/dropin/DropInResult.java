// Stand-in for Braintree's DropInResult (billing is not rebuilt). fetchDropInResult finds no stored
// payment method, as no payment is ever made through the stand-ins.
package com.braintreepayments.api.dropin;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.braintreepayments.api.dropin.utils.PaymentMethodType;
import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.braintreepayments.api.models.PaymentMethodNonce;

public class DropInResult implements Parcelable {
    public static final String EXTRA_DROP_IN_RESULT = "com.braintreepayments.api.dropin.EXTRA_DROP_IN_RESULT";

    private final PaymentMethodNonce mPaymentMethodNonce;

    public DropInResult(PaymentMethodNonce paymentMethodNonce) {
        mPaymentMethodNonce = paymentMethodNonce;
    }

    public PaymentMethodNonce getPaymentMethodNonce() {
        return mPaymentMethodNonce;
    }

    public PaymentMethodType getPaymentMethodType() {
        // Any nonce gives UNKNOWN here, unlike the library, which derives the type from the nonce.
        return mPaymentMethodNonce == null ? null : PaymentMethodType.UNKNOWN;
    }

    public static void fetchDropInResult(AppCompatActivity activity, String authorization,
            DropInResultListener listener) throws InvalidArgumentException {
        if (TextUtils.isEmpty(authorization)) {
            throw new InvalidArgumentException("Authorization was empty");
        }
        // Always answers at once with no nonce and never calls onError, unlike the library, which
        // asks the service for the last used method.
        listener.onResult(new DropInResult(null));
    }

    public interface DropInResultListener {
        void onResult(DropInResult result);

        void onError(Exception exception);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mPaymentMethodNonce, flags);
    }

    public static final Creator<DropInResult> CREATOR = new Creator<DropInResult>() {
        public DropInResult createFromParcel(Parcel in) {
            return new DropInResult(in.<PaymentMethodNonce>readParcelable(PaymentMethodNonce.class.getClassLoader()));
        }

        public DropInResult[] newArray(int size) {
            return new DropInResult[size];
        }
    };
}
