package com.dalrelio.coloringglitterunicorns;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dalrelio.coloringglitterunicorns";
  public static final String BUILD_TYPE = "release";
  public static final String SUBSCRIBE_NO_AD_1_MONTH_ID = "noads_1month";
  public static final String PURCHASE_NO_AD = "purchase_no_ad";
  public static final int VERSION_CODE = 62;
  public static final String VERSION_NAME = "1.6.6";
}
