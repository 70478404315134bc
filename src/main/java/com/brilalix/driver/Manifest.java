/*
 * Holds the app's custom permission name as a string constant.
 */
package com.brilalix.driver;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.brilalix.driver.permission.JPUSH_MESSAGE";
  }
}
