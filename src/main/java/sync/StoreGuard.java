/*
 * Runs a task under the store's lock and returns its result.
 */
package sync;

import java.util.concurrent.Callable;

public interface StoreGuard {
    Object runLocked(Callable<Object> task);
}
