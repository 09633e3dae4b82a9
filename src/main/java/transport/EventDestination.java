/*
 * Both fields are final, fixed by the constructor, and copied into job extras by
 * JobUploadScheduler.
 */
package transport;

/* Where queued events go: name keys the stored rows and the upload job, endpoint is the POST URL. */
public final class EventDestination {
    public final String name;
    public final String endpoint;

    public EventDestination(String name, String endpoint) {
        this.name = name;
        this.endpoint = endpoint;
    }
}
