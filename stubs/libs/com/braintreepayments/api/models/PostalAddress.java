// Stand-in for Braintree's PostalAddress (billing is not rebuilt): an address a payment method
// carries; the stand-in drop-in never returns one, so every part is empty.
package com.braintreepayments.api.models;

public class PostalAddress {
    private String mRecipientName, mStreetAddress, mExtendedAddress, mLocality, mRegion, mPostalCode,
            mCountryCodeAlpha2;

    public String getRecipientName() {
        return mRecipientName;
    }

    public String getStreetAddress() {
        return mStreetAddress;
    }

    public String getExtendedAddress() {
        return mExtendedAddress;
    }

    public String getLocality() {
        return mLocality;
    }

    public String getRegion() {
        return mRegion;
    }

    public String getPostalCode() {
        return mPostalCode;
    }

    public String getCountryCodeAlpha2() {
        return mCountryCodeAlpha2;
    }
}
