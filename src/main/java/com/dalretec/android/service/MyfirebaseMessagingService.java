/*
 * Handles Firebase Cloud Messaging callbacks. Data-only pushes become on-device notifications or a
 * background config refresh, and new registration tokens are reported to the server along with the
 * stored user id. onMessageReceived loads both preference singletons and picks a target activity
 * and intent extras from the notification_type key. It then posts notification building to the
 * main looper. The config type instead schedules AppConfigUpdateJobService (or starts
 * AppConfigUpdateService) and shows nothing.
 */
package com.dalretec.android.service;

import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dalretec.android.ContentDetailActivity;
import com.dalretec.android.MainActivity;
import com.dalretec.android.MoreOptionsActivity;
import com.dalretec.android.RabbitApplication;
import com.dalretec.android.entity.ContentEntity;
import com.dalretec.android.fragments.MoreOptionFragment;
import com.dalretec.android.prefs.AppSettingGlobalPreference;
import com.dalretec.android.prefs.RabbitGlobalPreference;
import com.dalretec.android.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class MyfirebaseMessagingService extends FirebaseMessagingService {
    public static final String TAG = MyfirebaseMessagingService.class.getSimpleName() ;
    /**
     * Main-thread handler that is replaced by a new one for each message that posts work, so it
     * only ever refers to the most recent one.
     */
    public Handler handler = null ;

    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
         Log.d(TAG, "on msg received From: " +message.getFrom());
         // Both preferences are reloaded on every message because values read below depend on
         // them: the notification setting, the user id and the key store state.
         AppSettingGlobalPreference appSettingGlobalPreference = AppSettingGlobalPreference.getInstance(getApplicationContext()) ;
         appSettingGlobalPreference.load();

        RabbitGlobalPreference rabbitGlobalPreference = RabbitGlobalPreference.getInstance(getApplication()) ;
        rabbitGlobalPreference.load() ;

         // Only data-only messages are handled, and only while notifications are enabled in app
         // settings; a message that carries a notification payload is ignored by this method.
         if(message.getData() !=null && message.getNotification() == null &&  appSettingGlobalPreference.isNotification()){
             Class targetActivity = MainActivity.class ; // also for a message that names no type
             Intent notificationIntent = new Intent();
             // Without a notification_type key no branch runs, so the message still ends in a
             // notification that opens MainActivity with no extras.
             if( message.getData().get("notification_type") != null) {
                 switch (message.getData().get("notification_type").toLowerCase()) {
                     case "promotion":
                         targetActivity = MainActivity.class;
                         break;
                     case "discount":
                         targetActivity = MainActivity.class;
                         break;
                     case "subscription_will_expire":
                         targetActivity = MainActivity.class;
                         break;
                     case "subscription_expired":
                         // A user with no stored id is sent to MainActivity. A logged-in user goes
                         // to MoreOptionsActivity with the subscribe action and the push's msg
                         // text as extras.
                         if (rabbitGlobalPreference.getUserId() == null) {
                             targetActivity = MainActivity.class;
                         } else {
                             targetActivity = MoreOptionsActivity.class;
                             String action = message.getData().get("contentId").toLowerCase();
                             action.contains("ACTION_SUBSCRIBE");
                             notificationIntent.putExtra("action", MoreOptionFragment.MoreItemModel.ACTION_SUBSCRIBE);
                             notificationIntent.putExtra("message", message.getData().get("msg"));
                         }
                         break;
                     case "config":
                         Log.d(TAG, "received config pushed");
                         // A config push triggers a refresh only once the key store has been
                         // fetched; otherwise it is dropped without any notification.
                         if (Utils.isKeyStoreFetched(rabbitGlobalPreference)) {
                             handler = new Handler(getMainLooper());
                             handler.post(new Runnable() {
                                     @Override
                                     public void run() {
                                         // On Android O and later the refresh runs as a job with
                                         // the fixed id 9, so a second config push before it runs
                                         // replaces the pending job instead of adding another;
                                         // older versions start the service directly.
                                         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                             JobScheduler mJobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
                                             ComponentName jobService = new ComponentName(getPackageName(), AppConfigUpdateJobService.class.getName());
                                             // A minimum latency and an override deadline of 1 ms
                                             // make the job eligible almost at once, while it
                                             // still waits for any network.
                                             JobInfo jobInfo = new JobInfo.Builder(9, jobService)
                                                     .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY) // only when network is present.
                                                     .setRequiresDeviceIdle(false) // doesn't require that device is idle
                                                     .setMinimumLatency(1)
                                                     .setOverrideDeadline(1)
                                                     .setRequiresCharging(false)
                                                     .build();
                                             mJobScheduler.schedule(jobInfo);
                                         } else {
                                             startService(new Intent(getApplicationContext(), AppConfigUpdateService.class));
                                         }
                                     }
                                 }
                             );
                         }
                         break;
                     case "content":
                         Bundle bundle = new Bundle();
                         // The item is looked up in the local repository by contentId. When found,
                         // the whole entity travels to ContentDetailActivity as a serializable
                         // extra under the key content.
                         ContentEntity contentEntity = ((RabbitApplication) getApplication()).getRepository().getContentWithID(message.getData().get("contentId"));
                         if ( contentEntity!= null) { // open the details only if the content is already stored
                             Log.e(TAG, "onMessageReceived: " + contentEntity.title);
                             targetActivity = ContentDetailActivity.class;
                             bundle.putSerializable("content", contentEntity);
                             notificationIntent.putExtras(bundle);
                         } else {
                             targetActivity = MainActivity.class;
                         }
                         break;
                     default:
                         targetActivity = MainActivity.class;
                         Log.e(TAG, "onMessageReceived: switch default" );
                         break;
                 }
             }
        // Every type except config ends in a notification; equalsIgnoreCase returns false for a
        // missing type, so that case is shown too.
        if(! "config".equalsIgnoreCase(message.getData().get("notification_type"))  ){
            notificationIntent.setClass(getApplicationContext(), targetActivity);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // customNotificationId must be a decimal integer string, or Integer.valueOf throws. It
            // serves as both the notification id and the PendingIntent request code, so ids 5 and
            // 6 give two separate intents.
            int notificationId = Integer.valueOf(message.getData().get("customNotificationId"));
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), notificationId, notificationIntent, 0);

            handler = new Handler(getMainLooper());
            // Building is posted to the main looper because onMessageReceived runs on a background
            // thread. The title, both texts, the image and the channel are taken straight from the
            // data keys.
            handler.post(new Runnable() {
                                 @Override
                                 public void run() {
                                     new Utils.GeneratePictureStyleNotification(getApplicationContext(), message.getData().get("customTitle") , message.getData().get("oneLineTxt"), message.getData().get("multiLineTxt"), message.getData().get("customImage"), message.getData().get("customChannel"), notificationId ,pendingIntent).execute();
                                 }
                             }
            );
          }
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.e("newToken", "received new token");
        RabbitGlobalPreference rabbitGlobalPreference = RabbitGlobalPreference.getInstance(getApplication());
        rabbitGlobalPreference.load();
        String userId = rabbitGlobalPreference.getUserId();
        if (userId != null && token != null )
        {
          Log.e(TAG, "received registration token");
          JSONObject jsonObject = new JSONObject() ;
          // A JSONException is only printed, and the object is still sent with whatever fields
          // were added before it.
          try {
            jsonObject.put("userId", userId);
            jsonObject.put("gcmToken", token );
          } catch (JSONException e) {
            e.printStackTrace();
          }

          Utils.sendGCMTokenToServer(getApplicationContext(),  jsonObject);
        }
    }
}
