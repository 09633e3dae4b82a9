/*
 * Builds a JobScheduler job for a destination, using the hash of its name as the job id, so
 * scheduling again for the same destination replaces that job. The delay doubles with each
 * attempt. Without force, an existing job at the same or a later attempt is kept instead.
 */
package upload;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;

import transport.EventDestination;

/* One JobScheduler job per destination; the extras carry the destination and attempt number. */
public class JobUploadScheduler implements UploadScheduler {
    public static final String EXTRA_DESTINATION = "destination";
    public static final String EXTRA_ENDPOINT = "endpoint";
    public static final String EXTRA_ATTEMPT = "attempt";

    public final Context context;

    public JobUploadScheduler(Context context) {
        this.context = context;
    }

    @Override
    public void schedule(EventDestination destination, int attempt, boolean force) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        int id = destination.name.hashCode();
        if (!force) {
            // A pending job already at this attempt or later is kept, so it is neither delayed
            // nor turned back to an earlier attempt.
            JobInfo pending = scheduler.getPendingJob(id);
            if (pending != null && pending.getExtras().getInt(EXTRA_ATTEMPT, 0) >= attempt) {
                return;
            }
        }
        PersistableBundle extras = new PersistableBundle();
        extras.putString(EXTRA_DESTINATION, destination.name);
        extras.putString(EXTRA_ENDPOINT, destination.endpoint);
        extras.putInt(EXTRA_ATTEMPT, attempt);
        // The job waits for any network connection. Its delay is 30,000 ms shifted left by the
        // attempt clamped to 0..8: attempt 0 waits 30 s, attempt 2 waits 120 s, and 8 or more wait
        // 7,680,000 ms, which is 128 minutes. A negative attempt counts as 0.
        JobInfo job = new JobInfo.Builder(id, new ComponentName(context, UploadJobService.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setMinimumLatency(30_000L << Math.min(Math.max(attempt, 0), 8))
                .setExtras(extras)
                .build();
        scheduler.schedule(job);
    }
}
