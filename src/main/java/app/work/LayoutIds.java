/*
 * Holds one public, non-final resource id that other code can reassign.
 */
package app.work;

public final class LayoutIds {

  public static int resourceId = 0x7f040005;
}
