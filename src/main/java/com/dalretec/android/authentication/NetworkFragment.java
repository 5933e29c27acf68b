/*
 * Base fragment that sends JSON requests through a shared Volley queue and routes the replies.
 * Subclasses bind a progress bar with initializeProgressBar, then call getServerData, which shows
 * the bar, adds common headers and queues a GsonRequest wired to this fragment's ResponseListener
 * and ErrorListener. Both listeners stop early once the fragment is detached or the activity is
 * finishing. ResponseListener handles replies flagged isError by their code with dialogs and
 * passes non-error replies to the subclass's processResponse; ErrorListener turns transport
 * failures into a Snackbar message.
 */
package com.dalretec.android.authentication;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.dalretec.android.LoginActivity;
import com.dalretec.android.R;
import com.dalretec.android.http.VolleyQueue;
import com.dalretec.android.http.request.GsonRequest;
import com.dalretec.android.models.BaseResponse;
import com.dalretec.android.prefs.RabbitGlobalPreference;
import com.dalretec.android.utils.Utils;

import java.util.Map;

import org.json.JSONObject;

public abstract class NetworkFragment extends Fragment {
    /**
     * Abstract base fragment class for all fragments which do network call
     * This class is responsible for network call.
     */
    public static String TAG = NetworkFragment.class.getSimpleName();
    /**
     * Set in onAttach and used by both listeners, getServerData and the preference lookups; it
     * stays null until the fragment is first attached.
     */
    public Activity mActivity = null;


    /**
     * Null until initializeProgressBar finds progressBarLarge in the inflated view; showProgress
     * and hideProgress do nothing while it is null.
     */
    public ProgressBar progressBar = null;
    public final class ErrorListener implements Response.ErrorListener {

        public ErrorListener() {

        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            volleyError.printStackTrace();
            // A failure arriving after the user left the screen is dropped before any view or
            // resource access, leaving the progress bar as it was.
            if (isDetached() || mActivity.isFinishing()) {
                return;
            }

            hideProgress();

            // Starts as the internal-server-error text; the first matching error type in the chain
            // below replaces it, and any other VolleyError keeps this default.
            String text = getString(R.string.error_internal_server_error);
            if (volleyError instanceof NetworkError) {
                text = getString(R.string.no_internet);
            } else if (volleyError instanceof ServerError) {
                text = (getString(R.string.server_error));
                // For a ServerError the HTTP status is only logged; the user sees the generic
                // server message.
                Log.d(TAG, "Error code" + volleyError.networkResponse.statusCode);
            } else if (volleyError instanceof AuthFailureError) {
                text = getString(R.string.auth_failure);
            } else if (volleyError instanceof ParseError) {
                text = getString(R.string.parse_eror);
            } else if (volleyError instanceof NoConnectionError) {
                text = getString(R.string.no_internet);
            } else if (volleyError instanceof TimeoutError) {
                text = getString(R.string.connection_timeout);
            }

            // The Snackbar anchors to the activity's container view when one exists, otherwise to
            // this fragment's root view.
            View container = mActivity.findViewById(R.id.container);
            if (container == null) {
                container = getView();
            }

            if (!mActivity.isFinishing() && !isDetached()) {
                Snackbar snackbar = Snackbar.make(container, text, Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                snackbar.show();
            }
        }
    }

    public final class ResponseListener<T> implements Response.Listener<BaseResponse> {

