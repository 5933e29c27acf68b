// Stand-in for the Cashfree payment gateway SDK's CFPaymentService (not served here). No payment
// screen or server is reached: doPayment hands the activity, at once, the result its payment screen
// would return for an unpaid order (request code REQ_CODE, txStatus "FAILED").
// Test hook: a test may set testResult to the extras of a paid answer (e.g. txStatus "SUCCESS");
// the next doPayment returns those instead, once.
package com.cashfree.pg;

import android.app.Activity;
import android.content.Intent;

import java.lang.reflect.Method;
import java.util.Map;

public class CFPaymentService {
    public static final int REQ_CODE = 9919;
    public static Map<String, String> testResult;
    private static final CFPaymentService INSTANCE = new CFPaymentService();

    public static CFPaymentService getCFPaymentServiceInstance() {
        return INSTANCE;
    }

    /**
     * Does nothing, whereas the Cashfree SDK applies this orientation to its payment screen.
     */
    public void setOrientation(int orientation) {
    }

    /**
     * Ignores token and stage, which the Cashfree SDK uses to reach its test or production server.
     */
    public void doPayment(Activity activity, Map<String, String> params, String token, String stage) {
        Intent data = new Intent();
        data.putExtra("orderId", params.get("orderId"));
        data.putExtra("orderAmount", params.get("orderAmount"));
        data.putExtra("txStatus", "FAILED");
        if (testResult != null) {
            for (Map.Entry<String, String> e : testResult.entrySet()) data.putExtra(e.getKey(), e.getValue());
            testResult = null;
        }
        try {
            // onActivityResult is protected: this is how the result of the SDK's own screen arrives.
            Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            onResult.setAccessible(true);
            onResult.invoke(activity, REQ_CODE, Activity.RESULT_OK, data);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
