package app.payment.listeners;

import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;

import com.android.volley.Response;
import com.selbevo.sdk.SelbevoApiCall;
import com.selbevo.sdk.SelbevoPaymentActivity;
import com.selbevo.sdk.PaymentMessage;
import com.selbevo.sdk.helper.SelbevoHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the token request's response. On a "true" status it keeps the order URL and opens it
 * with the token set as a cookie. Otherwise, or when a field is missing, it reports the error and
 * closes the activity without loading the page.
 */
public class TokenResponseListener implements Response.Listener {

    public final SelbevoPaymentActivity activity;

    public TokenResponseListener(SelbevoPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        JSONObject object = (JSONObject) response;
        Log.e("Response", object.toString());
        String token = "";
        // The time since a is logged, then a is reset to now. For example, a=1000 and b=1750 logs
        // 750 ms.
        activity.b = System.currentTimeMillis();
        Log.e(" final time ", " calculate time consuming : " + (activity.b - activity.a));
        activity.a = System.currentTimeMillis();

        try {
            // Status is compared as text, ignoring case, so "true" and "TRUE" both count.
            if (object.getString("status").equalsIgnoreCase("true")) {
                token = object.getString("_token");
                activity.g = object.getString("order_url");
            } else {
                String message = object.getString("message");
                PaymentMessage paymentMessage = new PaymentMessage(message,"0",null);
                SelbevoApiCall.selbevoResponseListener.onPaymentError(paymentMessage);
                activity.finish();
                return;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // A reply without its status, token, URL or message is reported as a server issue
            SelbevoApiCall.selbevoResponseListener.onPaymentError(new PaymentMessage(SelbevoHelper.MESSAGE_SERVER_ISSUE,"0",null));
            activity.finish();
            return;
        }
        activity.e.setVisibility(View.GONE);

        if (Uri.parse(activity.g) != null) {
            activity.d.getSettings().setJavaScriptEnabled(true);
            activity.d.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            activity.d.getSettings().setSupportMultipleWindows(true);
            activity.d.getSettings().setDomStorageEnabled(true);
            activity.d.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            String cookie = "_token=" + token;
            activity.e.setVisibility(View.GONE);
            // Hand the session token to the order page as a cookie
            CookieManager.getInstance().setCookie(activity.g, cookie);
            activity.d.setWebViewClient(activity.new i(null));
            activity.d.setWebChromeClient(new WebChromeClient());
            Log.e("Selbevo",activity.g);
            // This runs after the cookie and clients are set, so the first page request carries
            // the token cookie.
            activity.d.loadUrl(activity.g);

        }
    }
}
