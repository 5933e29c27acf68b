/*
 * Sets up process-wide state when the app starts and hands out shared singletons built from this
 * application. onCreate installs the security provider and loads app settings on the main thread,
 * so that the night mode can be chosen from them. It then loads the global preferences and starts
 * the Volley queue on a worker thread, and on Android O and later it registers four notification
 * channels. The getters return the billing client, the Room database and the repository, with the
 * repository built over the database from getDatabase. startAppUpdateCheck is not called from
 * onCreate and runs only when some caller asks for it.
 */
package com.dalretec.android;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDexApplication;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.dalretec.android.database.RabbitAppRespoitory;
import com.dalretec.android.database.RabbitRoomDatabase;
import com.dalretec.android.gpaybilling.GpayBillingClientLifecycle;
import com.dalretec.android.http.VolleyQueue;
import com.dalretec.android.prefs.AppSettingGlobalPreference;
import com.dalretec.android.prefs.RabbitGlobalPreference;
import com.dalretec.android.service.AppUpdateJobService;
import com.dalretec.android.service.AppUpdateService;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

public class RabbitApplication extends MultiDexApplication {
    /**
     * Static entry used by the worker thread in onCreate; it only forwards to startVolleyQueue.
     */
    public static void initVolleyQueue(RabbitApplication rabbitApplication) {
        rabbitApplication.startVolleyQueue();
    }

    /**
     * Gets the queue singleton with the application context, which lives as long as the process,
     * and starts it. This runs off the main thread, so callers must not assume the queue is
     * started when onCreate returns.
     */
    public final void startVolleyQueue() {
        VolleyQueue.getInstance(getApplicationContext());
        VolleyQueue.getInstance(getApplicationContext()).start();
    }

    public GpayBillingClientLifecycle getBillingClientLifecycle() {
        return GpayBillingClientLifecycle.getInstance(this);
    }

    public RabbitRoomDatabase getDatabase() {
        return RabbitRoomDatabase.getDatabase(this);
    }

    public RabbitAppRespoitory getRepository() {
        // Each call builds the repository over the database from getDatabase, so the repository
        // and direct database callers go through the same getter.
        return RabbitAppRespoitory.getInstance(getDatabase());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Update the security provider and make sure a TLSv1.2 context can be created
        try {
            // If the provider update or the TLS check fails, the error is only printed and startup
            // goes on. The three lines after this one run only if installIfNeeded returns
            // normally.
            ProviderInstaller.installIfNeeded(getApplicationContext());
            SSLContext instance = SSLContext.getInstance("TLSv1.2");
            instance.init(null, null, null);
            instance.createSSLEngine();
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException | NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }
        // Loaded synchronously, before the thread starts, because the night-mode check below reads
        // isActive_dark from it. Moving this into the thread would let that check run before load
        // does.
        AppSettingGlobalPreference.getInstance(getApplicationContext()).load();
        // RabbitGlobalPreference and Volley are set up off the main thread here, so code that
        // reads them early in startup may run before they are ready.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RabbitGlobalPreference.getInstance(RabbitApplication.this.getApplicationContext()).load();
                RabbitApplication.initVolleyQueue(RabbitApplication.this);
            }
        }).start();
        // Sets the default for every AppCompat activity created afterwards, so it has to happen
        // here, before any activity's onCreate.
        if (AppSettingGlobalPreference.getInstance(getApplicationContext()).isActive_dark()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }

        // NotificationChannel exists only from API 26, so below that this whole block is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String downloadName = getString(R.string.notificationDownload);
            String downloadDescription = getString(R.string.notificationDownloadDetail);
            // Notifications must name this id string to post on the channel. The names and
            // descriptions come from resources, so they follow the device locale.
            NotificationChannel notificationChanneldownload = new NotificationChannel("channel_Download", downloadName, NotificationManager.IMPORTANCE_HIGH);
            notificationChanneldownload.setDescription(downloadDescription);
            String marketingName = getString(R.string.notificationMarketing);
            String marketingDescription = getString(R.string.notificationMarketingDetail);
            NotificationChannel notificationChannelmarketing = new NotificationChannel("channel_Marketing", marketingName, NotificationManager.IMPORTANCE_HIGH);
            notificationChannelmarketing.setDescription(marketingDescription);
            String subscriptionName = getString(R.string.notificationSubscription);
            String subscriptionDescription = getString(R.string.notificationSubscriptionDetail);
            NotificationChannel notificationChannelsubscription = new NotificationChannel("channel_Subscription", subscriptionName, NotificationManager.IMPORTANCE_HIGH);
            notificationChannelsubscription.setDescription(subscriptionDescription);
            String configName = getString(R.string.notificationConfig);
            String configDescription = getString(R.string.notificationConfigDetail);
            NotificationChannel notificationchannelconfig = new NotificationChannel("channel_Config", configName, NotificationManager.IMPORTANCE_HIGH);
            notificationchannelconfig.setDescription(configDescription);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            // Creating a channel whose id already exists does not add a second one, so repeating
            // this on every launch still leaves one channel per id.
            notificationManager.createNotificationChannel(notificationchannelconfig);
            notificationManager.createNotificationChannel(notificationChannelsubscription);
            notificationManager.createNotificationChannel(notificationChannelmarketing);
            notificationManager.createNotificationChannel(notificationChanneldownload);
        }
    }

    /**
     * Asks the server for the latest version once per start, from the main screen: a job from O on,
     * the service before, as MyfirebaseMessagingService does for the config.
     */
    public final void startAppUpdateCheck() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            JobScheduler jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
            ComponentName jobService = new ComponentName(getPackageName(), AppUpdateJobService.class.getName());
            // Job id 10 is fixed, so scheduling again while a job with that id is pending replaces
            // it instead of queuing a second check. The job waits for any network connection.
            jobScheduler.schedule(new JobInfo.Builder(10, jobService)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .build());
        } else {
            // Below O the service is started at once, with no network condition.
            startService(new Intent(getApplicationContext(), AppUpdateService.class));
        }
    }
}
