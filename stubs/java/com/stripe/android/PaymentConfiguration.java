// Stand-in for Stripe's PaymentConfiguration (see PaymentSheet.java beside it for why Stripe is
// stood in): keeps the publishable key.
package com.stripe.android;

import android.content.Context;

public class PaymentConfiguration {
    public static String publishableKey;

    public static void init(Context context, String key) {
        // Stripe's init also persists it, read by getInstance.
        publishableKey = key;
    }
}
