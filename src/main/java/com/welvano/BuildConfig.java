package com.welvano;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.welvano";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "17.9.72";
  public static final int VERSION_CODE = 17972;
}
