/*
 * Test host for the stand-ins: starts the stand-in server (ApiServer) once on a free port of this
 * machine, points the native stand-in at the settings it wrote (system property rabbit.settings),
 * makes sure JvmSetUp ran (trust of the server, AndroidKeyStore stand-in), and gives the app under
 * Robolectric the signature a device's package manager would report, and starts Firebase's and
 * Facebook's init providers as a device starts the providers of the app's manifest. It returns
 * once the thread that RabbitApplication.onCreate starts (preferences load, Volley queue) has
 * ended, as it has on a device by the time a user acts; a test that sets preferences of its own
 * would otherwise race that load, which reads them over.
 */
package standin;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.facebook.FacebookSdk;
import com.facebook.internal.FacebookInitProvider;
import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * start keeps one server per JVM across tests. The signature, the unbindable service, the init
 * providers and the wait are redone on every call, as each Robolectric test gets a new
 * application.
 */
public final class StandIns {
    static ApiServer server;

    /** Call from a Robolectric test (e.g. in @Before); returns the running server. */
    public static synchronized ApiServer start() throws Exception {
        JvmSetUp.setUp();
        File dir = new File("target/stub");
        if (server == null) {
            server = ApiServer.start(dir, "localhost", 0);
            System.setProperty("rabbit.settings", server.settingsFile.getAbsolutePath());
        }
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[]{new Signature(Files.readAllBytes(new File(dir, "signing.der").toPath()))};
        // As on a device without Google Play services, nothing answers the advertising id service
        // that Razorpay and Facebook bind; a bind that never connects would hold their tasks.
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        if (FirebaseApp.getApps(app).isEmpty()) {
            Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.dalretec.android.firebaseinitprovider");
        }
        if (!FacebookSdk.isInitialized()) {
            Robolectric.setupContentProvider(FacebookInitProvider.class, "com.dalretec.android.FacebookInitProvider");
        }
        // Waits at most 500 × 10 ms, about 5 seconds, and then returns even if such a thread is
        // still running.
        for (int i = 0; i < 500 && appStarting(); i++) Thread.sleep(10);
        return server;
    }

    /** A thread is still in RabbitApplication's start, or just started and not yet in it. */
    static boolean appStarting() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            StackTraceElement[] stack = thread.getValue();
            if (stack.length == 0 ? thread.getKey().getName().startsWith("Thread-")
                    : Arrays.stream(stack).anyMatch(frame -> frame.getClassName().startsWith("com.dalretec.android.RabbitApplication$"))) {
                return true;
            }
        }
        return false;
    }
}
