package app.payment.listeners;

import android.text.TextUtils;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selbevo.sdk.SelbevoApiCall;
import com.selbevo.sdk.SelbevoPaymentActivity;
import com.selbevo.sdk.PaymentMessage;
import com.selbevo.sdk.helper.SelbevoHelper;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports a failed request to the payment listener and closes the activity.
 */
public class ErrorResponseListener implements Response.ErrorListener {

    public final SelbevoPaymentActivity activity;
    public ErrorResponseListener(SelbevoPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.e.setVisibility(View.INVISIBLE);
        activity.f.setVisibility(View.GONE);
        try {
            // An error with no response body (for example, no connection) is reported as no network.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                String jsonError = new String(error.networkResponse.data, StandardCharsets.UTF_8);
                if (!TextUtils.isEmpty(jsonError)) {
                    // This overwrites the shared static message, so a later error with an empty
                    // body reports this same text.
                    SelbevoHelper.MESSAGE_SERVER_ISSUE = new JSONObject(jsonError).getString("message");
                    PaymentMessage paymentMessage = new PaymentMessage(SelbevoHelper.MESSAGE_SERVER_ISSUE,"0",null);
                    SelbevoApiCall.selbevoResponseListener.onPaymentError(paymentMessage);
                    activity.finish();
                } else {
                    PaymentMessage paymentMessage = new PaymentMessage(SelbevoHelper.MESSAGE_SERVER_ISSUE,"0",null);
                    SelbevoApiCall.selbevoResponseListener.onPaymentError(paymentMessage);
                    activity.finish();
                }
            } else {
                SelbevoApiCall.selbevoResponseListener.onPaymentError(new PaymentMessage(SelbevoHelper.MESSAGE_NETWORK_NOT_AVAILABLE,"0",null));
                activity.finish();
            }
        } catch (JSONException e) {
            // A body that is not JSON or has no message (an HTML error page) is a server issue
            e.printStackTrace();
            SelbevoApiCall.selbevoResponseListener.onPaymentError(new PaymentMessage(SelbevoHelper.MESSAGE_SERVER_ISSUE,"0",null));
            activity.finish();
        }
    }
}
