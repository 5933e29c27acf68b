// Stand-in for the SabPaisa payment SDK's entry point (not served here). No payment screen or
// server is reached: startPayment answers the listener at once with a failed payment (unpaid).
// Test hook: a test may set testTxId; the next startPayment then answers "SUCCESS" with that
// SabPaisa transaction id, once.
package in.sabpaisa.lib;

import android.app.Activity;

import java.util.Map;

public class SabPaisa {
    public static String testTxId;

    public static void startPayment(Activity activity, Map<String, String> params, SabPaisaPG listener) {
        String txId = testTxId;
        testTxId = null;
        listener.paymentResponse(txId == null ? new PaymentResponse("FAILED", null) : new PaymentResponse("SUCCESS", txId));
    }
}
