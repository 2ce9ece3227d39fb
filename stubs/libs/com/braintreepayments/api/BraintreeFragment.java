// Stand-in for Braintree's headless BraintreeFragment (billing is not rebuilt): it only checks
// that an authorization is given; it talks to no payment service and creates no nonce.
package com.braintreepayments.api;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.braintreepayments.api.exceptions.InvalidArgumentException;

public class BraintreeFragment extends Fragment {
    public static final String TAG = "com.braintreepayments.api.BraintreeFragment";

    public static BraintreeFragment newInstance(AppCompatActivity activity, String authorization)
            throws InvalidArgumentException {
        if (TextUtils.isEmpty(authorization)) {
            throw new InvalidArgumentException("Authorization was empty");
        }
        return new BraintreeFragment();
    }
}
