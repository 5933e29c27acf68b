package com.dalretec.android;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.dalretec.android.release";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "rabbitprod";
  public static final int VERSION_CODE = 53;
  public static final String VERSION_NAME = "1.2.3.5";
  public static final String alias = "rabbitt";
  public static final String enviornment = "prod";
}
