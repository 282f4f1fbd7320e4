/*
 * Holds the app's custom permission names as string constants inside a nested permission class.
 */
package com.calrenor.nurse.goldnurse;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.calrenor.nurse.goldnurse.permission.JPUSH_MESSAGE";
    public static final String MIPUSH_RECEIVE = "com.calrenor.nurse.goldnurse.permission.MIPUSH_RECEIVE";
  }
}
