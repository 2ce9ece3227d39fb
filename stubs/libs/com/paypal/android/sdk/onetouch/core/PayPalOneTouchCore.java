// Stand-in for PayPal One Touch's PayPalOneTouchCore (billing is not rebuilt): keeps the flag only;
// no PayPal app or service is ever used.
package com.paypal.android.sdk.onetouch.core;

import android.content.Context;

public class PayPalOneTouchCore {
    private static boolean sUseHardcodedConfig;

    public static void useHardcodedConfig(Context context, boolean useHardcodedConfig) {
        sUseHardcodedConfig = useHardcodedConfig;
    }
}
