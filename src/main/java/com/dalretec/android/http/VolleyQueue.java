/*
 * Keeps one Volley RequestQueue for the process and adds requests to it. Its HTTP stack uses the
 * SSL socket factory from CustomSSLContext, built with the "prod" certificate, trust store and
 * keystore settings. When that context comes back null, the HTTP stack is given no factory of its
 * own.
 */
package com.dalretec.android.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.dalretec.android.utils.CustomSSLContext;
import com.dalretec.android.utils.Utils;

import javax.net.ssl.SSLContext;

/**
 * The app's one Volley queue. Its connections use the app's CustomSSLContext (client keystore and
 * CA from the raw resources); where that context cannot be made, the platform's default is used.
 */
public class VolleyQueue {
    /**
     * Not volatile. Access goes only through the synchronized getInstance.
     */
    public static VolleyQueue instance;
    public final RequestQueue requestQueue;

    public VolleyQueue(Context context) {
        SSLContext sslContext = new CustomSSLContext(context, Utils.getCertficateConfig("prod"),
                Utils.getTrustStoreConfig("prod"), Utils.KeystorePass("prod")).getSSLContext();
        // Uses the application context so the queue holds no activity. With a null socket factory
        // HurlStack makes plain default connections, and the null rewriter leaves URLs unchanged.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext(),
                new HurlStack(null, sslContext != null ? sslContext.getSocketFactory() : null));
    }

    public static synchronized VolleyQueue getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context builds the queue; later contexts are ignored.
            instance = new VolleyQueue(context);
        }
        return instance;
    }

    public void start() {
        requestQueue.start();
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
