/*
 * Queues an upload of a destination's events at a given attempt.
 */
package upload;

import transport.EventDestination;

public interface UploadScheduler {
    void schedule(EventDestination destination, int attempt, boolean force);
}
