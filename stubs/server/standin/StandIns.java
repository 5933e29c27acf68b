/*
 * Test host for the stand-ins: starts the stand-in server (ApiServer) once on a free port of this
 * machine, points the native stand-in at the settings it wrote (system property rabbit.settings),
 * makes this JVM trust the server's certificate, registers the AndroidKeyStore stand-in, and gives
 * the app under Robolectric the signature a device's package manager would report.
 */
package standin;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Security;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import static org.robolectric.Shadows.shadowOf;

public final class StandIns {
    static ApiServer server;

    /** Call from a Robolectric test (e.g. in @Before); returns the running server. */
    public static synchronized ApiServer start() throws Exception {
        File dir = new File("target/stub");
        if (server == null) {
            // Robolectric puts Conscrypt first among the providers, and the JDK's TLS classes cannot set
            // themselves up beside it: they are set up once here without it, by a first connection
            java.security.Provider[] all = Security.getProviders();
            for (java.security.Provider p : all) if (p.getName().equals("Conscrypt")) Security.removeProvider(p.getName());
            server = ApiServer.start(dir, "localhost", 0);
            System.setProperty("rabbit.settings", server.settingsFile.getAbsolutePath());
            KeyStore trust = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(new File(dir, "trust.p12"))) { trust.load(in, server.pass.getProperty("serverPass").toCharArray()); }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
            tmf.init(trust);
            SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
            ssl.init(null, tmf.getTrustManagers(), null);
            SSLContext.setDefault(ssl);
            HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
            new java.net.URL(server.base() + "api/v2.0/getAppVersion?platform=android").openStream().close();
            for (int i = 0; i < all.length; i++) if (all[i].getName().equals("Conscrypt")) Security.insertProviderAt(all[i], i + 1);
        }
        if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(new AndroidKeyStoreStandIn());
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[]{new Signature(Files.readAllBytes(new File(dir, "signing.der").toPath()))};
        return server;
    }
}
