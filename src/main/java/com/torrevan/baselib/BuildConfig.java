package com.torrevan.baselib;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.torrevan.baselib";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "najia";
  public static final String FLAVOR_CHANNEL = "GP";
}
