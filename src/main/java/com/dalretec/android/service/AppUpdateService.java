/*
 * Performs the same version check as the job variant from an IntentService. onHandleIntent builds
 * a Volley GET request, queues it and returns. The success listener compares the server's version
 * code with the installed one and posts an update notification when the server's is higher. With
 * no job to finish, the error listener only logs.
 */
package com.dalretec.android.service;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalretec.android.R;
import com.dalretec.android.http.CommonVolleyRequest;
import com.dalretec.android.http.VolleyQueue;
import com.dalretec.android.models.AppversionInfo;
import com.dalretec.android.prefs.RabbitGlobalPreference;
import com.dalretec.android.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

public class AppUpdateService extends IntentService {

    /**
     * The name argument is ignored, and both constructors pass the same worker-thread name; the
     * system creates the service through the no-argument one.
     */
    public AppUpdateService(String name) {
        super("AppUpdateService");
    }

    public AppUpdateService() {
        super("AppUpdateService");
    }

    @Override
    public void onHandleIntent(@Nullable Intent intent) {
        HashMap<String, String> headers = new HashMap<>();
        // If Utils.SHA1 throws, the headers after it are skipped too. The request below is still
        // built and sent with whatever headers were added, possibly none.
        try {
            headers.put("signature", Utils.SHA1(getApplicationContext()));
            headers.put("User-Agent", "Rabbit;Mobile");
            headers.put("Accept-Encoding", "gzip");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        CommonVolleyRequest request = new CommonVolleyRequest.RequestBuilder(Request.Method.GET, Utils.getHost(getApplicationContext()) + "api/v2.0/getAppVersion?platform=android").headers(headers).serializationClass(AppversionInfo.class)
                .successlistener(response -> {
                    AppversionInfo info = (AppversionInfo) response;
                    // Same acceptance rule as the job variant: a null body or a code other than
                    // 9000 ends handling silently.
                    if (info != null && info.code == 9000) {
                        PackageInfo pInfo = null;
                        try {
                            pInfo = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        if (pInfo != null) {
                            int versionCode = pInfo.versionCode;
                            // Example: a server versioncode of 42 against an installed 41 records
                            // the timestamp and notifies, while an equal version does nothing.
                            if (info.appversionData.versioncode > versionCode) {

                                RabbitGlobalPreference.getInstance(getApplicationContext()).setLastappUpdateVersionFetched(System.currentTimeMillis());
                                String appPackageName = getPackageName();
                                Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                                PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, marketIntent, 0);
                                String title = getString(R.string.app_name);
                                String message = "A new version of Rabbit Movies is available,Enjoy latest webseries and movies from Rabbit Movies.";
                                String type = "Update Avialable";
                                if (info.appversionData.ismandatory) {
                                    message += " This is mandatory update with more enhanced features.";
                                }
                                // Same channel, id and text as AppUpdateJobService, so both paths
                                // produce an identical notice.
                                Utils.showNotification(getApplicationContext(), "channel_Config", 53, title, type, message, pendingIntent);

                            }
                        }

                    }
                }).errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();

                    }
                }).build();
        // Enqueueing returns at once; the listeners run later, after onHandleIntent has returned
        // and possibly after the service has stopped.
        VolleyQueue.getInstance(getApplicationContext()).addToRequestQueue(request);
    }

}
