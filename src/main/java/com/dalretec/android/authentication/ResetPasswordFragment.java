package com.dalretec.android.authentication;

import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.dalretec.android.R;
import com.dalretec.android.models.BaseResponse;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Forgot password: asks the server to mail a reset link to the given email. The link opens the
 * app, where CommonHeadlessFragments verifies it and ForgetSetNewPassword sets the new password.
 */
public class ResetPasswordFragment extends NetworkFragment {
    public static final int CODE_RESET_MAIL_SENT = 660;
    public EditText emailInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_reset_password, container, false);
        initializeProgressBar(v);
        emailInput = v.findViewById(R.id.edit_reset_email);
        v.findViewById(R.id.btn_reset_password).setOnClickListener(view -> {
            String email = emailInput.getText().toString().trim();
            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                emailInput.setError(getString(R.string.not_valid_mail));
                return;
            }
            JSONObject json = new JSONObject();
            try {
                json.put("email", email.toLowerCase());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            getServerData(1, "api/v2.0/forgetPassword", json, new HashMap<>(), BaseResponse.class,
                    new ResponseListener<>(), new ErrorListener());
        });
        return v;
    }

    @Override
    public void processResponse(BaseResponse response) {
        Toast.makeText(mActivity, response.message, Toast.LENGTH_SHORT).show();
        if (response.code == CODE_RESET_MAIL_SENT) {
            getParentFragmentManager().popBackStack();
        }
    }
}
