/*
 * Provides two resource helpers: one picks the package that owns the app's resources, and the
 * other reads a string resource by name from a given package.
 */
package app.resources;

import android.content.Context;
import android.content.res.Resources;

import b4.ResourceConfig;

public final class ResourceHelper {

  public static String resolvePackageName(Context context) {
    String name;
    try {
      name = context.getResources().getResourcePackageName(ResourceConfig.packageNameId);
    } catch (Resources.NotFoundException e) {
      name = context.getPackageName();
    }
    return name;
  }

  public static final String findStringResource(String name, Resources resources, String packageName) {
    // getIdentifier returns 0 when no string of that name exists in the package, and that case is
    // reported as null.
    int id = resources.getIdentifier(name, "string", packageName);
    if (id != 0) {
      try {
        return resources.getString(id);
      } catch (Resources.NotFoundException e) {
      }
    }
    return null;
  }
}
