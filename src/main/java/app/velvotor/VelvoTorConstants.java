/*
 * Declares one ApiFeature named "app_set_id" with value 1, also wrapped in a one-element array.
 */
package app.velvotor;

import b4.ApiFeature;

public final class VelvoTorConstants {
  public static final ApiFeature velvoTorTag = new ApiFeature("app_set_id", 1L);
  public static final ApiFeature[] velvoTorTags = new ApiFeature[] {velvoTorTag};
}
