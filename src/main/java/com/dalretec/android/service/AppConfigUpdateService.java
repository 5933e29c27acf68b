/*
 * Runs the configuration fetch from an IntentService: each intent builds a fresh ConfigWorker and
 * fetches on the service's worker thread, ignoring the intent's contents.
 */
package com.dalretec.android.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.Nullable;

public class AppConfigUpdateService extends IntentService implements IConfigfetcher {

    public AppConfigUpdateService() {
        super("AppConfigUpdateService");
    }


    @Override
    public void onHandleIntent(@Nullable Intent intent) {
        Log.d(TAG, "onHandleIntent");
        new ConfigWorker(getApplicationContext()).execute();
    }


}
