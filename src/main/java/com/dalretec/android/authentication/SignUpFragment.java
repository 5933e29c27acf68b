/*
 * Handles the registration screen. It validates email, phone, password, password confirmation and
 * name through Utils, then POSTs the account data with device details. The register button is
 * enabled only while the terms checkbox is ticked. The sign-in link and the terms link each swap
 * the fragment in fragment_area and push it onto the back stack. processResponse goes on to OTP
 * activation after a successful registration. When the details already exist, it offers a dialog
 * that leads to sign-in or to password reset; any other code shows the server message.
 */
package com.dalretec.android.authentication;

import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalretec.android.R;
import com.dalretec.android.fragments.TermsAndConditionFragment;
import com.dalretec.android.models.BaseResponse;
import com.dalretec.android.utils.RabbitErrorCodes;
import com.dalretec.android.utils.Utils;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpFragment extends NetworkFragment {

    public static int maxPhoneLength = 10;
    public TextInputEditText editTextphone, editTextEmail, editTextPassword, editTextConfPassword, editTextName;
    public CheckBox termsCheckBox;
    public TextView signInLink, termsLink;

    public SignUpFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_sign_up, container, false);

        initializeProgressBar(v);

        editTextPassword = v.findViewById(R.id.edit_passwordsignup);
        editTextName = v.findViewById(R.id.edit_name_sign_up);
        // Declared as a final local because the checkbox and click listeners below capture it.
        final Button btnRegister = v.findViewById(R.id.btn_register_sign_up);
        editTextEmail = v.findViewById(R.id.edit_email_sign_up);
        editTextphone = v.findViewById(R.id.edit_phone_sign_up);
        editTextConfPassword = v.findViewById(R.id.edit_newConfPasswordregister);

        signInLink = v.findViewById(R.id.textView_sign_up);

        termsCheckBox = v.findViewById(R.id.checkBox_term_and_condition);

        termsLink = v.findViewById(R.id.textView_term);

        //Text view Sign In
        SpannableString signInMsg = new SpannableString(getResources().getString(R.string.havea_an_account));
        ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(R.color.colorPrimaryDark));
        // Colours characters 25 to 30 of havea_an_account (end index 31 exclusive). The string
        // must be at least 31 characters long, or setSpan throws.
        signInMsg.setSpan(fcs, 25, 31, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        signInLink.setText(signInMsg);

        //Text view Term & Conditional Messages
        SpannableString termLinkMsg = new SpannableString(getResources().getString(R.string.accept_terms));
        ForegroundColorSpan fcsTerm = new ForegroundColorSpan(getResources().getColor(R.color.colorPrimaryDark));
        // Colours characters 9 to 28 of accept_terms (end index 29 exclusive). The string must be
        // at least 29 characters long.
        termLinkMsg.setSpan(fcsTerm, 9, 29, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsLink.setText(termLinkMsg);

        //************Action on  TextView Sign In******************
        signInLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SignInFragment signInFragment = new SignInFragment();

                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_area, signInFragment);
                // Goes back to sign-in as a new transaction on the back stack, not by popping it.
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        //************Action on  TextView Accept Term******************
        termsLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TermsAndConditionFragment termsFragment = new TermsAndConditionFragment();

                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_area, termsFragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        //************CheckBox Active or Deactive Button REGISTER******************
        termsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ties the button state to the checkbox, so unticking it turns the button off
                // again.
                btnRegister.setEnabled(isChecked);
            }
        });
        //Handle the phone number
        editTextphone.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Only shows an error once the text is longer than 10 characters, for example when
                // an 11th digit is typed. Returning false lets the field still take the key, so
                // the input is not cut off.
                if (editTextphone.getText().toString().length() > 10) {
                    editTextphone.setError("Maximum limit of characters reached!");
                }
                return false;
            }
        });

        //************Action on  Button Register******************
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Non-short-circuit ORs so every field shows its own error
                boolean hasError = false || !Utils.validateUserEmail(editTextEmail,
                        150)
                        | !Utils.validateUserPhone(editTextphone)
                        | !Utils.validateNewPassWord(editTextPassword,
                        8,
                        50)
                        | !Utils.validateNewConfPassWord(editTextPassword,
                        editTextConfPassword,
                        8)
                        | !Utils.validateUsername(editTextName, 50);
                // Any failing validator stops the submit before the JSON body is built.
                if (hasError){
                    return;
                }


                JSONObject json = new JSONObject();
                try {
                    // Only the email is lowercased, with Locale.ROOT so the device language does
                    // not matter; the other fields go in as typed.
                    json.put("email", editTextEmail.getText().toString().toLowerCase(Locale.ROOT));
                    json.put("mobile", editTextphone.getText());
                    json.put("device_model", Build.MODEL);
                    json.put("os", "android");
                    json.put("os_version", Build.VERSION.RELEASE);
                    // Device model, OS version, ANDROID_ID and a country value from Utils are sent
                    // with the account fields.
                    json.put("device_id", Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID));
                    json.put("country", Utils.getCountryCodeOrName(mActivity));
                    json.put("password", editTextPassword.getText());
                    json.put("name", editTextName.getText());

                } catch (JSONException e) {
                    // On a JSONException the request is still sent with the fields put so far.
                    e.printStackTrace();
                }

                // 1 = POST
                getServerData(Request.Method.POST,
                        "api/v2.0/registration",
                        json,
                        new HashMap<>(), BaseResponse.class,
                        new ResponseListener<>(),
                        new ErrorListener());
            }
        });

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void processResponse(BaseResponse response) {
        int code = response.code;
        // Registration counts as done even when the server could not send the email, so both codes
        // lead to the OTP step.
        if (code == RabbitErrorCodes.ERROR_CODE_REGISTRATION_SUCCESS_BUT_EMAIL_SEND_FAILED || code == RabbitErrorCodes.ERROR_CODE_REGISTRATION_SUCCESSFUL ) {

            Toast.makeText(mActivity, response.message, Toast.LENGTH_SHORT).show();

            // Record the registration country as a user property
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(mActivity);
            // The analytics country comes from the device's default locale, not from the country
            // value sent in the request.
            firebaseAnalytics.setUserProperty("country_user_registered",
                    Locale.getDefault().getCountry());

            // Log the sign-up event
            Bundle bundle = new Bundle();
            // Each successful registration logs one SIGN_UP event carrying value 1.
            bundle.putInt("value", 1);
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle);

            Fragment fragment = new OTPFragment();

            Bundle otpArguments = new Bundle();
            // The phone is trimmed here, so the OTP screen gets the number without surrounding
            // spaces.
            otpArguments.putString("phone", editTextphone.getText().toString().trim());
            otpArguments.putInt("otp_type", OTPFragment.OTP_TYPE_ACTIVATION);

            fragment.setArguments(otpArguments);

            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_area, fragment);
            // Uses the same back-stack name as the OTP step reached from sign-in.
            transaction.addToBackStack("registration");
            transaction.commit();
        } else if (code == RabbitErrorCodes.ERROR_CODE_USER_DETAILS_ALREADY_REGISTERED) {
            // The first callback opens sign-in and the second opens reset password, with the
            // sign-in and reset-password labels passed last. Each pushes its fragment onto the
            // back stack.
            Utils.showDialog(mActivity,
                    response.message,
                    (dialog, which) -> {
                        SignInFragment signInFragment = new SignInFragment();

                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.fragment_area, signInFragment);
                        transaction.addToBackStack(null);
                        transaction.commit();
                    },
                    (dialog, which) -> {
                        ResetPasswordFragment resetPasswordFragment = new ResetPasswordFragment();

                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.fragment_area, resetPasswordFragment);
                        transaction.addToBackStack(null);
                        transaction.commit();
                    },
                    getString(R.string.singin_start),
                    getString(R.string.str_reset_password));
        } else {
            // Any other code only shows the server message.
            Toast.makeText(mActivity, response.message, Toast.LENGTH_SHORT).show();
        }
    }

}
