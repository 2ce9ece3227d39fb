// Stand-in for Braintree's drop-in PaymentMethodType (billing is not rebuilt).
package com.braintreepayments.api.dropin.utils;

public enum PaymentMethodType {
    UNKNOWN
}
