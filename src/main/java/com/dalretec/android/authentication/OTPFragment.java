package com.dalretec.android.authentication;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.dalretec.android.R;
import com.dalretec.android.models.BaseResponse;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activation by OTP: the code sent to the "phone" argument is entered and verified; it can be sent
 * again. A verified account returns to the screen before the "registration" back stack entry.
 */
public class OTPFragment extends NetworkFragment {
    public static final int CODE_OTP_VERIFIED = 106;
    public EditText otpInput;
    public String phone;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_otp, container, false);
        initializeProgressBar(v);
        phone = getArguments().getString("phone");
        otpInput = v.findViewById(R.id.edit_otp);
        v.findViewById(R.id.btn_verify_otp).setOnClickListener(view -> {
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
            getServerData(1, "api/v2.0/verifyOTP", json, new HashMap<>(), BaseResponse.class,
                    new ResponseListener<>(), new ErrorListener());
        });
        v.findViewById(R.id.btn_resend_otp).setOnClickListener(view -> resendMobileVerificationOTP());
        return v;
    }

    @Override
    public void resendMobileVerificationOTP() {
        JSONObject json = new JSONObject();
        try {
            json.put("mobile", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getServerData(1, "api/v2.0/sendActivationOTP", json, new HashMap<>(), BaseResponse.class,
                new ResponseListener<>(), new ErrorListener());
    }

    @Override
    public void processResponse(BaseResponse response) {
        Toast.makeText(mActivity, response.message, Toast.LENGTH_SHORT).show();
        if (response.code == CODE_OTP_VERIFIED) {
            getParentFragmentManager().popBackStack("registration", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }
}
