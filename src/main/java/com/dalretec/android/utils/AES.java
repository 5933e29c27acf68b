/*
 * Returns the UTF-8 plaintext of a Base64 AES/CBC string, or an empty string when any step fails,
 * because every exception is caught and only printed.
 */
package com.dalretec.android.utils;

import android.util.Base64;
import android.util.Log;

import com.dalretec.android.common.AppUtils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts Base64 encoded AES/CBC strings with the app's URL key and IV.
 */

public class AES {
    public static String decrypt(String inputToDecrypt) {
        String outputDecrypted = "";
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            byte[] keyBytes = Utils.hexStringToByteArray(AppUtils.getURLkey());
            SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, 0, keyBytes.length, "AES");
            byte[] ivBytes = Utils.hexStringToByteArray(AppUtils.getURLIV());
            IvParameterSpec iv = new IvParameterSpec(ivBytes);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            // The input is Base64-decoded first. A malformed string, or a ciphertext that does not
            // decrypt with valid padding, throws in decode or doFinal and leaves the result empty.
            byte[] cipherText = Base64.decode(inputToDecrypt.getBytes("UTF8"), Base64.DEFAULT);
            byte[] finalText = cipher.doFinal(cipherText);
            outputDecrypted = new String(finalText, "UTF-8");
        } catch (Exception ex) {
            // Callers cannot tell a failure from an empty plaintext, since both return "".
            System.err.println("decrypt Exception : " + ex.getMessage());
        }
        Log.d("TAG","decryptedurl");
        return outputDecrypted;
    }
}
