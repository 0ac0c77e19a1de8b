package com.elnedor.Bacter.ioEvolution;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.elnedor.Bacter.ioEvolution";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "sdk";
  public static final int VERSION_CODE = 75;
  public static final String VERSION_NAME = "3.16.2";
}
