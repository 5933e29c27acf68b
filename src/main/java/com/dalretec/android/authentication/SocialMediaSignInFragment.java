/*
 * Offers Google, Facebook and email sign-in, with the Google, Facebook and registration paths
 * gated on a stored age of at least 18. Google sign-in starts an activity with request code 1, and
 * onActivityResult turns the returned ID token into a Firebase credential that
 * GoogleSignInCompleteListener receives. Facebook sign-in runs through the hidden SDK LoginButton:
 * results with any other request code go to callbackManager, which fires the callback registered
 * in onCreate, and that callback starts a Graph profile request. doLoginFromSocialMedia posts
 * profile and device data to api/v2.0/login, and processResponse stores the returned tokens and
 * subscription data, then finishes the host activity with RESULT_OK. onCreate must run before
 * onCreateView so callbackManager exists, and googleSignInClient is only set in onCreateView.
 */
package com.dalretec.android.authentication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.dalretec.android.R;
import com.dalretec.android.fragments.AgeRestrictionFragment;
import com.dalretec.android.models.BaseResponse;
import com.dalretec.android.models.LoginResponse;
import com.dalretec.android.prefs.AppSettingGlobalPreference;
import com.dalretec.android.prefs.RabbitGlobalPreference;
import com.dalretec.android.utils.RabbitErrorCodes;
import com.dalretec.android.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import app.ui.callbacks.FacebookProfileCallback;
import app.ui.callbacks.FacebookSignInCompleteListener;
import app.ui.callbacks.GoogleSignInCompleteListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields are public, and FacebookProfileCallback and both sign-in listeners receive this
 * fragment, so they can reach these fields and methods.
 */
public class SocialMediaSignInFragment extends NetworkFragment  {

    public static final String TAG = SocialMediaSignInFragment.class.getSimpleName();
    public FirebaseAuth mAuth;
    public Button registrationButton;
    public Button googleButton;
    public Button emailLoginButton;
    public Button faceBookButton;
    public LoginButton loginButton;
    public CallbackManager callbackManager;
    public ProgressBar progressBar = null;
    public FirebaseAuth mAuthFacebook;
    /**
     * These stay null until a Facebook profile response fills them.
     */
    public String id = null, name = null, emailOrPhone = null;

    /**
     * The Facebook profile request: FacebookProfileCallback stores the profile fields on the
     * fragment, then signs in to Firebase with the access token.
     */
    public static class FacebookProfileRequest {
        public final SocialMediaSignInFragment fragment;
        public final AccessToken accessToken;

        public FacebookProfileRequest(SocialMediaSignInFragment fragment, AccessToken accessToken) {
            this.fragment = fragment;
            this.accessToken = accessToken;
        }
    }




    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before the view exists, so that onActivityResult can always forward
        // Facebook results to a non-null manager.
        callbackManager = CallbackManager.Factory.create();


        // Registered once per fragment instance on the LoginManager singleton; Facebook results
        // reach it through callbackManager in onActivityResult's else branch.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // progressBar is assigned in onCreateView, and this callback only runs
                        // after a login started from that view.
                        progressBar.setVisibility(View.VISIBLE);
                        Log.e(TAG, "onSuccess: facebook ");

