/*
 * Loads the native library rabbit and calls nativeClassInit once, when the class loads; finalize
 * logs and calls the static nativeDestroy whenever an instance is collected.
 */
package com.dalretec.android.common;

public class ZMachi
{
    static
    {
        System.loadLibrary("rabbit");
        nativeClassInit();
    }

    @Override
    public void finalize()throws Throwable
    {
        android.util.Log.d("RABBIT_NATIVE","finalize in java");
        nativeDestroy();
    }

    public static final native void nativeClassInit();
    public static final native void nativeDestroy();
    public static final native String getVKey();
    public static final native String getVIV();
}
