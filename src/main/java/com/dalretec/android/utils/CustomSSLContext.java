/*
 * Builds a TLS SSLContext for mutual authentication from two raw resources: a PKCS12 file holding
 * the client key and an X.509 CA certificate. getSSLContext loads both into one KeyStore. That
 * store feeds the key managers, which present the client certificate, and the trust managers,
 * which check the server. DefaultHostNameverfier is a separate host check that callers can pair
 * with the context.
 */
package com.dalretec.android.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManagerFactory;

public class CustomSSLContext {
    /**
     * The resource ids and password are read each time getSSLContext runs, so changing these
     * public fields afterwards changes the next context built.
     */
    public int keyStoreResId ;
    public int certResId ;
    public char[] password ;

    /**
     * Application context taken in the constructor, so this object keeps no reference to the
     * activity or service passed in; it is used only to open raw resources.
     */
    public Context context = null ;


    public static class DefaultHostNameverfier implements HostnameVerifier {
        public String expectedHost ;
        public DefaultHostNameverfier(String expectedHost ){
            this.expectedHost = expectedHost ;
        }
        @Override
        public boolean verify(String hostName, SSLSession session) {
            return hostName.equalsIgnoreCase(expectedHost);
        }
    }


    /**
     * The password must not be null; its characters unlock both the PKCS12 store and its private
     * key.
     */
    public CustomSSLContext(Context context, int keyStoreResId, int certResId, String password ){
        this.context = context.getApplicationContext() ;
        this.keyStoreResId = keyStoreResId ;
        this.certResId = certResId ;
        this.password = password.toCharArray() ;
    }

    public SSLContext getSSLContext(){
        CertificateFactory cf = null;
        InputStream caInput = null ;

        SSLContext customSSLContext = null;
        KeyStore keyStore = null ;
        InputStream p12Input = null ;
        try {
            cf = CertificateFactory.getInstance("X.509");
            caInput = context.getResources().openRawResource(certResId);

            Certificate ca;
            ca = cf.generateCertificate(caInput);

            // Create a KeyStore containing our trusted CAs
            keyStore = KeyStore.getInstance("PKCS12");
            p12Input = context.getResources().openRawResource( keyStoreResId);
            keyStore.load( p12Input, password);
            // The CA certificate is added under the alias ca to the loaded client store, so trust
            // covers it plus any trusted certificate entries already in the PKCS12 file.
            keyStore.setCertificateEntry("ca", ca);

            // Create KeyManagers from the client keys in our KeyStore
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("X509");
            // The same password recovers the private key, so the key and the store must share it;
            // a mismatch throws UnrecoverableKeyException and the method returns null.
            kmf.init(keyStore, password  );
            KeyManager[] km = kmf.getKeyManagers();


            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(keyStore);

            // Create an SSLContext that uses our TrustManager
            customSSLContext = SSLContext.getInstance("TLS");
            customSSLContext.init(km, tmf.getTrustManagers(), new SecureRandom());

        } catch (IOException e) {
            e.printStackTrace();
            return null ;
        } catch ( CertificateException e) {
            e.printStackTrace();
            return null ;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null ;
        } catch (KeyStoreException e) {
            e.printStackTrace();
            return null ;
        } catch ( UnrecoverableKeyException e) {
            e.printStackTrace();
            return null ;
        } catch (KeyManagementException e) {
            e.printStackTrace();
            return null ;
        } finally {
            try {
                if( caInput != null) {
                    caInput.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            try {
                if(p12Input !=null)
                    p12Input.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }

        }
        return customSSLContext ;
    }
}
