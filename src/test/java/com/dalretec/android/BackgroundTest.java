/*
 * Robolectric tests drive the app's background entry points against an ApiServer started by
 * SignedInUser.signIn. These are the Firebase messaging service, the app-update job and the
 * config-refresh job. The tests then check what those entry points left in the shadow
 * NotificationManager, the JobScheduler and the stored preferences. Replies arrive asynchronously,
 * so each step polls with waitFor instead of asserting right after the call. message builds a data
 * message with the fields every notification needs, and fcmToken reads a user's token out of the
 * server by reflection.
 */
package com.dalretec.android;

import static com.dalretec.android.SignedInUser.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.dalretec.android.http.VolleyQueue;
import com.dalretec.android.prefs.AppSettingGlobalPreference;
import com.dalretec.android.prefs.RabbitGlobalPreference;
import com.dalretec.android.entity.ContentEntity;
import com.dalretec.android.service.AppConfigUpdateJobService;
import com.dalretec.android.service.AppUpdateJobService;
import com.dalretec.android.service.MyfirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import standin.ApiServer;

/** Push messages, the FCM token, the app update check and the config refresh. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    /**
     * JUnit creates a new instance for each test, so these handles are fresh every time.
     */
    final Application app = RuntimeEnvironment.getApplication();
    final NotificationManager notifications = app.getSystemService(NotificationManager.class);
    final JobScheduler jobs = app.getSystemService(JobScheduler.class);

    /** A data message as Firebase hands it to the service. */
    static RemoteMessage message(String type, String... data) {
        // Every message gets a title, a one-line text equal to the type, and the marketing
        // channel.
        Bundle bundle = new Bundle();
        bundle.putString("notification_type", type);
        bundle.putString("customTitle", "Rabbit");
        bundle.putString("oneLineTxt", type);
        bundle.putString("customChannel", "channel_Marketing");
        // Extras come in key, value pairs and are added last, so they can replace the defaults. An
        // odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < data.length; i += 2) bundle.putString(data[i], data[i + 1]);
        return new RemoteMessage(bundle);
    }

    @Test
    public void updateCheckStartedFromTheMainScreenNotifiesOnlyANewerVersion() throws Exception {
        // Job 10 must not be scheduled before sign-in and the main screen.
        assertNull(jobs.getPendingJob(10)); // not at the app's start, before the config has given the API host
        SignedInUser.signIn(null);
        // setup drives the activity through create, start and resume, which schedules job 10.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(AppUpdateJobService.class.getName(), jobs.getPendingJob(10).getService().getClassName());
        AtomicInteger answered = new AtomicInteger();
        // Only the update check's replies: the main screen's own requests share the queue.
        VolleyQueue.getInstance(app).requestQueue.addRequestFinishedListener(request -> {
            if (request.getUrl().contains("api/v2.0/getAppVersion")) answered.incrementAndGet();
        });

        AppUpdateJobService current = Robolectric.setupService(AppUpdateJobService.class);
        // true from onStartJob means the work goes on asynchronously and the job finishes itself
        // later.
        assertEquals(true, current.onStartJob(null)); // the job runs on until the reply
        waitFor(() -> answered.get() == 1);
        // With the installed version unchanged, the reply posts no update notification.
        assertNull(shadowOf(notifications).getNotification(53));
        assertEquals(true, shadowOf(current).getIsJobFinished());

        PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // With version code 52, the server's version counts as newer, so the second run must post
        // notification 53.
        installed.versionCode = 52;
        AppUpdateJobService job = Robolectric.setupService(AppUpdateJobService.class);
        job.onStartJob(null);
        waitFor(() -> answered.get() == 2);
        // The text must match exactly as the service writes it.
        assertEquals("Update Avialable", shadowOf(notifications).getNotification(53).extras.getString(Notification.EXTRA_TEXT));
        // The update notification uses a channel the job creates.
        assertNotNull(notifications.getNotificationChannel("channel_Config"));
        assertEquals(true, shadowOf(job).getIsJobFinished());
    }

    @Test
    public void messagesBecomeNotificationsThatOpenTheScreenTheyName() throws Exception {
        ApiServer server = SignedInUser.signIn("Kiran");
        MyfirebaseMessagingService service = Robolectric.setupService(MyfirebaseMessagingService.class);
        // The image is served by the test server under its cdn path, so the picture notification's
        // download goes through the real AsyncTask.
        service.onMessageReceived(message("promotion", "customImage", server.base() + "cdn/c101-l", "customNotificationId", "61"));
        service.onMessageReceived(message("subscription_expired", "contentId", "ACTION_SUBSCRIBE", "customNotificationId", "62"));
        // A message with no type must still produce a notification that opens MainActivity.
        service.onMessageReceived(message(null, "customNotificationId", "66")); // a message that names no type
        // Notification 61 appears only after its image download, so both are awaited before any
        // assertion.
        waitFor(() -> shadowOf(notifications).getNotification(61) != null && shadowOf(notifications).getNotification(62) != null);
        assertEquals(MainActivity.class.getName(), shadowOf(shadowOf(notifications).getNotification(66).contentIntent).getSavedIntent().getComponent().getClassName());

        Notification picture = shadowOf(notifications).getNotification(61);
        // A large icon shows that the image was downloaded and decoded.
        assertNotNull(picture.getLargeIcon());
        assertEquals(MainActivity.class.getName(), shadowOf(picture.contentIntent).getSavedIntent().getComponent().getClassName());
        Notification renew = shadowOf(notifications).getNotification(62);
        assertNull(renew.getLargeIcon());
        Intent opens = shadowOf(renew.contentIntent).getSavedIntent();
        assertEquals(MoreOptionsActivity.class.getName(), opens.getComponent().getClassName());
        // The subscription-expired message opens MoreOptionsActivity with action 2.
        assertEquals(2, opens.getIntExtra("action", 0));

        // Two titles' messages, once the home screen has stored the catalogue: each opens its own title.
        Robolectric.buildActivity(MainActivity.class).setup();
        // Content messages can open a title only once that title is in the local database, so the
        // test waits until c102 has been stored.
        waitFor(() -> PlayerJobsTest.onDatabase(() -> ((RabbitApplication) app).getRepository().getContentWithID("c102")) != null);
        // Both messages are handed over one after another on the same thread, away from the main
        // thread.
        Thread firebase = new Thread(() -> { // Firebase hands messages over on a thread of its own
            service.onMessageReceived(message("content", "contentId", "c101", "customNotificationId", "64"));
            service.onMessageReceived(message("content", "contentId", "c102", "customNotificationId", "65"));
        });
        firebase.start();
        firebase.join();
        // Only 65 is awaited before 64 is read, so this relies on the two being posted in the
        // order they arrived.
        waitFor(() -> shadowOf(notifications).getNotification(65) != null);
        Intent first = shadowOf(shadowOf(notifications).getNotification(64).contentIntent).getSavedIntent();
        Intent second = shadowOf(shadowOf(notifications).getNotification(65).contentIntent).getSavedIntent();
        assertEquals(ContentDetailActivity.class.getName(), second.getComponent().getClassName());
        // Checking both ids shows that each notification keeps its own title's extras, instead of
        // both carrying the last message's.
        assertEquals("c101", ((ContentEntity) first.getSerializableExtra("content")).id);
        assertEquals("c102", ((ContentEntity) second.getSerializableExtra("content")).id);

        // Turns notifications off in the app's settings; later messages must then post nothing.
        AppSettingGlobalPreference.getInstance(app).setNotification(false);
        service.onMessageReceived(message("promotion", "customNotificationId", "63"));
        // Runs any work already posted to the main thread, so an absent notification means none
        // was made, not just none yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(notifications).getNotification(63));

        // A new token must reach the server's record for the signed-in user.
        service.onNewToken("token-of-kiran");
        String user = RabbitGlobalPreference.getInstance(app).getUserId();
        waitFor(() -> "token-of-kiran".equals(fcmToken(server, user)));
    }

    @Test
    public void configMessageRefreshesTheConfigThroughTheJob() throws Exception {
        ApiServer server = SignedInUser.signIn(null);
        RabbitGlobalPreference preference = RabbitGlobalPreference.getInstance(app);
        Robolectric.buildActivity(LockScreenActivity.class).setup();
        // Waiting until a fetch time is stored means the initial config fetch has completed.
        waitFor(() -> preference.getLastCdnUpdateFetched() > 0);
        // An .invalid name is reserved and never resolves, so the stored host can only become
        // correct again through the refresh.
        preference.setNewRabbitHost("stale.invalid");

        // A "config" message must schedule job 9 rather than fetch directly.
        Robolectric.setupService(MyfirebaseMessagingService.class).onMessageReceived(message("config"));
        shadowOf(Looper.getMainLooper()).idle();
        JobInfo refresh = jobs.getPendingJob(9);
        assertEquals(AppConfigUpdateJobService.class.getName(), refresh.getService().getClassName());
        AppConfigUpdateJobService job = Robolectric.setupService(AppConfigUpdateJobService.class);
        assertEquals(true, job.onStartJob(null)); // the job runs on until the fetch ends
        waitFor(() -> shadowOf(job).getIsJobFinished());
        // The refreshed config points back at the test server's host and port.
        assertEquals(server.host + ":" + server.port, preference.getNewRabbitHost());
    }

    static String fcmToken(ApiServer server, String userId) {
        try {
            // The server's users map is private and keyed by user id.
            Field users = ApiServer.class.getDeclaredField("users");
            users.setAccessible(true);
            Object user = ((Map<?, ?>) users.get(server)).get(userId);
            Field token = user.getClass().getDeclaredField("fcmToken");
            token.setAccessible(true);
            return (String) token.get(user);
        } catch (ReflectiveOperationException e) {
            // A reflection failure fails the test, instead of returning null and passing waitFor
            // by accident.
            throw new AssertionError(e);
        }
    }
}
