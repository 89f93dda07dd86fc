/*
 * Exposes a single method returning a Task that yields VelvoTorInfo.
 */
package app.velvotor;

import m5.Task;

public interface VelvoTorClient {
  Task<VelvoTorInfo> getVelvoTorTask();
}
