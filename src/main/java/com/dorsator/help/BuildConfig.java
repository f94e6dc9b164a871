package com.dorsator.help;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dorsator.help";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "hud";
  public static final int VERSION_CODE = 261;
  public static final String VERSION_NAME = "3.0.11.201211";
}
