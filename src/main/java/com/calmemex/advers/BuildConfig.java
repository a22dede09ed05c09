package com.calmemex.advers;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String  APPLICATION_ID = "com.calmemex.advers";
  public static final int VERSION_CODE = 340000000;
  public static final String VERSION_NAME = "3.40";
}
