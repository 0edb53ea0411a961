/*
 * Holds the app's custom permission name as a compile-time string constant.
 */
package com.briletix.font;

public final class Manifest {
  public static final class permission {
    public static final String MIPUSH_RECEIVE = "com.briletix.font.permission.MIPUSH_RECEIVE";
  }
}
