/*
 * Completes the Google path of social sign-in on the fragment. On a successful Firebase auth task
 * it shows a toast and logs the Firebase user's display name. It then reads the last signed-in
 * Google account and, if one exists, logs in with that account's id, name and email under the
 * "google" provider, saves the Google login flag and hides the progress bar. A failed task only
 * shows a toast.
 */
package app.ui.callbacks;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseUser;
import com.dalretec.android.authentication.SocialMediaSignInFragment;
import com.dalretec.android.prefs.AppSettingGlobalPreference;

public class GoogleSignInCompleteListener implements OnCompleteListener<AuthResult> {
    public final SocialMediaSignInFragment fragment;

    public GoogleSignInCompleteListener(SocialMediaSignInFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(@NonNull Task<AuthResult> task) {
        if (task.isSuccessful()) {
            Toast.makeText(fragment.getContext(),
                    "Successful", Toast.LENGTH_SHORT).show();
            FirebaseUser user = fragment.mAuth.getCurrentUser();
            Log.d(SocialMediaSignInFragment.TAG, "updateUIWithGoogleSignIn: " + user.getDisplayName());
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(fragment.getActivity());
            // With no cached Google account, nothing further happens after the log line, so the
            // progress bar stays visible.
            if (account != null) {
                String displayName = account.getDisplayName();
                String email = account.getEmail();
                fragment.doLoginFromSocialMedia(account.getId(), displayName, null, email, "google");
                AppSettingGlobalPreference.getInstance(fragment.getContext())
                        .setRabbitGoogleLogin(true);
                fragment.progressBar.setVisibility(View.INVISIBLE);
            }
        } else {
            Toast.makeText(fragment.getContext(),
                    "Failed", Toast.LENGTH_SHORT).show();

        }

    }
}
