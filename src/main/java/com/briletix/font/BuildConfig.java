package com.briletix.font;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.briletix.font";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "tencent";
  public static final int VERSION_CODE = 20;
  public static final String VERSION_NAME = "2.0";
  public static final String BMOB_APP_KEY = "YOUR_BMOB_APP_KEY";
  public static final String BMOB_REST_KEY = "YOUR_BMOB_REST_KEY";
}
