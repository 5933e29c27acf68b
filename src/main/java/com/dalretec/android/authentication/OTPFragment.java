/*
 * Reads phone and otp_type from the arguments, which must be present, and posts either the entered
 * code or a resend request through NetworkFragment.getServerData; processResponse then acts on the
 * reply. otp_type picks both endpoints at once: 1000, which is also the default when the key is
 * absent, uses the activation pair, and any other value, such as the 2000 that
 * ResetPasswordFragment passes, uses the password reset pair.
 */
package com.dalretec.android.authentication;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.android.volley.Request;
import com.dalretec.android.R;
import com.dalretec.android.models.BaseResponse;
import com.dalretec.android.utils.RabbitErrorCodes;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OTP entry for the "phone" argument. With otp_type 1000 the code activates the account and the
 * screen returns to the one before the "registration" back stack entry; otherwise the code
 * verifies a password reset and ForgetSetNewPassword follows. The code can be sent again.
 */
public class OTPFragment extends NetworkFragment {
    public static final int OTP_TYPE_ACTIVATION = 1000;
    public EditText otpInput;
    public String phone;
    public int otpType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_otp, container, false);
        initializeProgressBar(v);
        phone = getArguments().getString("phone");
        otpType = getArguments().getInt("otp_type", OTP_TYPE_ACTIVATION);
        otpInput = v.findViewById(R.id.edit_otp);
        v.findViewById(R.id.btn_verify_otp).setOnClickListener(view -> {
            // Only an empty or all-space code is refused locally; the server judges the rest.
            if (otpInput.getText().toString().trim().isEmpty()) {
                otpInput.setError(getString(R.string.warning_empty_field));
                return;
            }
            JSONObject json = new JSONObject();
            try {
                json.put("mobile", phone);
                json.put("otp", otpInput.getText().toString().trim());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            getServerData(Request.Method.POST, otpType == OTP_TYPE_ACTIVATION ? "api/v2.0/activateMobile" : "api/v2.0/verifyOTP", json, new HashMap<>(), BaseResponse.class,
                    new ResponseListener<>(), new ErrorListener());
        });
        v.findViewById(R.id.btn_resend_otp).setOnClickListener(view -> resendMobileVerificationOTP());
        return v;
    }

    /**
     * Also wired to the resend button; it sends only the mobile number, to the endpoint that
     * matches otpType.
     */
    @Override
    public void resendMobileVerificationOTP() {
        JSONObject json = new JSONObject();
        try {
            json.put("mobile", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getServerData(Request.Method.POST, otpType == OTP_TYPE_ACTIVATION ? "api/v2.0/sendActivationOTP" : "api/v2.0/forgetPassword", json, new HashMap<>(), BaseResponse.class,
                new ResponseListener<>(), new ErrorListener());
    }

    @Override
    public void processResponse(BaseResponse response) {
        // Every reply shows its message, whatever the code; codes other than the two below change
        // no screen.
        Toast.makeText(mActivity, response.message, Toast.LENGTH_SHORT).show();
        if (response.code == RabbitErrorCodes.ERROR_CODE_SUCCESSFULLY_ACTIVATED_THE_ACCOUNT_NUMBER) {
            // Pops every entry above and including the one named "registration", so the user lands
            // where registration began.
            getParentFragmentManager().popBackStack("registration", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else if (response.code == RabbitErrorCodes.ERROR_CODE_OTP_SUCCESSFULLY_VERIFIED) {
            Bundle bundle = new Bundle();
            // ForgetSetNewPassword reads the number under this key; it replaces this screen
            // without a back stack entry, so Back does not return to the OTP entry.
            bundle.putString("ResetPasswordOnPhoneOrEmail5", phone);
            ForgetSetNewPassword fragment = new ForgetSetNewPassword();
            fragment.setArguments(bundle);
            getParentFragmentManager().beginTransaction().replace(R.id.fragment_area, fragment).commit();
        }
    }
}
