/*
 * Decrypts data with a private key held in a platform key store, and hashes that store's public
 * key. The key store type, alias names, password and cipher transformation all come from AppUtils,
 * so these routines need the native library loaded. DecryptByte, decrypt and decryptByte each load
 * the store, fetch a private key and pass the bytes to decryptRaw or decryptBase64, which run the
 * cipher and build a String. Caught failures are printed and give a null result, or an empty
 * string in the case of getSHA1.
 */
package com.dalretec.android.common;

import android.util.Base64;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableEntryException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;

public class Rsa{
    /**
     * Lower-case table that bytesToHex indexes with a 4-bit value from 0 to 15.
     */
    public final static char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    public static String DecryptByte(byte[] encrypted)
    {
        KeyStore androidKeyStore = null;
        try {
            androidKeyStore = KeyStore.getInstance(AppUtils.getKeyStore());
            // load(null) must run before any lookup on the store.
            androidKeyStore.load(null);
            // Looks up the entry under the device activation alias with no protection parameter
            // and casts it to a private key entry; a missing entry or an entry of another kind
            // raises an unchecked exception that none of the catches below handle.
            return decryptRaw(encrypted,((KeyStore.PrivateKeyEntry) androidKeyStore.getEntry(AppUtils.getDeviceActivationAlias(), null)).getPrivateKey());
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException | UnrecoverableKeyException e) {
            e.printStackTrace();
        } catch (UnrecoverableEntryException e) {
            e.printStackTrace();
        }
        return null;
    }
    public static String decrypt(String encrypted)
    {
        KeyStore androidKeyStore = null;
        try {
            androidKeyStore = KeyStore.getInstance(AppUtils.getKeyStore());
            androidKeyStore.load(null);

            // Unlike DecryptByte, this uses getEntry as the alias and getKeyStorePass as the
            // password; a null key makes cipher.init fail inside decryptBase64, which then returns
            // null.
            PrivateKey privateKey = (PrivateKey)androidKeyStore.getKey(AppUtils.getEntry(),AppUtils.getKeyStorePass().toCharArray());
            // The input is Base64 text, which is ASCII, so getBytes gives one byte per character.
            return decryptBase64(encrypted.getBytes(),privateKey);
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException | UnrecoverableKeyException e) {
            e.printStackTrace();
        }
        return null;
    }
    public static String decryptByte(byte[] encrypted)
    {
        KeyStore androidKeyStore = null;
        try {
            androidKeyStore = KeyStore.getInstance(AppUtils.getKeyStore());
            androidKeyStore.load(null);
            PrivateKey privateKey = (PrivateKey)androidKeyStore.getKey(AppUtils.getEntry(),AppUtils.getKeyStorePass().toCharArray());
            // Same key lookup as decrypt, but the bytes go to decryptRaw without Base64 decoding.
            return decryptRaw(encrypted,privateKey);
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException | UnrecoverableKeyException e) {
            e.printStackTrace();
        }
        return null;
    }
    public static String decryptRaw(byte[] encrypted,PrivateKey privateKey)
    {
        Cipher cipher;
        byte[] data = null;
        try {
            cipher = Cipher.getInstance(AppUtils.getSecurity());
            cipher.init(Cipher.DECRYPT_MODE,privateKey);
            data = cipher.doFinal(encrypted);

            // new String uses the platform default charset to turn the plaintext bytes into text.
            return new String(data);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
        return null;
    }
    public static String decryptBase64(byte[] encrypted,PrivateKey privateKey)
    {
        Cipher cipher;
        byte[] data = null;
        try {
            cipher = Cipher.getInstance(AppUtils.getSecurity());
            cipher.init(Cipher.DECRYPT_MODE,privateKey);
            // Malformed Base64 makes Base64.decode throw IllegalArgumentException, which the catch
            // below turns into null.
            data = cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT));

            return new String(data);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
        return null;
    }

    public static String bytesToHex(byte[] bytes) {
        // Two hex characters per byte, so a 20-byte digest gives 40 characters.
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            // The mask undoes sign extension: byte -85 becomes 171, whose high nibble 10 gives 'a'
            // and low nibble 11 gives 'b', so the pair is "ab".
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = HEX_DIGITS[v >>> 4];
            hexChars[j * 2 + 1] = HEX_DIGITS[v & 0x0F];
        }
        return new String(hexChars);
    }
    public static String SHA1(byte[] convertme) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        md.update(convertme);
        // SHA-1 always yields 20 bytes, so the result is 40 lower-case hex characters.
        return bytesToHex(md.digest());
    }
    static public String getSHA1()
    {
        KeyStore androidKeyStore = null;
        try {
            androidKeyStore = KeyStore.getInstance(AppUtils.getKeyStore());
            androidKeyStore.load(null);
            // Hashes the encoded public key of the certificate under getEntry, not the certificate
            // itself.
            Certificate c = androidKeyStore.getCertificate(AppUtils.getEntry());
            return SHA1(c.getPublicKey().getEncoded());

        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
