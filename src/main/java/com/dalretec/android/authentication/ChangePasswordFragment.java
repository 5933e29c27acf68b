/*
 * Lets a signed-in user change their password: the update button validates the three fields, then
 * changePassword posts the old, new and confirmation values plus the stored user id through
 * NetworkFragment.getServerData. Error replies are handled by the base class, so processResponse
 * only sees non-error replies; it shows the server message and leaves the screen on the success
 * code. The toolbar's navigation icon pops the back stack.
 */
package com.dalretec.android.authentication;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.google.android.material.textfield.TextInputEditText;
import com.dalretec.android.R;
import com.dalretec.android.models.BaseResponse;
import com.dalretec.android.prefs.RabbitGlobalPreference;
import com.dalretec.android.utils.RabbitErrorCodes;
import com.dalretec.android.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordFragment extends NetworkFragment {

    /**
     * Bound in onCreateView; changePassword reads all three inputs, so it must not run before the
     * view is created.
     */
    public TextInputEditText oldPasswordInput;
    public TextInputEditText newPasswordInput;
    public TextInputEditText confirmPasswordInput;
    public Button updateButton;

    public void changePassword(){

        JSONObject object = new JSONObject();
        try {
            // Values are trimmed before sending; if a put throws JSONException the trace is
            // printed and the request is still sent with whatever keys were added.
            object.put("oldPassword", oldPasswordInput.getText().toString().trim());
            object.put("newPassword", newPasswordInput.getText().toString().trim());
            object.put("confirmPassword", confirmPasswordInput.getText().toString().trim());
            object.put("userId", RabbitGlobalPreference.getInstance(mActivity).getUserId());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> headerMap = new HashMap<>();
        // Only the access token is set here; getServerData adds the signature, User-Agent and
        // Accept-Encoding headers to this same map.
        headerMap.put("accesstoken", RabbitGlobalPreference.getInstance(mActivity).getAccessTokem());
        getServerData(Request.Method.POST, "api/v2.0/changePassword",
                object, headerMap,
                BaseResponse.class, new NetworkFragment.ResponseListener(),
                new NetworkFragment.ErrorListener());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_change_password, container, false);
        initializeProgressBar(rootView);
        oldPasswordInput = rootView.findViewById(R.id.edit_oldPassword);
        newPasswordInput = rootView.findViewById(R.id.edit_newPassword);
        confirmPasswordInput = rootView.findViewById(R.id.edit_newConfPassword);
        updateButton = rootView.findViewById(R.id.btn_UpdatePass);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

              boolean isCredentialFulled = true;

        // Emptiness is the only check on the old password; it sets the field error and marks the
        // form incomplete without stopping the other checks.
        if (oldPasswordInput.getText().toString().trim().isEmpty()) {
            isCredentialFulled = false;
            oldPasswordInput.setError(getString(R.string.warning_empty_field));
        }

        // Non-short-circuit so every field shows its own error
        boolean hasError = !isCredentialFulled
                | !Utils.validateNewPassWord(newPasswordInput, 8, 50);

        // The confirmation check is also joined with a non-short-circuit OR, so it runs even when
        // earlier checks failed; for example an empty old password and a mismatched confirmation
        // both show errors and no request is sent.
        if ( hasError | !Utils.validateNewConfPassWord(newPasswordInput, confirmPasswordInput, 8) ) {
            return;
        }

        changePassword();

            }//End #onClick
        });//End #OnClickListener

        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        return rootView;
    }

    @Override
    public void processResponse(BaseResponse baseResponse) {
        Toast.makeText(mActivity, baseResponse.message, Toast.LENGTH_SHORT).show();
             // The message is toasted for any non-error reply, but the screen is popped
             // synchronously only for the change-password success code.
             if(baseResponse.code==RabbitErrorCodes.ERROR_CODE_CHANGE_PASSWORD_SUCCESSFUL) {
                 getActivity().getSupportFragmentManager().popBackStackImmediate();

             }

    }

}
