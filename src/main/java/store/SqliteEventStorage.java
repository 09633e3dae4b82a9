/*
 * Keeps queued events in one SQLite table and serves as both EventStorage and StoreGuard. Reads
 * and deletes go straight to the writable database. runLocked instead opens the database and
 * begins a transaction through retryWhileLocked, which retries on lock errors; it then runs the
 * task and commits only when the task returns normally.
 */
package store;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.SystemClock;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Function;

import handlers.LockFailureHandler;
import sync.StoreGuard;
import tasks.StoreTask;
import transport.EventDestination;

/* Queued events in SQLite: one row per event, with the destination name and the time it was stored. */
public class SqliteEventStorage extends SQLiteOpenHelper implements EventStorage, StoreGuard {
    /**
     * Seven days: 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms.
     */
    public static final long MAX_AGE_MILLIS = 7L * 24 * 60 * 60 * 1000;
    /**
     * With the 50 ms sleep, this allows at most about sixty tries before the handler is called.
     */
    public static final long LOCK_TIMEOUT_MILLIS = 3000;

    public SqliteEventStorage(Context context) {
        super(context, "events.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, destination TEXT, payload TEXT, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table, so queued events do not survive it.
        db.execSQL("DROP TABLE IF EXISTS events");
        onCreate(db);
    }

    public SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }

    @Override
    public void cleanUp() {
        long oldest = System.currentTimeMillis() - MAX_AGE_MILLIS;
        getDatabase().delete("events", "time < ?", new String[]{String.valueOf(oldest)});
    }

    @Override
    public Map<Long, String> loadPending(EventDestination destination) {
        Map<Long, String> events = new LinkedHashMap<>();
        // Sorting by _id after time keeps rows with equal times in insertion order, and the
        // LinkedHashMap preserves that order for the caller.
        try (Cursor cursor = getDatabase().query("events", new String[]{"_id", "payload"}, "destination = ?",
                new String[]{destination.name}, null, null, "time ASC, _id ASC")) {
            while (cursor.moveToNext()) {
                events.put(cursor.getLong(0), cursor.getString(1));
            }
        }
        return events;
    }

    @Override
    public void remove(Collection<Long> ids) {
        for (Long id : ids) {
            // There is one delete per id. An empty collection deletes nothing, and ids that are
            // already gone simply match no row.
            getDatabase().delete("events", "_id = ?", new String[]{String.valueOf(id)});
        }
    }

    /**
     * Runs the task, retrying after a short sleep while the database is locked. Once
     * LOCK_TIMEOUT_MILLIS has passed the last lock failure goes to the handler, whose result is
     * returned (or whose exception propagates).
     */
    public Object retryWhileLocked(Callable<Object> task, Function<Throwable, Object> handler) {
        // System.nanoTime, not SystemClock: the deadline must follow real time.
        long deadline = System.nanoTime() + LOCK_TIMEOUT_MILLIS * 1_000_000L;
        while (true) {
            try {
                return task.call();
            } catch (SQLiteDatabaseLockedException e) {
                // Subtracting before comparing keeps the test correct even if the nanoTime values
                // wrap around.
                if (System.nanoTime() - deadline >= 0) {
                    return handler.apply(e);
                }
                SystemClock.sleep(50);
            } catch (Exception e) {
                // Only SQLiteDatabaseLockedException is retried. Other runtime exceptions pass
                // through unchanged, and checked ones are wrapped.
                throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
            }
        }
    }

    @Override
    public Object runLocked(Callable<Object> task) {
        SQLiteDatabase db = (SQLiteDatabase) retryWhileLocked(this::getDatabase, new LockFailureHandler());
        // StoreTask mode 7 begins the transaction, so a lock while starting it is retried just
        // like a lock while opening the database.
        retryWhileLocked(new StoreTask(7, db), new LockFailureHandler());
        try {
            Object result = task.call();
            // The transaction is marked successful only after the task returns, so an exception
            // makes endTransaction roll it back.
            db.setTransactionSuccessful();
            return result;
        } catch (Exception e) {
            throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
        } finally {
            db.endTransaction();
        }
    }
}
