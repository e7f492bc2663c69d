/*
 * Holds the custom C2D_MESSAGE permission name as a constant.
 */
package com.syrevo.byqk;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.mover.twkbsg.permission.C2D_MESSAGE";
  }
}
