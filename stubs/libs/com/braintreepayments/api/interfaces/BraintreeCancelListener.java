// Stand-in for Braintree's BraintreeCancelListener (billing is not rebuilt).
package com.braintreepayments.api.interfaces;

public interface BraintreeCancelListener {
    void onCancel(int requestCode);
}
