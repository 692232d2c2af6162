/*
 * Holds the app's custom permission name as a string constant.
 */
package com.melriza.wuliu;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.melriza.wuliu.permission.JPUSH_MESSAGE";
  }
}
