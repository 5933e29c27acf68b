// Stand-in for the Selbevo payment SDK's SelbevoApiCall (not served here). No payment page or
// server is reached: sendJsonObject answers the activity's listener at once with a failed payment
// (unpaid).
// Test hook: a test may set testPaidTransaction; the next sendJsonObject then answers
// onPaymentSuccess with it, once.
package com.selbevo.sdk;

import android.app.Activity;

import com.selbevo.sdk.helper.SelbevoHelper;
import com.selbevo.sdk.helper.SelbevoResponseListener;
import com.selbevo.sdk.logonsquare.Transaction;

public class SelbevoApiCall {
    public static SelbevoResponseListener selbevoResponseListener;
    public static Transaction testPaidTransaction;

    public static class Builder {
        public Builder(Activity activity) {
            selbevoResponseListener = (SelbevoResponseListener) activity;
        }

        public void sendJsonObject(SelbevoTransaction transaction) {
            Transaction paid = testPaidTransaction;
            testPaidTransaction = null;
            if (paid == null) {
                selbevoResponseListener.onPaymentError(new PaymentMessage(SelbevoHelper.MESSAGE_FAILED, "0", null));
            } else {
                selbevoResponseListener.onPaymentSuccess(paid);
            }
        }
    }
}
