package de.lordetor;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.briraria.plus";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "camsamplus";
  public static final int VERSION_CODE = 59;
  public static final String VERSION_NAME = "3.0.3";
}
