/*
 * Last step of password recovery: the user enters a new password twice and
 * setNewPasswordOfUserOnSever posts it to the reset endpoint, keyed by the email or mobile passed
 * in the fragment arguments. On the update-success code the stored session is cleared and the user
 * is sent to sign in, either by swapping in a SignInFragment when hosted by LoginActivity or by
 * starting LoginActivity and finishing the current activity. Any other non-error code only shows
 * the server message.
 */
package com.dalretec.android.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.google.android.material.textfield.TextInputEditText;
import com.dalretec.android.LoginActivity;
import com.dalretec.android.R;
import com.dalretec.android.models.BaseResponse;
import com.dalretec.android.prefs.RabbitGlobalPreference;
import com.dalretec.android.utils.RabbitErrorCodes;
import com.dalretec.android.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetSetNewPassword extends NetworkFragment {

    public TextInputEditText newPasswordInput;
    public TextInputEditText confirmPasswordInput;
    public Button updateButton;

    /**
     * Read from the arguments in onCreateView; setNewPasswordOfUserOnSever treats it as an email
     * when it contains '@' and as a mobile number otherwise.
     */
    public String emailOrPhone;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.forgetpassword_setnewpassword, container, false);
        initializeProgressBar(rootView);

        newPasswordInput = rootView.findViewById(R.id.edit_newPassword_fset);
        confirmPasswordInput = rootView.findViewById(R.id.edit_newConfPassword_fset);
        updateButton = rootView.findViewById(R.id.btn_UpdatePass_fset);



        // getArguments() must be non-null here, so the fragment has to be created with a Bundle
        // carrying this key.
        emailOrPhone = getArguments().getString("ResetPasswordOnPhoneOrEmail5");

        updateButton.setOnClickListener(view -> {
            // Single & evaluates both validators, so each field shows its own error even when the
            // first fails; the request is sent only when both pass.
            if (Utils.validateNewPassWord(newPasswordInput, 8, 50)
                  & Utils.validateNewConfPassWord(newPasswordInput, confirmPasswordInput, 8)) {
                setNewPasswordOfUserOnSever();
            }
        });

        return rootView;
    }//onCreateView

    @Override
    public void processResponse(BaseResponse response) {
        if(response.code==RabbitErrorCodes.ERROR_CODE_PASSWORD_UPDATED_SUCCESSFULLY){
            Toast.makeText(mActivity, response.message, Toast.LENGTH_SHORT).show();
            RabbitGlobalPreference.getInstance(mActivity).clearSession();
            // The replacement goes into fragment_area and is added to the back stack, so Back
            // returns to this screen rather than leaving the activity.
            if (ForgetSetNewPassword.this.mActivity instanceof LoginActivity) {

                final SignInFragment mSignInFragment = new SignInFragment();

                FragmentTransaction mFragmentTransaction = ((FragmentActivity) ForgetSetNewPassword.this.mActivity).getSupportFragmentManager().beginTransaction();
                mFragmentTransaction.replace(R.id.fragment_area, mSignInFragment );
                mFragmentTransaction.addToBackStack(null);
                mFragmentTransaction.commit();

            } else {

                startActivity(new Intent(mActivity, LoginActivity.class));
                mActivity.finish();
            }

        }else
        Toast.makeText(mActivity, response.message, Toast.LENGTH_SHORT).show();
    }//end of processResponse

    public void setNewPasswordOfUserOnSever() {
        JSONObject object = new JSONObject();
        try {
            object.put("newPassword", newPasswordInput.getText().toString().trim());
            object.put("confirmPassword", confirmPasswordInput.getText().toString().trim());
           if (emailOrPhone.contains("@")) object.put("email", emailOrPhone);
           else object.put("mobile", emailOrPhone);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The map starts empty, unlike the change-password request, and receives only the headers
        // getServerData adds.
        HashMap<String, String> headerMap = new HashMap<>();
        getServerData(Request.Method.POST, "api/v2.0/resetPassword",
                object, headerMap,
                BaseResponse.class, new ResponseListener(),
                new ErrorListener());
    }//setNewPasswordOfUserOnSever

}
