// Stand-in for the Instamojo payment SDK's Instamojo (not served here). No payment screen or server
// is reached: initiatePayment answers at once that the payment could not be started (unpaid).
// Test hook: a test may set testPaymentId; the next initiatePayment then completes as paid with
// that payment id, once.
package com.instamojo.android;

import android.app.Activity;
import android.content.Context;

public class Instamojo {
    public static String testPaymentId;
    private static final Instamojo INSTANCE = new Instamojo();

    public enum Environment { TEST, PRODUCTION }

    public interface InstamojoPaymentCallback {
        void onInstamojoPaymentComplete(String orderID, String transactionID, String paymentID, String paymentStatus);
        void onPaymentCancelled();
        void onInitiatePaymentFailure(String errorMessage);
    }

    public static Instamojo getInstance() {
        return INSTANCE;
    }

    /**
     * Ignored; the SDK's initialize sets the test or production environment payments use.
     */
    public void initialize(Context context, Environment environment) {
    }

    public void initiatePayment(Activity activity, String orderID, InstamojoPaymentCallback callback) {
        String paymentId = testPaymentId;
        testPaymentId = null;
        if (paymentId == null) {
            callback.onInitiatePaymentFailure("payment service unavailable");
        } else {
            callback.onInstamojoPaymentComplete(orderID, orderID, paymentId, "Credit");
        }
    }
}
