package com.elbelor.sdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.elbelor.sdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "acmeads";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String SDK_CORE_VERSION = "1.0.35";
  public static final String SDK_TYPE = "AndroidWithOfferwall";
}
