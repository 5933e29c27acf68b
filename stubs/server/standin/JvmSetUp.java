/*
 * Host set-up for each test JVM, run by surefire as a JUnit listener before Robolectric starts (and by
 * StandIns when it did not run): makes the JVM trust the stand-in server's CA and registers the
 * AndroidKeyStore stand-in. The JDK's TLS classes are set up here first, as they cannot set themselves
 * up once Robolectric has put Conscrypt first among the security providers.
 */
package standin;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.Properties;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Runs once per JVM, as the standin.jvm property records. It builds a SunJSSE context that trusts
 * trust.p12, with Conscrypt removed until the engine is made. It then makes that context the
 * default for TLS and HttpsURLConnection.
 */
public class JvmSetUp extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        setUp();
    }

    static synchronized void setUp() throws Exception {
        if (System.getProperty("standin.jvm") != null) return;
        File dir = new File("target/stub");
        Properties pass = new Properties();
        try (InputStream in = new FileInputStream(new File(dir, "stub.properties"))) { pass.load(in); }
        KeyStore trust = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(dir, "trust.p12"))) { trust.load(in, pass.getProperty("serverPass").toCharArray()); }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
        tmf.init(trust);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(null, tmf.getTrustManagers(), null);
        Provider[] all = Security.getProviders();
        for (Provider p : all) if (p.getName().equals("Conscrypt")) Security.removeProvider(p.getName());
        ssl.createSSLEngine();
        for (int i = 0; i < all.length; i++) if (all[i].getName().equals("Conscrypt")) Security.insertProviderAt(all[i], i + 1);
        SSLContext.setDefault(ssl);
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(new AndroidKeyStoreStandIn());
        System.setProperty("standin.jvm", "set up");
    }
}
