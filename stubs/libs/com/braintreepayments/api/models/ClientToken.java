// Stand-in for Braintree's ClientToken (billing is not rebuilt): a client token is Base64 of a JSON
// object holding an authorizationFingerprint, as the backend replacement's client_token issues it.
package com.braintreepayments.api.models;

import android.util.Base64;

import com.braintreepayments.api.exceptions.InvalidArgumentException;

import org.json.JSONObject;

public class ClientToken {
    private final String mAuthorizationFingerprint;

    private ClientToken(String authorizationFingerprint) {
        mAuthorizationFingerprint = authorizationFingerprint;
    }

    public static ClientToken fromString(String clientToken) throws InvalidArgumentException {
        try {
            JSONObject json = new JSONObject(new String(Base64.decode(clientToken, Base64.DEFAULT), "UTF-8"));
            return new ClientToken(json.getString("authorizationFingerprint"));
        } catch (Exception e) {
            throw new InvalidArgumentException("Client token was invalid");
        }
    }

    public String getAuthorizationFingerprint() {
        return mAuthorizationFingerprint;
    }
}
