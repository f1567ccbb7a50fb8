/*
 * Holds a custom permission name, referenced as permission.JPUSH_MESSAGE.
 */
package com.renrato.newapp;

public final class Manifest {

  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.renrato.exx.permission.JPUSH_MESSAGE";
  }
}
