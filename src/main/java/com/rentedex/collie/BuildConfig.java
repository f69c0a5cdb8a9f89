package com.rentedex.collie;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.rentedex.comi";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "app";

  public static final int VERSION_CODE = 4;

  public static final String VERSION_NAME = "1.1.2";
}
