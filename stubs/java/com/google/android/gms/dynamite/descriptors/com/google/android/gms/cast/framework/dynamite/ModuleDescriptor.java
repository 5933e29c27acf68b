/*
 * Stand-in for the descriptor of Play services' cast module (a device's Google Play services, absent
 * here): it tells the Cast framework's module loader that the module is in the app itself, as
 * CastDynamiteModuleImpl beside the framework.
 */
package com.google.android.gms.dynamite.descriptors.com.google.android.gms.cast.framework.dynamite;

public class ModuleDescriptor {
    public static final String MODULE_ID = "com.google.android.gms.cast.framework.dynamite";
    public static final int MODULE_VERSION = 1;
}
