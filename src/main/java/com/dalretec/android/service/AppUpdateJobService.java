/*
 * Checks from a scheduled job whether the server offers a newer build, and if so posts a
 * notification that opens the market details page for this package. onStartJob builds a Volley GET
 * request for the host from Utils.getHost and queues it. The success or error listener then ends
 * the job with jobFinished. If building the request throws, nothing is queued and the job ends at
 * once. The only shared state it touches is the last-update timestamp in the
 * RabbitGlobalPreference singleton.
 */
package com.dalretec.android.service;

import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalretec.android.R;
import com.dalretec.android.http.CommonVolleyRequest;
import com.dalretec.android.http.VolleyQueue;
import com.dalretec.android.models.AppversionInfo;
import com.dalretec.android.prefs.RabbitGlobalPreference;
import com.dalretec.android.utils.Utils;

import java.util.HashMap;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class AppUpdateJobService extends JobService {

    public static final String logTag = AppUpdateJobService.class.getSimpleName();

    @Override
    public boolean onStartJob(final JobParameters params) {

        Log.d(logTag, "onStartJob");
        HashMap<String, String> headers = new HashMap<>();
        CommonVolleyRequest request = null;
        try {
            // Header setup and building share one try because Utils.SHA1 can throw checked
            // exceptions; any failure leaves request null.
            headers.put("signature", Utils.SHA1(getApplicationContext()));
            headers.put("User-Agent", "Rabbit;Mobile");
            headers.put("Accept-Encoding", "gzip");
            request = new CommonVolleyRequest.RequestBuilder(Request.Method.GET, Utils.getHost(getApplicationContext()) + "api/v2.0/getAppVersion?platform=android").headers(headers).serializationClass(AppversionInfo.class)
                    .successlistener(response -> {
                        AppversionInfo info = (AppversionInfo) response;
                        // A null body or any code other than 9000 skips the version comparison but
                        // still reaches jobFinished below.
                        if (info != null && info.code == 9000) {
                            PackageInfo pInfo = null;
                            try {
                                pInfo = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                            if (pInfo != null) {
                                int versionCode = pInfo.versionCode;
                                // Example: a server versioncode of 42 against an installed 41
                                // posts a notice, while 41 or lower posts nothing.
                                if (info.appversionData.versioncode > versionCode) {
                                    // The timestamp is written with a synchronous commit and only
                                    // when a newer version is found, not on every check.
                                    RabbitGlobalPreference.getInstance(getApplicationContext()).setLastappUpdateVersionFetched(System.currentTimeMillis());
                                    String appPackageName = getPackageName();
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                                    PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
                                    String title = getString(R.string.app_name);
                                    String message = "A new version of Rabbit Movies is available,Enjoy latest webseries and movies from Rabbit Movies.";
                                    String type = "Update Avialable";
                                    // A mandatory update only appends a sentence to the text; it
                                    // uses the same channel, id 53 and intent as an optional one.
                                    if (info.appversionData.ismandatory) {
                                        message += " This is mandatory update with more enhanced features.";
                                    }
                                    Utils.showNotification(getApplicationContext(), "channel_Config", 53, title, type, message, pendingIntent);
                                }
                            }

                        }
                        // Passing false asks the scheduler not to reschedule. It runs for every
                        // successful response, whether or not a notice was posted.
                        jobFinished(params, false);
                    }).errorListener(new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                            jobFinished(params, false);
                        }
                    }).build();
        } catch (Exception e) {
            e.printStackTrace();

        }
        if (request != null) {
            VolleyQueue.getInstance(getApplicationContext()).addToRequestQueue(request);
        }
        // A queued request keeps the job running until one of its listeners calls jobFinished.
        return request != null;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false means a job stopped before either listener fires is not rescheduled, and
        // the queued request is not cancelled here.
        Log.d(logTag, "onStopJob");
        return false;
    }


}
