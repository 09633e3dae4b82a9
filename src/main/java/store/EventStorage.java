/*
 * Contract for queued events: delete old ones, read a destination's pending ones, and delete the
 * given ids.
 */
package store;

import java.util.Collection;
import java.util.Map;

import transport.EventDestination;

public interface EventStorage {
    void cleanUp();

    /* Event id to payload, oldest first. */
    Map<Long, String> loadPending(EventDestination destination);

    void remove(Collection<Long> ids);
}
