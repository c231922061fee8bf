package com.jalsaza.qb;

/**
 * Holds the custom permission name that the JPush SDK needs.
 */
public final class Manifest {
  public static final class permission {
    /**
     * Permission required by JPush SDK
     */
    public static final String JPUSH_MESSAGE = "com.jalsaza.qb.permission.JPUSH_MESSAGE";
  }
}
