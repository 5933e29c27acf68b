package com.dalretec.android.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;
import android.util.Log;

import androidx.annotation.RequiresApi;

import java.lang.ref.WeakReference;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class AppConfigUpdateJobService extends JobService implements IConfigfetcher {


    public AppConfigUpdateJobService() {
        Log.i(TAG, "AppConfigUpdateJobService");
    }

    @Override
    public boolean onStartJob(JobParameters params) {

        Log.i(TAG, "onStartJob");
        // The fetch runs on a background AsyncTask. The weak reference lets the service be
        // collected, and ConfigTask calls jobFinished once the fetch ends; the job runs on until then.
        new ConfigTask(params, getApplicationContext(), new WeakReference<>(this)).execute();

        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Log.d(TAG, "onStopJob");
        return false;
    }

}
