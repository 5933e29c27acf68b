/*
 * Starts LockScreenActivity against a freshly started ApiServer and checks three things: the start
 * sequence (key store and config fetched, then MainActivity), a settings file with a changed
 * checksum stopping the start, and the app PIN. The public static helpers are shared with other
 * tests. until pumps the main looper in 20 ms steps together with real sleeps, so that work on
 * background threads can post back. started waits for the next started activity and returns it.
 * type presses the digit buttons by their resource names. setUp clears the preference singleton so
 * each test reads the preferences of its own application.
 */
package com.dalretec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;

import com.dalretec.android.fragments.HomeFragment;
import com.dalretec.android.prefs.RabbitGlobalPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.ApiServer;
import standin.StandIns;

/** The launch from LockScreenActivity against the stand-in server, and the app PIN. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    ApiServer server;
    Application app;

    @Before
    public void setUp() throws Exception {
        // StandIns.start() returns the server whose host, port and settings file the tests compare
        // against.
        server = StandIns.start();
        app = RuntimeEnvironment.getApplication();
        RabbitGlobalPreference.instance = null; // the preferences of this test's app
    }

    /** Runs the main looper, in step with real time, until the condition holds (at most 30 s). */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before any sleep, so a condition that already holds returns
        // without waiting.
        boolean held = condition.getAsBoolean();
        for (int i = 0; !held && i < 1500; i++) {
            // The real sleep lets threads outside the looper make progress; idleFor then moves
            // Robolectric's clock by the same 20 ms and runs whatever they posted.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            held = condition.getAsBoolean();
        }
        // If the condition still fails after 1500 steps, the test fails here.
        assertTrue(held);
    }

    /** The next activity the app starts. */
    public static Intent started() throws InterruptedException {
        // A lambda cannot assign a local variable, so a one-element array holds the result;
        // getNextStartedActivity removes the intent from the queue, and the captured copy is the
        // only remaining reference to it.
        Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Each character is mapped to a view named "btn" plus that character, so "1234" clicks btn1,
     * btn2, btn3 and btn4 in order.
     */
    public static void type(Activity activity, String digits) {
        for (char c : digits.toCharArray())
            activity.findViewById(activity.getResources().getIdentifier("btn" + c, "id", activity.getPackageName())).performClick();
    }

    @Test
    public void theStartFetchesKeyAndConfigAndOpensTheMainScreen() throws Exception {
        // No preferences are set beforehand, so the lock screen goes through the full first start
        // before opening the main screen.
        Robolectric.buildActivity(LockScreenActivity.class).setup();
        Intent main = started();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The host is stored as host:port, which shows the configuration fetched from this server
        // was saved.
        assertEquals(server.host + ":" + server.port, RabbitGlobalPreference.getInstance(app).getNewRabbitHost());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_area) instanceof HomeFragment);
    }

    @Test
    public void aKeystoreZipWithAWrongChecksumStopsTheStart() throws Exception {
        // A temporary copy is edited so that the server's own settings file stays as it was.
        File settings = File.createTempFile("rabbit", ".settings");
        // (?m) makes ^ and $ match at the ends of each line, so only the getFileCheckSum line is
        // replaced, with forty zeros.
        Files.writeString(settings.toPath(), Files.readString(server.settingsFile.toPath()).replaceAll("(?m)^getFileCheckSum=.*$", "getFileCheckSum=" + "0".repeat(40)));
        System.setProperty("rabbit.settings", settings.getPath());
        try {
            LockScreenActivity activity = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
            // The lock screen finishes itself instead of moving on, and the toast on the next line
            // is the only message it shows.
            until(activity::isFinishing);
            assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            // The property is pointed back at the server's settings file even when an assertion
            // fails, so later tests start from the real checksum.
            System.setProperty("rabbit.settings", server.settingsFile.getPath());
        }
    }

    @Test
    public void aFirstPinIsStoredAWrongOneRefusedTheRightOneOpensTheMainScreen() throws Exception {
        RabbitGlobalPreference prefs = RabbitGlobalPreference.getInstance(app);
        prefs.load(); // signed in, key and config already fetched
        // A token, a user id, the key store flag and a fresh CDN update time together put the lock
        // screen straight into PIN entry.
        prefs.setAccessToken("token");
        prefs.setUserId("u1");
        prefs.setKeyStoreFetched(true);
        prefs.setLastCdnUpdateFetched(System.currentTimeMillis());

        // With no PIN stored yet, the first four digits typed become the PIN and the main screen
        // opens.
        type(Robolectric.buildActivity(LockScreenActivity.class).setup().get(), "1234");
        assertEquals("PIN set successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());

        LockScreenActivity activity = Robolectric.buildActivity(LockScreenActivity.class).setup().newIntent(new Intent()).get(); // a new intent, once the PIN pad shows
        type(activity, "1235");
        assertEquals("Wrong PIN, please try again", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowLog.getLogsForTag("TAG").isEmpty()); // the lock screen logs no typed digit
        // A wrong PIN starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
        type(activity, "1234");
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());

        // forgotten PIN, on a device without biometrics or screen lock: a sign-in resets it
        ((ShadowBiometricManager) Shadow.extract(app.getSystemService(BiometricManager.class))).setCanAuthenticate(false);
        activity = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        // With biometrics switched off, the forget-PIN button sends the user to LoginActivity.
        activity.forgetPinButton.performClick();
        Intent login = started();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Feeding RESULT_OK back to the lock screen as if the sign-in succeeded clears the stored
        // PIN to 0 and relabels the button to set a new PIN.
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, null);
        assertEquals(0, prefs.getAppLockPin());
        assertEquals(activity.getString(R.string.set_new_pin), activity.forgetPinButton.getText().toString());

        type(activity, "0000"); // a new PIN of four zeros locks like any other
        // Removes the main-screen intent that setting the new PIN started.
        started();
        type(Robolectric.buildActivity(LockScreenActivity.class).setup().get(), "1111");
        // The PIN is refused even though the reset left getAppLockPin at 0, so after setting 0000
        // the lock is on.
        assertEquals("Wrong PIN, please try again", ShadowToast.getTextOfLatestToast());
    }
}
