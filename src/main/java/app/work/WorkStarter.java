/*
 * Declares the enqueuing of a work request under a given id, returning a future.
 */
package app.work;

import android.content.Context;

import java.util.UUID;

import concurrent.listen.ExecutableFuture;

public interface WorkStarter {

  public ExecutableFuture<Void>  enqueue(Context context, UUID id, WorkRequest workRequest);

}
