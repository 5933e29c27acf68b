/*
 * Exposes configuration values, keys and passwords that come from the native library rabbit and
 * are not held in Java code. The static block loads the library when the class is first used, so
 * the native methods below can be bound. If loading fails, the class cannot initialise and every
 * call fails. Rsa reads its key store type, alias names, key store password and cipher
 * transformation from here.
 */
package com.dalretec.android.common;

public class AppUtils {
    static {
        // Must come before any native call; System.loadLibrary throws UnsatisfiedLinkError when
        // the library is absent for the device's ABI.
        System.loadLibrary("rabbit");
    }

    public static native boolean parseFile(String path);
    public static native String getConfigUrl(String key);
    public static native String getCashFreeAppIdTest();
    public static native String getHostName(String key);
    public static native String getConfigParserKey();
    public static native String getConfigParserIv();
    public static native String getConfigAPIKey();
    public static native String getCashFreeAppProduction();
    public static native String getUPIVpa();
    public static native String getUPIVpaMerchantName();
    public static native String getUPIVpaMerchantCode();
    public static native String getConfigKeystorePassProduction();
    public static native String getConfigKeystorePassStaging();
    public static native String getSabpaisaClientCode();
    public static native String getSabpaisaUserName();
    public static native String getSabpaisaPassword();
    public static native String getSabpaisaAuthKey();
    public static native String getSabpaisaAuthIv();
    public static native String getFileCheckSum();
    public static native String getDeviceCheckAPIKey();
    public static native String getKeyStoreCertUrl(String key);
    public static native String getDeviceActivationAlias();
    public static native String getConfigKeystorePass();
    public static native String getKeyStorePass();
    /**
     * The only method returning an int; parseFile returns a boolean and all the others return a
     * String.
     */
    public static native int getSubscriptionFetchInterval();
    public static native String getEntry();
    public static native String getKeyStore();
    public static native String getKeyAlgoritham();
    public static native String getSecurity();
    public static native String getRazorPayId();
    public static native String getSelbevoAccessToken();
    public static native String getSelbevoMerchantId();
    public static native String getVideoDrmKey();
    public static native String getURLkey();
    public static native String getURLIV();
    public static native String getKeyStoreLegacy();
    public static native String getEncryptionTransformation();
    public static native String getVideoEnc();
    public static native String getVideoCipher();
    public static native String getStripeClientKey();
    public static native String getDrmPass();
}
