/*
 * Decrypts raw AES/CBC bytes with a caller-supplied hex key and IV. Returns the plaintext bytes,
 * or an empty array when any step fails.
 */
package com.dalretec.android.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts AES/CBC data with a hex encoded key and IV.
 */

public class AES256 {
    public static  byte[] decrypt(byte[] inputToDecrypt,String key,String iv) {
        byte[] finalText=new byte[]{};
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            // The decoded key length selects the AES variant: 16, 24 or 32 bytes give AES-128, 192
            // or 256, and any other length makes init throw. The IV must decode to 16 bytes for
            // CBC.
            byte[] keyBytes = Utils.hexStringToByteArray(key);
            SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, 0, keyBytes.length, "AES");
            byte[] ivBytes = Utils.hexStringToByteArray(iv);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(ivBytes);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec,ivParameterSpec);
               finalText = cipher.doFinal(inputToDecrypt);
        } catch (Exception ex) {
            System.err.println("decrypt Exception : " + ex.getMessage());
        }
        return finalText;
    }
}
