package com.u8.sdk.taptap.forum;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.u8.sdk.taptap.forum";
  public static final String BUILD_TYPE = "debug";
}
