/*
 * Returns a new VelvoTorClientImpl bound to the given Context on each call.
 */
package app.velvotor;

import a5.VelvoTorClientImpl;

import android.content.Context;

public final class VelvoTorClientFactory {
  public static VelvoTorClient createClient(Context context) {
    return new VelvoTorClientImpl(context);
  }
}