                        // The Firebase sign-in starts once the Graph profile callback has stored
                        // the profile fields that the app login sends.
                        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new FacebookProfileCallback(new FacebookProfileRequest(SocialMediaSignInFragment.this, loginResult.getAccessToken())));
                        Bundle bundle = new Bundle();
                        // Restricts the Graph "me" response to these three fields; email can only
                        // come back because the "email" permission is requested on the
                        // LoginButton.
                        bundle.putString("fields", "id,name,email");
                        request.setParameters(bundle);
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {
                        // Hides the bar that the Facebook button's click handler showed.
                        progressBar.setVisibility(View.INVISIBLE);

                    }

                    @Override
                    public void onError(FacebookException exception) {
                        progressBar.setVisibility(View.INVISIBLE);

                    }
                });
    }

    public GoogleSignInClient googleSignInClient;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.social_media_sign_in_layout, container, false);


        progressBar = view.findViewById(R.id.progressBarLarge2);
        emailLoginButton = view.findViewById(R.id.btn_rabbit_App_login);

        // mActivity comes from NetworkFragment and must already be set when the view is created.
        emailLoginButton.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorPrimaryDark));
        registrationButton = view.findViewById(R.id.btn_registration);
        faceBookButton = view.findViewById(R.id.btn_rabbit_App_loginFb);
        googleButton = view.findViewById(R.id.btn_custom_google);

        mAuth = FirebaseAuth.getInstance();

        TextView textView = view.findViewById(R.id.text1);

        //facebook stuff
        loginButton = view.findViewById(R.id.login_button_facebook_main);
        // Makes the SDK deliver the login result to this fragment's onActivityResult instead of
        // the activity's.
        loginButton.setFragment(this);
        // mAuth and mAuthFacebook both come from FirebaseAuth.getInstance() for the default
        // Firebase app.
        mAuthFacebook = FirebaseAuth.getInstance();


        loginButton.setPermissions("email");

        googleButton.setBackgroundColor(getResources().getColor(R.color.white));
        googleButton.setTextColor(getResources().getColor(R.color.black_color));
        googleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Under 18 the age sheet is shown instead and no sign-in starts.
                if (isUser18plus()) {
                    progressBar.setVisibility(View.VISIBLE);
                    // googleSignInClient is assigned further down this method, but a click can
                    // only arrive after onCreateView has returned, so it is set by then.
                    Intent signInIntent = googleSignInClient.getSignInIntent();
                    // Request code 1 is the value onActivityResult tests to pick the Google
                    // branch.
                    startActivityForResult(signInIntent, 1);
                } else {
                    showBottomSheetAgeDialog();
                }
            }
        });


        faceBookButton.setBackgroundColor(getResources().getColor(R.color.facebook_bg_og));
        faceBookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isUser18plus()) {
                    // The visible button delegates to the SDK LoginButton; the bar is shown after
                    // the click and hidden again in onCancel or onError.
                    loginButton.performClick();
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    showBottomSheetAgeDialog();
                }

            }
        });


        // requestIdToken is required because onActivityResult builds the Firebase credential from
        // account.getIdToken().
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        googleSignInClient = GoogleSignIn.getClient(getContext(), signInOptions);

        emailLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SignInFragment fragment = new SignInFragment();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fragment_area, fragment);
                // Unlike the registration path below, this transaction is added to the back stack,
                // so Back returns to this screen.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        registrationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isUser18plus()) {
                    SignUpFragment fragment = new SignUpFragment();
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_area, fragment);
                    fragmentTransaction.commit();
                } else {
                    showBottomSheetAgeDialog();
                }

            }
        });

        // Matching ignores case, so "IN" or "India" makes both buttons visible; any other value
        // leaves them as the layout sets them.
        if (Utils.getCountryCodeOrName(mActivity).equalsIgnoreCase("in")
                || Utils.getCountryCodeOrName(mActivity).equalsIgnoreCase("india")) {
            emailLoginButton.setVisibility(View.VISIBLE);
            registrationButton.setVisibility(View.VISIBLE);
        }


        return view;
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {

            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

            try {
                // getResult throws ApiException when the Google sign-in failed or was cancelled,
                // which sends control to the catch block.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                // Signed in successfully, show authenticated UI.

                Toast.makeText(getContext(), "SignIn Successful..", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.VISIBLE);
                // The second argument is the access token; passing null builds the credential from
                // the ID token alone.
                AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
                // Binding the listener to the activity scopes it to that activity's lifecycle; the
                // cast requires this fragment to be attached to an Activity.
                mAuth.signInWithCredential(credential).addOnCompleteListener((Activity) getContext(), new GoogleSignInCompleteListener(this));


            } catch (ApiException e) {
                progressBar.setVisibility(View.INVISIBLE);
                // The ApiException status code indicates the detailed failure reason.
                Log.d(TAG, "signInResult:failed code=" + e.getStatusCode());
                Toast.makeText(getContext(), "SignIn Failed", Toast.LENGTH_SHORT).show();

            }
        } else {
            // Every request code other than 1, including Facebook's login result, goes to
            // callbackManager, which invokes the LoginManager callback registered in onCreate.
            callbackManager.onActivityResult(requestCode, resultCode, data);

        }
    }


    /**
     * Signs out only the GoogleSignInClient passed in; context is cast to Activity, so it must be
     * one.
     */
    public void signOutGoogle(Context context, GoogleSignInClient googleSignInClient) {

        googleSignInClient.signOut()
                .addOnCompleteListener((Activity) context, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // Update your UI here

                        if (task.isSuccessful()) {
                            Toast.makeText(context, " log out Successful", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, " log out Failed", Toast.LENGTH_SHORT).show();

                        }

                    }
                });
    }

    /**
     * Ends both the Firebase session and the Facebook SDK login.
     */
    public void signOutFaceBook(Context context) {
        FirebaseAuth.getInstance().signOut();
        LoginManager.getInstance().logOut();
        Toast.makeText(context, " log out Successful", Toast.LENGTH_SHORT).show();
    }

    public void firebaseAuthWithFacebook(AccessToken token) {

        // The Facebook token string becomes a Firebase credential; FacebookSignInCompleteListener
        // receives this fragment to continue the flow.
        mAuthFacebook.signInWithCredential(FacebookAuthProvider.getCredential(token.getToken()))
                .addOnCompleteListener((Activity) getContext(), new FacebookSignInCompleteListener(this));
    }


    /**
     * Builds the login body from the arguments plus device data; provider becomes a one-element
     * "permission" array, so a provider value p is sent as [p].
     */
    public void doLoginFromSocialMedia(String id, String name, String phone, String email, String provider) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", id);
            jsonObject.put("name", name);
            jsonObject.put("mobile", phone);
            jsonObject.put("email", email);
            jsonObject.put("device_model", Build.MODEL);
            jsonObject.put("os", "android");
            jsonObject.put("os_version", Build.VERSION.RELEASE);
            // ANDROID_ID identifies the device to the server as device_id.
            jsonObject.put("device_id", Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID));
            jsonObject.put("country", Utils.getCountryCodeOrName(mActivity));
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(provider);
            jsonObject.put("permission", jsonArray);
        } catch (JSONException e) {
            // Only logged, so after a JSONException the partly filled object is still posted
            // below.
            e.printStackTrace();
        }

        // No extra headers are sent with this request.
        Map<String, String> header = new HashMap<>();


        // LoginResponse.class tells getServerData which type to parse the reply into;
        // processResponse casts to that type on success.
        getServerData(Request.Method.POST, "api/v2.0/login",
                jsonObject, header, LoginResponse.class, new NetworkFragment.ResponseListener(),
                new NetworkFragment.ErrorListener());
    }

    @Override
    public void processResponse(BaseResponse response) {
        // Only the login-successful code is handled; the cast below depends on the request above
        // having parsed the reply as LoginResponse.
        if (response.code == RabbitErrorCodes.ERROR_CODE_LOGIN_SUCCESSFUL) {
            Log.d(TAG, "processResponse: " + response.toString());
            LoginResponse loginResponse = (LoginResponse) response;

            // Tokens and user id go to RabbitGlobalPreference, while subscription data goes to
            // mRabbitPreference from NetworkFragment.
            RabbitGlobalPreference.getInstance(mActivity).setAccessToken(loginResponse.loginData.accessToken);
            RabbitGlobalPreference.getInstance(mActivity).setRefreshToken(loginResponse.loginData.refreshToken);
            RabbitGlobalPreference.getInstance(mActivity).setUserId(loginResponse.loginData.userID);
            String subscriptionType = loginResponse.loginData.userType;
            long subscriptionEndTime = loginResponse.loginData.endDate;
            mRabbitPreference.setSubscriptionType(subscriptionType);
            mRabbitPreference.setSubscriptionEndDate(subscriptionEndTime);
            // Stamps the fetch time in epoch milliseconds next to the subscription values.
            mRabbitPreference.setLastSusbcriptionFetched(System.currentTimeMillis());

            // Sets RESULT_OK and then finishes, so the activity that launched the host activity
            // sees a successful login.
            mActivity.setResult(Activity.RESULT_OK);
            mActivity.finish();
            return;
        } else {
            // Any other code is only logged; the screen stays open.
            Log.d(TAG, "processResponse: error code" + response.code + "error message" + response.message + "isError" + response.isError);
        }
    }


    public boolean isUser18plus() {

        // The boundary is inclusive: a stored 18 returns true and 17 returns false.
        int age = AppSettingGlobalPreference.getInstance(mActivity).getRabbitAgeRestrict();
        Log.i(TAG, "isUser18plus:--- " + age);
        if (age >= 18) {
            return true;
        } else return false;
    }

    public void showBottomSheetAgeDialog() {
        AgeRestrictionFragment ageRestrictionFragment = new AgeRestrictionFragment();
        // Uses the fragment manager from getFragmentManager() with the tag "AgeRestriction".
        ageRestrictionFragment.show(getFragmentManager(), "AgeRestriction");
    }


}
