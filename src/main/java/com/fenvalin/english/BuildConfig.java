package com.fenvalin.english;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.fenvalin.english";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.0.19";
  public static final int VERSION_CODE = 19;
}
