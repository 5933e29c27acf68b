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
 * Reports a failed request to the payment listener and closes the activity, but only when the
 * error has a response body.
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
            // An error with no response body (for example, no connection) reports nothing and
            // leaves the activity open.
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
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
