/*
 * Receives the result of a Firebase instance ID request for the main activity. A failed task is
 * only logged as a warning. A successful one provides a registration token, which is packed with
 * the stored user ID into a JSON object and passed to Utils.sendGCMTokenToServer.
 */
package app.rabbit.ui;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.InstanceIdResult;
import com.dalretec.android.MainActivity;
import com.dalretec.android.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class InstanceIdCompleteListener implements OnCompleteListener<InstanceIdResult> {
    public final MainActivity activity;

    public InstanceIdCompleteListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(@NonNull Task<InstanceIdResult> task) {
        if (!task.isSuccessful()) {
            Log.w(MainActivity.className, "getInstanceId failed", task.getException());
        } else {
            // Get new Instance ID token
            String token = task.getResult().getToken();
            String userId = activity.preferences.getUserId();
            // Both values must be non-null; if either is missing, nothing is sent and nothing is
            // logged.
            if (userId != null && token != null) {
                Log.w(MainActivity.className, "received registration token");
                JSONObject jsonobject = new JSONObject();
                try {
                    jsonobject.put("userId", userId);
                    jsonobject.put("gcmToken", token);
                } catch (JSONException e) {
                    // A JSONException only prints a trace; the send below still runs with whatever
                    // keys were added.
                    e.printStackTrace();
                }
                Utils.sendGCMTokenToServer(activity, jsonobject);
            }
        }

    }
}
