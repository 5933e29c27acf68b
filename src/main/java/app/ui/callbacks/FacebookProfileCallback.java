/*
 * Graph JSON callback tied to one profile request. The request's fragment receives the parsed
 * fields, and the request's access token is reused for the next step.
 */
package app.ui.callbacks;

import android.util.Log;
import android.widget.Toast;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.dalretec.android.authentication.SocialMediaSignInFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores Facebook Graph profile fields on the fragment, then starts the Firebase sign-in step.
 */
public class FacebookProfileCallback implements GraphRequest.GraphJSONObjectCallback {
    public final SocialMediaSignInFragment.FacebookProfileRequest request;

    public FacebookProfileCallback(SocialMediaSignInFragment.FacebookProfileRequest request) {
        this.request = request;
    }

    @Override
    public void onCompleted(JSONObject object, GraphResponse response) {
        try {

            // getString throws when a key is missing. For example, with no email field, id and
            // name are stored, but the catch only prints a trace, leaving email unset and skipping
            // the Firebase sign-in.
            request.fragment.id = object.getString("id");
            request.fragment.name = object.getString("name");
            request.fragment.emailOrPhone = object.getString("email");
            Log.e(SocialMediaSignInFragment.TAG, "onCompleted: " + request.fragment.name + request.fragment.emailOrPhone);
            Toast.makeText(request.fragment.mActivity,request.fragment.name,Toast.LENGTH_SHORT).show();
            // Called last, so the sign-in step sees id, name and email already stored on the
            // fragment.
            request.fragment.firebaseAuthWithFacebook(request.accessToken);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
