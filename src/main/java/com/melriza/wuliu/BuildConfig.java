package com.melriza.wuliu;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final boolean ENABLE_DEBUG = Boolean.parseBoolean("false");
  public static final String ENVIRONMENT = "SIT";
  public static final String APPLICATION_ID = "com.melriza.wuliu";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "SIT";
  public static final int VERSION_CODE = 20092701;
  public static final String VERSION_NAME = "2.9.5.8.2";
}
