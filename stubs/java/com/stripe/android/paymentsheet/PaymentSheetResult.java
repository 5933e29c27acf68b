// Stand-in for Stripe's PaymentSheetResult (see PaymentSheet.java beside it).
package com.stripe.android.paymentsheet;

/**
 * Stripe's also has Canceled.
 */
public abstract class PaymentSheetResult {
    public static final class Completed extends PaymentSheetResult {
    }

    public static final class Failed extends PaymentSheetResult {
        public final Throwable error;

        public Failed(Throwable error) {
            this.error = error;
        }
    }
}
