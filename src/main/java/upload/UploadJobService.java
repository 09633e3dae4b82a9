/*
 * For each started job, rebuilds the destination and attempt from the extras and creates the
 * store, scheduler and uploader. It then runs the resulting BindStationRunnable on a new thread,
 * with a callback that calls jobFinished without asking for a reschedule.
 */
package upload;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.PersistableBundle;

import app.stations.ui.BindStationRunnable;
import store.SqliteEventStorage;
import transport.EventDestination;

/* Runs one upload attempt per job, off the main thread; the runnable reschedules on failure. */
public class UploadJobService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        PersistableBundle extras = params.getExtras();
        new Thread(() -> upload(extras, () -> jobFinished(params, false)).run()).start();
        // Returning true tells the system the work continues on the other thread until jobFinished
        // is called.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning true asks the system to reschedule a job that it stops early.
        return true;
    }

    public Runnable upload(PersistableBundle extras, Runnable callback) {
        SqliteEventStorage store = new SqliteEventStorage(this);
        JobUploadScheduler scheduler = new JobUploadScheduler(this);
        // The same SqliteEventStorage is passed as both the store and the guard.
        EventUploader uploader = new EventUploader(this, store, scheduler, store);
        EventDestination destination = new EventDestination(
                extras.getString(JobUploadScheduler.EXTRA_DESTINATION), extras.getString(JobUploadScheduler.EXTRA_ENDPOINT));
        int attempt = extras.getInt(JobUploadScheduler.EXTRA_ATTEMPT, 0);
        return new BindStationRunnable(attempt, 1, uploader, destination, callback);
    }
}
