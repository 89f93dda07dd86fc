/*
 * Looks up the string resource named google_app_id and returns its value, or null when it is
 * absent. It searches packageNameOverride unless that is empty, and otherwise the resolved
 * package.
 */
package app.resources;

import android.content.Context;
import android.text.TextUtils;

import f4.Preconditions;

public final class GoogleAppIdResolver {

  public static String getGoogleAppId(
      Context context,
      String defaultAppId,
      String packageNameOverride) {
    Preconditions.checkNotNull(context);

    String packageName =
        TextUtils.isEmpty(packageNameOverride)
            ? ResourceHelper.resolvePackageName(context)
            : packageNameOverride;
    return ResourceHelper.findStringResource(
        "google_app_id", context.getResources(), packageName);
  }

}
