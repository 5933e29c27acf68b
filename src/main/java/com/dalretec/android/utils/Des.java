/*
 * Decrypts Base64 DES data in ECB mode using the hex key held in RabbitGlobalPreference.
 * decodeKeyFromString turns that hex key into the SecretKey that decryptABase64 uses.
 */
package com.dalretec.android.utils;

import android.content.Context;
import android.util.Base64;

import com.dalretec.android.prefs.RabbitGlobalPreference;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class Des {

    /**
     * DES cipher init needs at least 8 key bytes, so a shorter decoded key fails later in
     * decryptABase64 rather than here.
     */
    public static SecretKey decodeKeyFromString(String hexKey) {
        byte[] keyBytes = Utils.hexStringToByteArray(hexKey);
        final SecretKey key = new SecretKeySpec(keyBytes, 0, keyBytes.length, "DES");
        return key;
    }


    public static String decryptABase64(String input, Context ctx) {
        String decryptedString = "" ;
        try {
            // The key is read from the preference instance as it currently stands, without calling
            // load(). ECB takes no IV, so the key alone drives decryption.
            SecretKey key = decodeKeyFromString(RabbitGlobalPreference.getInstance(ctx).getDesKey());
            byte[] encryptedWithoutB64 = Base64.decode(input, Base64.DEFAULT);
            final String ALGORITHM = "DES/ECB/PKCS5Padding" ;
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] plainTextByte = cipher.doFinal(encryptedWithoutB64);
            decryptedString = new String(plainTextByte, "UTF8");
        } catch (Exception e) {
          e.printStackTrace();
        }
        return decryptedString;
    }
}
