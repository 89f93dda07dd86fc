/*
 * Declares an asynchronous enqueue of work under a given id with a config, returning a future.
 */
package app.work;

import android.content.Context;

import java.util.UUID;

import concurrent.listen.ExecutableFuture;

public interface ConfiguredWorkStarter {

  public ExecutableFuture<Void> enqueue(
      Context context,
      UUID id,
      androidx.work.b_2 config);

}
