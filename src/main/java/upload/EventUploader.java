/*
 * Reads a destination's pending events in stored order and posts them together. On a 2xx reply it
 * deletes exactly the ids it read, so events stored during the upload wait for the next run. A
 * thrown IOException or any other status asks the scheduler for the next attempt without forcing
 * it. That keeps an already pending job at that attempt or later.
 */
package upload;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import store.EventStorage;
import sync.StoreGuard;
import transport.EventDestination;

/* Posts a destination's pending events as one JSON array and drops them once the server accepts. */
public class EventUploader {
    public static final int TIMEOUT_MILLIS = 10_000;

    public final Context context;
    public final EventStorage eventStore;
    public final UploadScheduler workScheduler;
    public final StoreGuard guard;

    public EventUploader(Context context, EventStorage eventStore, UploadScheduler workScheduler, StoreGuard guard) {
        this.context = context;
        this.eventStore = eventStore;
        this.workScheduler = workScheduler;
        this.guard = guard;
    }

    public void uploadNow(EventDestination destination, int attempt) {
        Map<Long, String> pending = eventStore.loadPending(destination);
        // No events means no request is made and no new job is scheduled.
        if (pending.isEmpty()) {
            return;
        }
        // Payloads are already JSON texts, so the body is just them joined into an array.
        StringBuilder body = new StringBuilder("[");
        for (String payload : pending.values()) {
            // A length above 1 means a payload is already in, so payloads {"x":1} and {"y":2}
            // become [{"x":1},{"y":2}].
            if (body.length() > 1) {
                body.append(',');
            }
            body.append(payload);
        }
        body.append(']');
        int code;
        try {
            code = post(destination.endpoint, body.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            workScheduler.schedule(destination, attempt + 1, false);
            return;
        }
        // Only 200 to 299 counts as accepted; a 3xx or 4xx is retried just like a 5xx.
        if (code >= 200 && code < 300) {
            eventStore.remove(pending.keySet());
        } else {
            workScheduler.schedule(destination, attempt + 1, false);
        }
    }

    public static int post(String endpoint, byte[] body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(endpoint).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            // This is the exact byte length of the UTF-8 body, so "ñ" counts as two bytes, not one
            // character.
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            // Reading the status code completes the request, and the disconnect in finally runs
            // even when writing or reading throws.
            return connection.getResponseCode();
        } finally {
            connection.disconnect();
        }
    }
}
