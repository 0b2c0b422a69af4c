/*
 * Holds the application's C2D_MESSAGE permission name as a string constant.
 */
package jn.app.multiapkmanager;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="jn.app.multiapkmanager.permission.C2D_MESSAGE";
  }
}
