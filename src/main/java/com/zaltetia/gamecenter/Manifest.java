/*
 * Holds the name string of the app's custom JPush message permission.
 */
package com.zaltetia.gamecenter;

public final class Manifest {

  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.zaltetia.gamecenter.permission.JPUSH_MESSAGE";
  }
}
