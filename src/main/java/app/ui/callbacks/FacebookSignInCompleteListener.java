package app.ui.callbacks;

import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseUser;
import com.dalretec.android.authentication.SocialMediaSignInFragment;
import com.dalretec.android.prefs.AppSettingGlobalPreference;

/**
 * Completes Facebook sign-in through Firebase and then runs the app login.
 */
public class FacebookSignInCompleteListener implements OnCompleteListener<AuthResult> {
    public final SocialMediaSignInFragment fragment;

    public FacebookSignInCompleteListener(SocialMediaSignInFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(@NonNull Task<AuthResult> task) {

        // Hidden before the result is checked, so success and failure both clear the progress bar.
        fragment.progressBar.setVisibility(View.INVISIBLE);

        if (task.isSuccessful()) {
            // Sign in success, log in with the signed-in user's information
            FirebaseUser user = fragment.mAuthFacebook.getCurrentUser();
            Toast.makeText(fragment.getContext(), "Authentication Successful", Toast.LENGTH_SHORT).show();
            // The Facebook login flag is set before the app login starts.
            AppSettingGlobalPreference.getInstance(fragment.getContext())
                    .setRabbitFacebookLogin(true);
            // Uses the profile fields stored by the Graph profile callback, which starts this
            // sign-in.
            fragment.doLoginFromSocialMedia(
                    fragment.id,
                    fragment.name,
                    user.getPhoneNumber(),
                    fragment.emailOrPhone,
                    "facebook"
            );

        } else {
            // If sign in fails, display a message to the user.

            Toast.makeText(fragment.getContext(), "Authentication failed.",
                    Toast.LENGTH_SHORT).show();

        }

    }
}
