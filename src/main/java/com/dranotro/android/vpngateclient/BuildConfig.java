package com.dranotro.android.vpngateclient;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final String APPLICATION_ID = "com.dranotro.android.vpnfreedom";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final int VERSION_CODE = 236;
  public static final String VERSION_NAME = "2.36";
  public static final boolean openvpn3 = true;
}
