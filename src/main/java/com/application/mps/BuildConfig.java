package com.application.mps;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "krain99";
  public static final int VERSION_CODE = 13;
  public static final String VERSION_NAME = "1.13";
  // Fields from the variant
  public static final String API_SERVER_1 = "http://api1.example";
  public static final String API_SERVER_2 = "http://api2.example";
  public static final String APPLICATION_ID = "com.application.mps.krain99";
  public static final String WEB_SITE_NAME = "WEATHERFORECAST";
}
