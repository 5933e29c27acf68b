/*
 * One field takes either an email or a mobile number; the presence of "@" decides which check
 * applies and which JSON key carries the value to the forgetPassword endpoint. processResponse
 * routes on the reply code: the email case returns to the previous screen, and the mobile case
 * opens OTPFragment in its reset mode.
 */
package com.dalretec.android.authentication;

import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.dalretec.android.R;
import com.dalretec.android.models.BaseResponse;
import com.dalretec.android.utils.RabbitErrorCodes;
import com.dalretec.android.utils.Utils;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Forgot password for an email or a mobile number. For an email the server mails a reset link,
 * which opens the app, where CommonHeadlessFragments verifies it and ForgetSetNewPassword sets the
 * new password; for a mobile number it sends an OTP, entered in OTPFragment.
 */
public class ResetPasswordFragment extends NetworkFragment {
    public EditText emailInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_reset_password, container, false);
        initializeProgressBar(v);
        emailInput = v.findViewById(R.id.edit_reset_email);
        v.findViewById(R.id.btn_reset_password).setOnClickListener(view -> {
            String input = emailInput.getText().toString().trim();
            boolean isEmail = input.contains("@");
            if (isEmail ? !Patterns.EMAIL_ADDRESS.matcher(input).matches() : !Utils.MOBILE_NUMBER.matcher(input).matches()) {
                emailInput.setError(getString(isEmail ? R.string.not_valid_mail : R.string.not_valid_phone));
                return;
            }
            JSONObject json = new JSONObject();
            try {
                // Lower-casing changes only the letters of an email; a number's digits pass
                // unchanged.
                json.put(isEmail ? "email" : "mobile", input.toLowerCase(Locale.ROOT));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            getServerData(Request.Method.POST, "api/v2.0/forgetPassword", json, new HashMap<>(), BaseResponse.class,
                    new ResponseListener<>(), new ErrorListener());
        });
        return v;
    }

    @Override
    public void processResponse(BaseResponse response) {
        Toast.makeText(mActivity, response.message, Toast.LENGTH_SHORT).show();
        if (response.code == RabbitErrorCodes.ERROR_CODE_FORGET_PWD_REQUEST_SUCCESSFUL_USING_EMAIL) {
            getParentFragmentManager().popBackStack();
        } else if (response.code == RabbitErrorCodes.ERROR_CODE_FORGET_PWD_REQUEST_SUCCESSFUL_USING_MOBILE) {
            Bundle bundle = new Bundle();
            // The number is taken from the field when the reply arrives, trimmed as it was when
            // sent.
            bundle.putString("phone", emailInput.getText().toString().trim());
            // 2000 differs from OTPFragment.OTP_TYPE_ACTIVATION, so OTPFragment uses its reset
            // endpoints.
            bundle.putInt("otp_type", 2000);
            OTPFragment fragment = new OTPFragment();
            fragment.setArguments(bundle);
            // Added to the back stack, so Back from the OTP entry returns here.
            getParentFragmentManager().beginTransaction().replace(R.id.fragment_area, fragment).addToBackStack(null).commit();
        }
    }
}
