/*
 * Prepares Robolectric tests that need a signed-in app. signIn clears the app's singletons,
 * reloads both preference stores against the test application, points the host at the ApiServer
 * from StandIns.start() and then calls logIn. logIn posts a login for a fresh user id and writes
 * the returned id and access token into RabbitGlobalPreference. waitFor lets the main looper
 * deliver background replies before a test asserts.
 */
package com.dalretec.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dalretec.android.database.RabbitAppRespoitory;
import com.dalretec.android.database.RabbitRoomDatabase;
import com.dalretec.android.http.VolleyQueue;
import com.dalretec.android.prefs.AppSettingGlobalPreference;
import com.dalretec.android.prefs.RabbitGlobalPreference;
import com.dalretec.android.utils.Utils;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import standin.ApiServer;
import standin.StandIns;

/** The preferences a sign-in leaves behind, for a new user of the stand-in server, and a new database. */
public final class SignedInUser {
    /**
     * Numbers the user ids within one test run: "Ann" gives "ann1" and then "ann2", so two calls
     * never log in the same user.
     */
    static int users;

    public static ApiServer signIn(String name) throws Exception {
        ApiServer server = StandIns.start();
        Context app = RuntimeEnvironment.getApplication();
        // The singletons are cleared before any getInstance call, so the calls below build fresh
        // instances instead of returning ones tied to an earlier test's server.
        RabbitGlobalPreference.instance = null;
        AppSettingGlobalPreference.instance = null;
        VolleyQueue.instance = null;
        RabbitRoomDatabase.instance = null;
        RabbitAppRespoitory.instance = null;
        AppSettingGlobalPreference.getInstance(app).load();
        RabbitGlobalPreference preference = RabbitGlobalPreference.getInstance(app);
        preference.load();
        preference.setNewRabbitHost(server.host + ":" + server.port);
        // A null name leaves only the preferences and no session.
        if (name != null) logIn(name);
        return server;
    }

    /** Signs a new user in on the server and stores the session in the app's preferences. */
    public static void logIn(String name) throws Exception {
        ApiServer server = StandIns.start();
        Context app = RuntimeEnvironment.getApplication();
        RabbitGlobalPreference preference = RabbitGlobalPreference.getInstance(app);
        // The cast requires server.base() to give an https URL; any other scheme throws
        // ClassCastException here.
        HttpsURLConnection c = (HttpsURLConnection) new URL(server.base() + "api/v2.0/login").openConnection();
        c.setRequestProperty("signature", Utils.SHA1(app));
        // With no method set, asking for the output stream turns the request into a POST.
        c.setDoOutput(true);
        String id = name.toLowerCase() + ++users;
        c.getOutputStream().write(new JSONObject().put("userid", id).put("email", id + "@example.com")
                .put("name", name).put("permission", new org.json.JSONArray().put("google")).toString().getBytes());
        // An HTTP error status makes getInputStream throw, so a refused login fails the test here;
        // otherwise the session is read from the reply's "data" object.
        JSONObject session = new JSONObject(new String(c.getInputStream().readAllBytes())).getJSONObject("data");
        preference.setUserId(session.getString("id"));
        preference.setAccessToken(session.getString("accessToken"));
    }

    /** Runs the main looper until the app's background replies have made done true (at most 30 s). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // This loop runs at most 1500 times with 20 ms waits and stops as soon as done is true;
        // each pass runs the callbacks posted to the main looper.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A last idle delivers a reply that arrived during the final wait, before the assertion
        // fails the test on timeout.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }
}
