package com.brarorio.of.kings;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.brarorio.of.kings";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 762879;
  public static final String VERSION_NAME = "12.08.0";
}
