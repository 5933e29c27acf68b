/*
 * Chooses the first sign-in fragment from the launching intent and places it in fragment_area,
 * passing every intent extra on as that fragment's arguments.
 */
package com.dalretec.android;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dalretec.android.authentication.SignInFragment;
import com.dalretec.android.authentication.SocialMediaSignInFragment;

/**
 * Hosts the sign-in screens in fragment_area. It starts with the social sign-in choice, or with
 * the email sign-in when the caller passes SignInFragment's flag; the fragments set the result.
 */
public class LoginActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Only on first creation; after recreation the fragment manager restores the fragment
        // already shown, and adding another would stack a duplicate.
        if (savedInstanceState == null) {
            Fragment fragment = getIntent().hasExtra(SignInFragment.KEY_NEEDS_START_HOME_ACTIVITY)
                    ? new SignInFragment() : new SocialMediaSignInFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_area, fragment).commit();
        }
    }
}
