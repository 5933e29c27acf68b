/*
 * A fragment with no view that acts on the arguments it is given. Those arguments can hold an
 * email-activation code, a forgot-password code or a share resource id, plus an encrypted "key"
 * that Des decrypts into the email. onActivityCreated sends at most one request, choosing by that
 * priority order. processResponse then acts on the result code: it offers to resend the email,
 * opens PlaceHolderActivity, starts the player, or shows a toast and removes the fragment.
 */
package com.dalretec.android.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Patterns;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.dalretec.android.LandscapePlayerActivity;
import com.dalretec.android.PlaceHolderActivity;
import com.dalretec.android.R;
import com.dalretec.android.authentication.NetworkFragment;
import com.dalretec.android.models.BaseResponse;
import com.dalretec.android.models.ShareResourceData;
import com.dalretec.android.utils.Des;
import com.dalretec.android.utils.Utils;

import java.text.MessageFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonHeadlessFragments extends NetworkFragment {

  public String emailActivationCode, forgetPasswordCode, email, shareResourceId;
  public Handler handler = new Handler();

  public static void removeFragmentDelayed(CommonHeadlessFragments fragment) {
    fragment.removeFragment();
  }

  /**
   * Removal goes through the host's support fragment manager, so mActivity must be a
   * FragmentActivity.
   */
  public final void removeFragment() {
    FragmentTransaction transaction = ((FragmentActivity) mActivity).getSupportFragmentManager().beginTransaction();
    transaction.remove(this);
    transaction.commit();
  }

  @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    Bundle bundle = getArguments();
    if (bundle != null) {
      emailActivationCode = bundle.getString("emailactivationCode", null);
      forgetPasswordCode = bundle.getString("forgetpasswordcode", null);
      shareResourceId = bundle.getString("shareResourceId", null);
      String encryptedString = bundle.getString("key", null);
      // The email is decrypted whichever code is present. It is used to check the address and as
      // the body of any resend.
      email = Des.decryptABase64(encryptedString, mActivity);
      // Only the first non-null of the three values is handled. For example, if both an activation
      // code and a forgot-password code are present, only activation runs.
      if (emailActivationCode != null) {
        if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
          getServerData(0, "api/v2.0/activateEmail?code=" + emailActivationCode, null, new HashMap<>(), BaseResponse.class, new ResponseListener<>(),
              new ErrorListener());
        } else {
          // If the email fails the pattern, no request is sent and the fragment removes itself
          // after 3000 ms.
          handler.postDelayed(new Runnable() {
            @Override public void run() {
              removeFragmentDelayed(CommonHeadlessFragments.this);
            }
          }, 3000);
        }
      } else if (forgetPasswordCode != null) {
        if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
          getServerData(0, MessageFormat.format("api/v2.0/verifyForgetPasswordEmail?resetcode={0}&email={1}", forgetPasswordCode, email), null,
              new HashMap<>(), BaseResponse.class, new ResponseListener<>(), new ErrorListener());
        } else {
          handler.postDelayed(new Runnable() {
            @Override public void run() {
              removeFragmentDelayed(CommonHeadlessFragments.this);
            }
          }, 3000);
        }
      } else if (shareResourceId != null) {
        // The share path does not check the email.
        getServerData(0, MessageFormat.format("api/v2.0/getShareResourceDetails?id={0}&s={1}", shareResourceId, "android"), null, new HashMap<>(),
            ShareResourceData.class, new ResponseListener<>(), new ErrorListener());
      }
    }
  }

  /**
   * Left empty so that this view-less fragment never shows a progress indicator.
   */
  @Override public void showProgress() {

  }

  @Override public void processResponse(BaseResponse response) {
    int code = response.code;
    // For codes 301 and 662, a dialog shows the server message. "Resend Email" posts the email to
    // sendActivationLink or forgetPassword, depending on which code was present, and that
    // request's response comes back through this same method. The fragment stays attached here.
    if (code == 301 || code == 662) {
      Utils.showDialog(mActivity, response.message, (dialog, which) -> {
        if (emailActivationCode != null) {
          JSONObject jsonObject = new JSONObject();
          try {
            jsonObject.put("email", email);
          } catch (JSONException e) {
            e.printStackTrace();
          }
          getServerData(1, "api/v2.0/sendActivationLink", jsonObject, new HashMap<>(), BaseResponse.class, new ResponseListener<>(),
              new ErrorListener());
        } else {
          if (forgetPasswordCode != null) {
            JSONObject jsonObject = new JSONObject();
            try {
              jsonObject.put("email", email);
            } catch (JSONException e) {
              e.printStackTrace();
            }
            getServerData(1, "api/v2.0/forgetPassword", jsonObject, new HashMap<>(), BaseResponse.class, new ResponseListener<>(),
                new ErrorListener());
          }
        }
      }, (dialog, which) -> dialog.dismiss(), "Resend Email", getString(R.string.cancel_txt));
    } else if (code == 661) {
      // For code 661, the fragment removes itself and then starts PlaceHolderActivity with the
      // email from the activity, using request code 50002, so the result goes to the activity.
      removeFragment();
      Intent intent = new Intent(mActivity, PlaceHolderActivity.class);
      Bundle bundle = new Bundle();
      bundle.putString("email", email);
      intent.putExtras(bundle);
      mActivity.startActivityForResult(intent, 50002);
    } else if (code == 7000) {
      // This cast holds only for the share request, which is parsed as ShareResourceData. The
      // fragment is not removed after the player starts.
      ShareResourceData resourceData = (ShareResourceData) response;
      Intent intent = new Intent(mActivity, LandscapePlayerActivity.class);
      intent.putExtra("uri", resourceData.sharevideoUrl);
      intent.putExtra("isEncrypted", false);
      intent.putExtra("defaultlanguage", "en");
      startActivity(intent);
    } else {
      // Any other code shows the server message and removes the fragment.
      Toast.makeText(mActivity, response.message, Toast.LENGTH_LONG).show();
      removeFragment();
    }
  }
}
