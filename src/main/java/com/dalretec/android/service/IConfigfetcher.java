/*
 * Groups the config-fetch helpers used by the config services; implementing the interface gives
 * them TAG and the nested classes by simple name. Both nested classes build a CustomSSLContext
 * from the "prod" certificate, trust-store and password settings. Each passes it, with the
 * RabbitGlobalPreference singleton, to ConfigFetchHelper.fetchConfig. ConfigWorker calls it on the
 * caller's thread. ConfigTask runs it on an AsyncTask background thread and then tells the
 * JobService it is done in onPostExecute.
 */
package com.dalretec.android.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.dalretec.android.prefs.RabbitGlobalPreference;
import com.dalretec.android.utils.CustomSSLContext;
import com.dalretec.android.utils.Utils;

import java.lang.ref.WeakReference;

import app.rabbit.ui.config.ConfigFetchHelper;

public interface IConfigfetcher {
    String TAG = IConfigfetcher.class.getSimpleName();

    class ConfigWorker {

        public final RabbitGlobalPreference preferences;
        public final CustomSSLContext sslContext;

        public ConfigWorker(Context context) {
            preferences = RabbitGlobalPreference.getInstance(context);
            sslContext = new CustomSSLContext(context, Utils.getCertficateConfig("prod"), Utils.getTrustStoreConfig("prod"), Utils.KeystorePass("prod"));
        }

        /**
         * Runs the fetch on the calling thread and discards its boolean result.
         */
        public void execute() {
            ConfigFetchHelper.fetchConfig(sslContext, preferences);
        }
    }

    class ConfigTask extends AsyncTask<Void, Void, Boolean> {

        public final JobParameters jobParameters;
        public final RabbitGlobalPreference preferences;
        public final CustomSSLContext sslContext;
        /**
         * Held weakly so the task does not keep the service alive; onPostExecute checks it before
         * use.
         */
        public WeakReference<JobService> jobServiceRef;

        public ConfigTask(JobParameters params, Context context, WeakReference<JobService> jobServiceWeakReference) {
            jobParameters = params;
            preferences = RabbitGlobalPreference.getInstance(context);
            sslContext = new CustomSSLContext(context, Utils.getCertficateConfig("prod"), Utils.getTrustStoreConfig("prod"), Utils.KeystorePass("prod"));
            jobServiceRef = jobServiceWeakReference;
        }

        @Override
        public Boolean doInBackground(Void... voids) {
            return ConfigFetchHelper.fetchConfig(sslContext, preferences);
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onPostExecute(Boolean fetched) {
            Log.i(IConfigfetcher.TAG, fetched ? "job completed" : "job failed");
            // onPostExecute runs on the main thread. If the service has been collected,
            // jobFinished is skipped. The fetch result only picks the log text, and false is
            // passed either way, so a failed fetch is not rescheduled.
            if (jobServiceRef != null && jobServiceRef.get() != null) {
                Log.i(IConfigfetcher.TAG, "Finishing job");
                jobServiceRef.get().jobFinished(jobParameters, false);
            }
        }
    }
}
