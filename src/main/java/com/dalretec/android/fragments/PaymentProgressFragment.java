/*
 * Shows a waiting screen after a payment. After a countdown it asks the server to confirm the
 * current order, then checks whether the user is now subscribed. The countdown is a Handler
 * runnable posted in onCreate; it reposts itself every second, updates progressText, and calls
 * confirmPayment on reaching zero. onDestroy removes any pending post. processResponse chains the
 * two requests: a 1304 reply triggers the validity check, and a 1601 reply stores the subscription
 * and finishes the host activity with that data as its result.
 */
package com.dalretec.android.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.preference.PreferenceManager;

import com.android.volley.Request;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalretec.android.MoreOptionsActivity;
import com.dalretec.android.R;
import com.dalretec.android.authentication.NetworkFragment;
import com.dalretec.android.models.BaseResponse;
import com.dalretec.android.models.UpdateOrderResponse;
import com.dalretec.android.models.UserValidResponse;
import com.dalretec.android.prefs.RabbitGlobalPreference;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentProgressFragment extends NetworkFragment {

    public Handler handler = new Handler();
    public CountdownRunnable countdownTask;
    public SharedPreferences sharedPreferences;
    public RabbitGlobalPreference preference;
    public AppCompatTextView progressText = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
        preference = RabbitGlobalPreference.getInstance(mActivity);
        countdownTask = new CountdownRunnable(this);
        handler.post(countdownTask);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_payment_progress_fragment, container, false);
        progressText = view.findViewById(R.id.progress_text);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The countdown stops on every Android version (removeCallbacks exists on all of them)
        handler.removeCallbacks(countdownTask);
    }

    public static class CountdownRunnable implements Runnable {
        /**
         * Held weakly so that a pending post does not, by itself, keep the fragment reachable.
         */
        public WeakReference<PaymentProgressFragment> fragmentRef;
        /**
         * Example: the first run shows 44 and the next forty-four runs count down to 0, one second
         * apart. The run after that, about 45 seconds after the first, calls confirmPayment.
         */
        public int remainingSeconds = 45;

        public CountdownRunnable(PaymentProgressFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void run() {
            if (remainingSeconds <= 0) {
                // No repost happens on this path, so once the confirmation is sent the countdown
                // stops for good.
                confirmPayment(fragmentRef.get());
            } else {
                remainingSeconds--;
                fragmentRef.get().progressText.setText(String.format("Please wait till we confirm your payment...\n %d", remainingSeconds));
                fragmentRef.get().handler.postDelayed(fragmentRef.get().countdownTask, 1000);
            }
        }
    }

    /**
     * Static so the countdown runnable can call it with its fragment. It reads the order ID stored
     * under "current_order", or an empty string when none is stored, plus the user ID, and posts
     * both with the access token header. The reply is parsed as UpdateOrderResponse.
     */
    public static void confirmPayment(PaymentProgressFragment fragment) {
        JSONObject obj = new JSONObject();
        try {
            // Any exception while filling the body is only printed, so the request can go out with
            // fewer fields.
            obj.put("orderId", fragment.sharedPreferences.getString("current_order", ""));
            obj.put("userId", fragment.preference.getUserId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        HashMap<String, String> headers = new HashMap<>();
        headers.put("accesstoken", fragment.preference.getAccessTokem());
        fragment.getServerData(Request.Method.POST, "api/v2.0/confirmOrder", obj, headers, UpdateOrderResponse.class, fragment.new ResponseListener<UpdateOrderResponse>(), fragment.new ErrorListener());
    }

    @Override
    public void processResponse(BaseResponse baseResponse) {
        switch (baseResponse.code) {
            case 1304:

                //check valid responnse
                UpdateOrderResponse.UpdatedOrder updatedOrder = ((UpdateOrderResponse) baseResponse).order;
                // Logs a checkout_completed analytics event keyed by the confirmed package ID,
                // then asks whether the user is now valid.
                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.ITEM_ID, updatedOrder.package_id + "");
                FirebaseAnalytics.getInstance(mActivity).logEvent("checkout_completed", params);
                String userId = preference.getUserId();
                JSONObject jsonRequestData = new JSONObject();
                try {
                    jsonRequestData.put("userId", userId);
                    HashMap<String, String> rabbitParams = new HashMap<>();
                    rabbitParams.put("accesstoken", RabbitGlobalPreference.getInstance(mActivity).getAccessTokem());
                    getServerData(Request.Method.POST,
                            "api/v2.0/isValid", jsonRequestData,
                            rabbitParams, UserValidResponse.class, new ResponseListener<UserValidResponse>(), new ErrorListener());
                } catch (JSONException ignored){
                    ignored.printStackTrace();
                }
                break;

            case 1601:
                UserValidResponse validResponse = ((UserValidResponse) baseResponse);
                // A 1601 reply without validity data does nothing, and the screen stays on its
                // last countdown text.
                if (validResponse.userValidData != null) {
                    Toast.makeText(mActivity.getApplicationContext(), "Thank you for subscribing Rabbit Movies", Toast.LENGTH_LONG).show();
                    UserValidResponse.UserValidData userValidData = validResponse.userValidData;
                    String userType = userValidData.userType;
                    long endDate = userValidData.endDate;
                    // Stores the type, the end date and the current time in milliseconds as the
                    // last fetch time. It then returns the data under "data", which
                    // MoreOptionFragment reads when the result comes back with RESULT_OK.
                    mRabbitPreference.setSubscriptionType(userType);
                    mRabbitPreference.setSubscriptionEndDate(endDate);
                    mRabbitPreference.setLastSusbcriptionFetched(System.currentTimeMillis());
                    Intent intent = new Intent();
                    intent.putExtra("data", validResponse.userValidData);
                    mActivity.setResult(Activity.RESULT_OK, intent);
                    mActivity.finish();
                }
                break;

            // Any other code shows the server message, pops this screen off the back stack of the
            // host (which must be a MoreOptionsActivity), and opens a support dialog.
            default:
                Toast.makeText(mActivity, baseResponse.message, Toast.LENGTH_SHORT).show();
                ((MoreOptionsActivity)mActivity).getSupportFragmentManager().popBackStackImmediate();
                (new MoreOptionsActivity.SubscriptionResponseDialog(mActivity,"If the subscription is not active, but if your payment got deducted please create a support ticket(Raise a Ticket)")).show();
                break;
        }
    }
}
