/*
 * Stand-in for a device's AndroidKeyStore, which Robolectric lacks: a plain JCA provider under the
 * name "AndroidKeyStore" that keeps its entries in this process's memory (KeyStore "AndroidKeyStore",
 * and KeyGenerator "AES" taking the alias and size from a KeyGenParameterSpec). The test host
 * (stubs/server/standin/StandIns.java) registers it; app code never does.
 */
package standin;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public final class AndroidKeyStoreStandIn extends Provider {
    /**
     * Static, so all KeyStore instances share one set of entries, lost when the process ends; a
     * device's keystore keeps them.
     */
    static final Map<String, KeyStore.Entry> ENTRIES = new ConcurrentHashMap<>();

    public AndroidKeyStoreStandIn() {
        super("AndroidKeyStore", "1.0", "Stand-in for a device's AndroidKeyStore");
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyGenerator.AES", AesGenerator.class.getName());
    }

    public static final class Store extends KeyStoreSpi {
        @Override public Key engineGetKey(String alias, char[] password) {
            KeyStore.Entry e = ENTRIES.get(alias);
            if (e instanceof KeyStore.PrivateKeyEntry) return ((KeyStore.PrivateKeyEntry) e).getPrivateKey();
            return e instanceof KeyStore.SecretKeyEntry ? ((KeyStore.SecretKeyEntry) e).getSecretKey() : null;
        }
        @Override public Certificate[] engineGetCertificateChain(String alias) {
            KeyStore.Entry e = ENTRIES.get(alias);
            return e instanceof KeyStore.PrivateKeyEntry ? ((KeyStore.PrivateKeyEntry) e).getCertificateChain() : null;
        }
        @Override public Certificate engineGetCertificate(String alias) {
            KeyStore.Entry e = ENTRIES.get(alias);
            if (e instanceof KeyStore.TrustedCertificateEntry) return ((KeyStore.TrustedCertificateEntry) e).getTrustedCertificate();
            return e instanceof KeyStore.PrivateKeyEntry ? ((KeyStore.PrivateKeyEntry) e).getCertificate() : null;
        }
        /**
         * The time of this call, not of storing; Android's gives the entry's creation date.
         */
        @Override public Date engineGetCreationDate(String alias) { return ENTRIES.containsKey(alias) ? new Date() : null; }
        @Override public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter p) { return ENTRIES.get(alias); }
        // Android takes any protection (KeyProtection, KeyStoreParameter): kept out, as the entry is in memory
        @Override public void engineSetEntry(String alias, KeyStore.Entry entry, KeyStore.ProtectionParameter p) { ENTRIES.put(alias, entry); }
        /**
         * The password is ignored; Android's rejects a non-empty one.
         */
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            ENTRIES.put(alias, key instanceof SecretKey ? new KeyStore.SecretKeyEntry((SecretKey) key)
                    : new KeyStore.PrivateKeyEntry((java.security.PrivateKey) key, chain));
        }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) { ENTRIES.put(alias, new KeyStore.TrustedCertificateEntry(cert)); }
        @Override public void engineDeleteEntry(String alias) { ENTRIES.remove(alias); }
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(ENTRIES.keySet()); }
        @Override public boolean engineContainsAlias(String alias) { return ENTRIES.containsKey(alias); }
        @Override public int engineSize() { return ENTRIES.size(); }
        @Override public boolean engineIsKeyEntry(String alias) { return ENTRIES.containsKey(alias) && !engineIsCertificateEntry(alias); }
        @Override public boolean engineIsCertificateEntry(String alias) { return ENTRIES.get(alias) instanceof KeyStore.TrustedCertificateEntry; }
        @Override public String engineGetCertificateAlias(Certificate cert) {
            for (String a : ENTRIES.keySet()) if (cert.equals(engineGetCertificate(a))) return a;
            return null;
        }
        /**
         * Writes nothing; Android's store throws UnsupportedOperationException.
         */
        @Override public void engineStore(OutputStream stream, char[] password) { }
        /**
         * Any stream is ignored; Android's load accepts only a null stream and password.
         */
        @Override public void engineLoad(InputStream stream, char[] password) { }
    }

    /** Makes the AES key and stores it under the spec's alias, as the device's generator does. */
    public static final class AesGenerator extends KeyGeneratorSpi {
        String alias;
        /**
         * Used when the spec gives no size; Android's AES generator defaults to 128.
         */
        int bits = 256;
        SecureRandom random = new SecureRandom();

        /**
         * Android's generator refuses this and the keySize init without a KeyGenParameterSpec.
         */
        @Override protected void engineInit(SecureRandom r) { random = r; }
        @Override protected void engineInit(int keySize, SecureRandom r) { bits = keySize; random = r; }
        @Override protected void engineInit(AlgorithmParameterSpec spec, SecureRandom r) {
            try { // android.security.keystore.KeyGenParameterSpec, read by name: it lives in the host's classes
                alias = (String) spec.getClass().getMethod("getKeystoreAlias").invoke(spec);
                int size = (Integer) spec.getClass().getMethod("getKeySize").invoke(spec);
                if (size > 0) bits = size;
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("not a KeyGenParameterSpec: " + spec, e);
            }
            if (r != null) random = r;
        }
        @Override protected SecretKey engineGenerateKey() {
            byte[] k = new byte[bits / 8];
            random.nextBytes(k);
            // getEncoded gives these bytes; an Android keystore key gives null.
            SecretKey key = new SecretKeySpec(k, "AES");
            if (alias != null) ENTRIES.put(alias, new KeyStore.SecretKeyEntry(key));
            return key;
        }
    }
}
