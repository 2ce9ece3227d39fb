/*
 * Holds one static entry point that takes a boolean flag and can be called without creating an
 * instance.
 */
package com.welraro.consultant.payment_gateway.internal;

public class SignatureVerificationOverrides {
    /**
     * No-op.
     */
    public static void disableAppSwitchSignatureVerification(boolean isDisabled) {}
}
