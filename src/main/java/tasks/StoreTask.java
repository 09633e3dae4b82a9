/*
 * Wraps a store action as a Callable so it can go through retryWhileLocked, as runLocked does with
 * mode 7. Any other mode throws IllegalArgumentException, and a target of the wrong type for its
 * mode fails with ClassCastException.
 */
package tasks;

import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.Callable;

import store.EventStorage;

/* Mode 2 cleans up the event store, mode 7 begins a transaction on a database. */
public final class StoreTask implements Callable<Object> {
    public final int mode;
    public final Object target;

    public StoreTask(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override // java.util.concurrent.Callable
    public Object call() {
        switch (this.mode) {
            case 2:
                ((EventStorage) this.target).cleanUp();
                return null;
            case 7:
                ((SQLiteDatabase) this.target).beginTransaction();
                return null;
            default:
                throw new IllegalArgumentException("Unknown store task mode " + this.mode);
        }
    }
}
