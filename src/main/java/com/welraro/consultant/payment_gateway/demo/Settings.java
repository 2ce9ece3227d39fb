/*
 * Reads the payment demo settings from the app's default shared preferences. Each getter opens
 * that store through getPreferences and returns the value saved under a fixed key, or a fixed
 * default when the key was never written.
 */
package com.welraro.consultant.payment_gateway.demo;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Payment demo settings, kept in the default shared preferences (edited in SettingsActivity).
 */
public class Settings {

    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean isPayPalSignatureVerificationDisabled(Context context) {
        return getPreferences(context).getBoolean("paypal_disable_signature_verification", true);
    }

    /**
     * Defaults to false, so the hardcoded configuration is used only after it is switched on.
     */
    public static boolean useHardcodedPayPalConfiguration(Context context) {
        return getPreferences(context).getBoolean("paypal_use_hardcoded_configuration", false);
    }

    public static boolean useTokenizationKey(Context context) {
        return getPreferences(context).getBoolean("tokenization_key", false);
    }

    public static String getEnvironmentTokenizationKey(Context context) {
        return getPreferences(context).getString("environment_tokenization_key", "sandbox_placeholder_tokenization_key");
    }

    /**
     * Returns null when no customer id was saved, so callers must handle a missing id.
     */
    public static String getCustomerId(Context context) {
        return getPreferences(context).getString("customer", null);
    }

    /**
     * Returns null when no merchant account was saved.
     */
    public static String getMerchantAccountId(Context context) {
        return getPreferences(context).getString("merchant_account", null);
    }
}
