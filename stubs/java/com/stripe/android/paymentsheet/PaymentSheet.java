// Stand-in for Stripe's PaymentSheet. Maven Central serves com.stripe:stripe-android only in some
// versions: 16.10.2 (payments-core) has this API without Compose but its closure needs
// com.google.android.gms:play-services-wallet, which is not served; 18.1.0 and later also need it
// plus the Compose UI runtime. No payment screen or server is reached: presentWithPaymentIntent
// answers the callback at once with a failed payment (unpaid).
// Test hook: a test may set testCompleted = true; the next presentWithPaymentIntent then answers
// Completed, once.
package com.stripe.android.paymentsheet;

import androidx.fragment.app.Fragment;

public class PaymentSheet {
    public static boolean testCompleted;
    private final PaymentSheetResultCallback callback;

    /**
     * The fragment is ignored; Stripe's constructor registers an activity-result launcher on it,
     * so it must be built before the fragment is started.
     */
    public PaymentSheet(Fragment fragment, PaymentSheetResultCallback callback) {
        this.callback = callback;
    }

    /**
     * The client secret and configuration are ignored.
     */
    public void presentWithPaymentIntent(String paymentIntentClientSecret, Configuration configuration) {
        boolean completed = testCompleted;
        testCompleted = false;
        callback.onPaymentSheetResult(completed ? new PaymentSheetResult.Completed()
                : new PaymentSheetResult.Failed(new IllegalStateException("payment service unavailable")));
    }

    public static class CustomerConfiguration {
        public final String id;
        public final String ephemeralKeySecret;

        public CustomerConfiguration(String id, String ephemeralKeySecret) {
            this.id = id;
            this.ephemeralKeySecret = ephemeralKeySecret;
        }
    }

    public static class Configuration {
        public final String merchantDisplayName;
        public final CustomerConfiguration customer;

        public Configuration(String merchantDisplayName, CustomerConfiguration customer) {
            this.merchantDisplayName = merchantDisplayName;
            this.customer = customer;
        }
    }
}