        @Override
        public void onResponse(@NonNull BaseResponse response) {
            // Hidden before the null check, so the bar is cleared for every reply, including a
            // null one.
            hideProgress();

            if (response == null) {
                return;
            }

            if (response.isError) {

                if (isDetached() || mActivity.isFinishing()) {
                    return;
                }

                Log.d(TAG, "onResponse: " + "isError" + (response.isError) + " errorCode" + (response.code)+response.toString());
                // Code 1000 and codes without a case show nothing to the user; only 1000 is logged
                // as an error.
                switch (response.code) {
                    case 1000:
                        Log.e(TAG, "invalid request,no action needed,error for developer");
                        break;
                    case 1001:
                        Utils.showDialog(mActivity, getString(R.string.not_registered), (dialog, which) -> { });
                        break;
                    case 1002:
                        // Confirming this dialog clears the session and subscription details and
                        // restarts LoginActivity in a fresh task with
                        // KEY_NEEDS_START_HOME_ACTIVITY set to true.
                        Utils.showDialog(mActivity, getString(R.string.session_expired), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                RabbitGlobalPreference preference = RabbitGlobalPreference.getInstance(mActivity);
                                preference.clearSession();
                                preference.clearSubscriptionDetails();
                                Intent mIntent = new Intent(mActivity, LoginActivity.class);
                                mIntent.putExtra(SignInFragment.KEY_NEEDS_START_HOME_ACTIVITY, true);
                                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                mActivity.startActivity(mIntent);
                            }
                        });
                        break;

                    case 1004:

                                  // The positive button calls resendEmailVerificationLink, which
                                  // does nothing here unless a subclass overrides it; cancel just
                                  // dismisses.
                                  Utils.showDialog(mActivity, getString(R.string.email_not_verified),
                                     (dialog, which) -> resendEmailVerificationLink(), (dialog, which) -> dialog.dismiss(), getString(R.string.resend_email), getString(R.string.cancel_txt));

                        break;
                    case 1005:

                                  // Same pattern for mobile verification through
                                  // resendMobileVerificationOTP.
                                  Utils.showDialog(mActivity, getString(R.string.mobile_not_verfied),
                                     (dialog, which) -> resendMobileVerificationOTP(), (dialog, which) -> dialog.dismiss(), getString(R.string.resend_otp), getString(R.string.cancel_txt));
                        break;

                    case 1009:
                        // This code shows the server's own message instead of a fixed string.
                        Utils.showDialog(mActivity, response.message, (dialog, which) -> { });
                        break;

                    default:
                }
            } else {
                if (isDetached() || mActivity.isFinishing()) {
                    return;
                }
                processResponse(response);
            }
        }
    }

    public void resendEmailVerificationLink() {

    }

    public void resendMobileVerificationOTP() {

    }

    /**
     * Called by ResponseListener only for non-null replies whose isError flag is false, after the
     * progress bar is hidden and only while the fragment is attached.
     */
    public abstract void processResponse(BaseResponse response);

    public void getServerData(int requestType, String subUrl, JSONObject postDataJsonObject,
                                     @NonNull Map<String, String> headerMap,
                                     Class responseClass,
                                     Response.Listener mListener,
                                     Response.ErrorListener mErrorListener) {
        // Progress is shown first, and the catch below hides it again if building or queuing the
        // request throws, so a failed setup does not leave the spinner up.
        showProgress();
        try {
            // These headers are written into the caller's map, so it must be mutable; a caller's
            // own entries under the same keys are overwritten.
            headerMap.put("signature",Utils.SHA1(mActivity));
            headerMap.put("User-Agent","Rabbit;Mobile");
            headerMap.put("Accept-Encoding","gzip");
            Utils.getHost(mActivity);

            // The request reports to new ResponseListener and ErrorListener instances of this
            // fragment and carries postDataJsonObject.
            Request<BaseResponse> baseResponseGsonRequest = new GsonRequest(
                   requestType, Utils.getHost(mActivity) + subUrl, responseClass, headerMap, new ResponseListener<>(), new ErrorListener(), postDataJsonObject
            );
            // A 15000 ms timeout with 0 retries and backoff multiplier 1.0 means each request is
            // tried once and fails with a TimeoutError after about 15 seconds.
            baseResponseGsonRequest.setRetryPolicy(new DefaultRetryPolicy(15000,
                    0,
                    1.0F));
            VolleyQueue.getInstance(mActivity).addToRequestQueue(baseResponseGsonRequest);
        } catch (Exception e) {
            e.printStackTrace();
            hideProgress();
        }
    }
    public RabbitGlobalPreference mRabbitPreference;
    public void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    public void initializeProgressBar(View baseView) {
        progressBar = baseView.findViewById(R.id.progressBarLarge);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // onAttach runs before onCreate, so the preference lookup in onCreate sees this activity.
        mActivity = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRabbitPreference = RabbitGlobalPreference.getInstance(mActivity);
        // Retaining the instance keeps fields across configuration changes; onAttach refreshes
        // mActivity for the new activity.
        setRetainInstance(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

}
