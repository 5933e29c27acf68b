/*
 * Handles the sign-in screen: it checks that the identifier is an email or a mobile number and
 * that the password is not empty, then POSTs a login JSON body through the inherited
 * getServerData. processResponse acts on the returned code. On success it stores the tokens, user
 * id and subscription data and closes the activity. On other codes it asks for the password again,
 * moves to OTP activation or shows the server message. isEmailLogin is shared between the click
 * handler and resendEmailVerificationLink, and decides which JSON key carries the identifier. The
 * two resend methods repeat the identifier check before they call the activation endpoints.
 */
package com.dalretec.android.authentication;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.google.android.material.textfield.TextInputEditText;
import com.dalretec.android.MainActivity;
import com.dalretec.android.R;
import com.dalretec.android.models.BaseResponse;
import com.dalretec.android.models.LoginResponse;
import com.dalretec.android.prefs.AppSettingGlobalPreference;
import com.dalretec.android.prefs.RabbitGlobalPreference;
import com.dalretec.android.utils.RabbitErrorCodes;
import com.dalretec.android.utils.Utils;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignInFragment extends NetworkFragment {

    /**
     * Argument key read in onCreate; a caller that puts true under it makes a successful login
     * launch MainActivity instead of returning a result.
     */
    public static String KEY_NEEDS_START_HOME_ACTIVITY = "home_activity";
    public TextInputEditText editTextloginUserName, editTextPassword;
    public Button btnRegister;

    public TextView forgetPasswordView;

    /**
     * Chooses "email" or "mobile" as the login JSON key. It starts true and changes only in the
     * valid branches of the click handler and in resendEmailVerificationLink, so a failed check
     * leaves the previous value in place.
     */
    public boolean isEmailLogin = true;
    /**
     * Read once in onCreate; decides what happens after a successful login before the activity
     * finishes.
     */
    public boolean needsStartHomeActivity = false;

    public SignInFragment() {
        // Required empty public constructor
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when the fragment was created with no Bundle, and getBoolean
        // returns false for a missing key, so either way the flag stays false.
        Bundle bundle = getArguments();
        if (bundle != null) {
            needsStartHomeActivity = bundle.getBoolean(KEY_NEEDS_START_HOME_ACTIVITY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_sign_in, container, false);

        initializeProgressBar(v);

        editTextloginUserName = v.findViewById(R.id.edit_login_name);
        editTextPassword = v.findViewById(R.id.edit_password);
        btnRegister = v.findViewById(R.id.btn_registersign_in);

        TextView register = v.findViewById(R.id.lbl_btn_and_swipe_register);

        SpannableString registerMsg = new SpannableString(getResources().getString(R.string.string_register));
        ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(R.color.colorPrimaryDark));
        // Colours characters 24 to 32 (the end index 33 is exclusive) of string_register. The
        // resource text must be at least 33 characters long, or setSpan throws
        // IndexOutOfBoundsException.
        registerMsg.setSpan(fcs, 24, 33, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        register.setText(registerMsg);

        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SignUpFragment signUpFragment = new SignUpFragment();

                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_area, signUpFragment);
                // Adding to the back stack lets Back return to this sign-in screen rather than
                // leave the activity.
                transaction.addToBackStack(null);
                transaction.commit();

            }
        });

        forgetPasswordView = v.findViewById(R.id.lbl_btn_ForgetPassword);

        forgetPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ResetPasswordFragment resetPasswordFragment = new ResetPasswordFragment();

                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_area, resetPasswordFragment);
                // Same pattern as the register link, so Back from the reset screen returns here.
                transaction.addToBackStack(null);
                transaction.commit();
            }

        });


        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Errors are collected rather than returned at once, so both the identifier field
                // and the password field get their error shown in one tap.
                boolean hasError = false;

                String input = editTextloginUserName.getText().toString().trim();

                // Routing on the trimmed input: empty gives an error, anything containing "@" must
                // match the email pattern, and everything else must match Utils.MOBILE_NUMBER. For
                // example, an input with "@" that fails the email pattern gets not_valid_mail and
                // never reaches the mobile check.
                if (input.isEmpty()) {
                    editTextloginUserName.setError("Field can't be empty");
                    hasError = true;
                }else if (input.contains("@")) {
                    if (!Patterns.EMAIL_ADDRESS.matcher(input).matches()) {
                        editTextloginUserName.setError(getString(R.string.not_valid_mail));
                        hasError = true;
                    }else {
                        isEmailLogin = true;
                    }
                } else {

                    if (!Utils.MOBILE_NUMBER.matcher(input).matches()) {
                        editTextloginUserName.setError("Please enter a valid details");
                        hasError = true;
                    } else {
                        isEmailLogin = false;
                    }
                }

                if (editTextPassword.getText().toString().trim().isEmpty()) {
                    editTextPassword.setError("Field can't be empty");
                    hasError = true;
                } else {
                    // Clears any earlier password error once the field has text.
                    editTextPassword.setError(null);
                }

                // Nothing is sent while any check failed; isEmailLogin keeps whatever the last
                // valid input set.
                if (hasError) return;

                JSONObject json = new JSONObject();
                try {
                    // The key follows isEmailLogin. The value is lowercased with Locale.ROOT, so
                    // the result does not depend on the device language; for a mobile number made
                    // only of digits, lowercasing changes nothing.
                    json.put(isEmailLogin?"email":"mobile", editTextloginUserName.getText().toString().toLowerCase(Locale.ROOT));
                    json.put("password", editTextPassword.getText());
                    // Sends the platform ANDROID_ID as the device identifier with every login.
                    json.put("device_id", Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID));

                    JSONArray arr = new JSONArray();
                    // The permission array always holds the single entry "rabbit".
                    arr.put("rabbit");

                    json.put("permission", arr);

                } catch (JSONException e) {
                    // The exception is only printed, so the request below still goes out with
                    // whatever fields were put before the failure.
                    e.printStackTrace();
                }

                // 1 = POST
                getServerData(Request.Method.POST,
                        "api/v2.0/login",
                        json,
                        new HashMap<>(), LoginResponse.class,
                        new ResponseListener<>(),
                        new ErrorListener());

            }
        });

        return v;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void processResponse(BaseResponse response) {
        // Dispatches on the response code; only the two login-specific branches cast to
        // LoginResponse.
        int code = response.code;
        long endDate;
        String type;

        if (code == RabbitErrorCodes.ERROR_CODE_LOGIN_SUCCESSFUL) {
            LoginResponse loginResponse = (LoginResponse) response;
            // The access token, refresh token and user id are written to RabbitGlobalPreference
            // before the activity finishes.
            RabbitGlobalPreference.getInstance(mActivity).setAccessToken(loginResponse.loginData.accessToken);
            RabbitGlobalPreference.getInstance(mActivity).setRefreshToken(loginResponse.loginData.refreshToken);
            RabbitGlobalPreference.getInstance(mActivity).setUserId(loginResponse.loginData.userID);
            type = loginResponse.loginData.userType;
            endDate = loginResponse.loginData.endDate;
            AppSettingGlobalPreference.getInstance(mActivity).setRabbitLogin(true);
            mRabbitPreference.setSubscriptionType(type);
            mRabbitPreference.setSubscriptionEndDate(endDate);
            // Records when the subscription data was fetched, as the current epoch milliseconds.
            mRabbitPreference.setLastSusbcriptionFetched(System.currentTimeMillis());

            // With no home-activity request, the caller gets RESULT_OK. Otherwise MainActivity is
            // started, and the result is left at the activity default.
            if (!needsStartHomeActivity) {
                mActivity.setResult(Activity.RESULT_OK);
            } else {
                Intent intent = new Intent(mActivity, MainActivity.class);
                startActivity(intent);
            }
            // Runs in both branches, so the sign-in activity always closes after a successful
            // login.
            mActivity.finish();
        } else if (code == RabbitErrorCodes.ERROR_CODE_USER_EXIST_BUT_PWD_NOT_MATCHING) {
            LoginResponse r = (LoginResponse) response;
            // Shows the server's message. When the dialog is dismissed through its button, the
            // password field is focused, emptied and flagged.
            Utils.showDialog(mActivity, r.message, (dialog, which) -> {
                editTextPassword.requestFocus();
                editTextPassword.setText("");
                editTextPassword.setError("Password is wrong");
            });
        } else if (code == RabbitErrorCodes.ERROR_CODE_SUCCESSFULLY_SENT_OTP_OR_ALREADY_MOBILE_NUMBER_IS_ACTIVATED) {
            // Sends the user to activation. The identifier text goes in as "phone", exactly as
            // typed and untrimmed.
            Fragment fragment = new OTPFragment();

            Bundle bundle = new Bundle();
            bundle.putString("phone", editTextloginUserName.getText().toString());
            bundle.putInt("otp_type", OTPFragment.OTP_TYPE_ACTIVATION);

            fragment.setArguments(bundle);

            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_area, fragment);
            // The named back-stack entry "registration" is the same name SignUpFragment uses for
            // its OTP step.
            transaction.addToBackStack("registration");
            transaction.commit();
        }else {
            // Any other code only shows the server message as a toast.
            Toast.makeText(mActivity, response.message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void resendEmailVerificationLink() {
        // Only the email pattern is checked here, and isEmailLogin is reset first, so a non-email
        // input leaves it false.
        boolean valid = false;
        String input = editTextloginUserName.getText().toString().trim();
        isEmailLogin = false;

        if (Patterns.EMAIL_ADDRESS.matcher(input).matches()) {
            valid = true;
            isEmailLogin = true;
        }

        if (valid) {
            JSONObject json = new JSONObject();
            try {
                // Unlike login, the email is put without lowercasing, and the reply is parsed as a
                // plain BaseResponse.
                json.put("email", editTextloginUserName.getText());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            getServerData(Request.Method.POST,
                    "api/v2.0/sendActivationLink",
                    json,
                    new HashMap<>(), BaseResponse.class,
                    new ResponseListener<>(),
                    new ErrorListener());
        } else {
            Toast.makeText(mActivity, getString(R.string.not_valid_mail), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void resendMobileVerificationOTP() {
        // Mirrors the email resend but checks the trimmed input against Utils.MOBILE_NUMBER and
        // posts to the OTP activation endpoint.
        String input = editTextloginUserName.getText().toString().trim();

        if (Utils.MOBILE_NUMBER.matcher(input).matches()) {
            JSONObject json = new JSONObject();
            try {
                json.put("mobile", editTextloginUserName.getText());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            getServerData(Request.Method.POST,
                    "api/v2.0/sendActivationOTP",
                    json,
                    new HashMap<>(), BaseResponse.class,
                    new ResponseListener<>(),
                    new ErrorListener());
        } else {
            Toast.makeText(mActivity, getString(R.string.not_valid_phone), Toast.LENGTH_SHORT).show();
        }
    }
}
