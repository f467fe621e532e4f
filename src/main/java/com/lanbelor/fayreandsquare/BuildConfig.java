package com.lanbelor.fayreandsquare;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.lanbelor.fayreandsquare";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "fayreandsquareProduction";
  public static final int VERSION_CODE = 9;
  public static final String VERSION_NAME = "v1.12";
  public static final String API_BRAND = "fayreandsquare";
  public static final String API_URL = "http://api-prod.example/";
  public static final String FLAVOR_api = "production";
  public static final String FLAVOR_brand = "fayreandsquare";
}
