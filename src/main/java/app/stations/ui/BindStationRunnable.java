/*
 * Runs one of two jobs chosen by mode, casting its untyped fields to the types that job needs.
 * Mode 0 is posted by StationCategoryAdapter when it binds a favourites row. That job fills a
 * RecentStationHolder from the station in a one-element array, or tells the adapter to drop the
 * row when that slot is null. Any other mode treats payload as an EventUploader and owner as an
 * EventDestination. It runs a store task under the uploader's guard, then uploads at once or,
 * without a connection, schedules the next attempt; the extra Runnable runs whenever that job
 * ends.
 */
package app.stations.ui;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import handlers.LockFailureHandler;
import images.ImageLoader;
import listeners.StationItemClickListener;
import models.ModelStation;
import store.EventStorage;
import store.SqliteEventStorage;
import sync.StoreGuard;
import sync.StoreLockException;
import tasks.StoreTask;
import transport.EventDestination;
import upload.EventUploader;
import upload.JobUploadScheduler;
import upload.UploadScheduler;
import utils.PrefsStore;

import java.util.ArrayList;

/* Mode 0 binds a favourite station row; any other mode runs a queued event upload. */
public final class BindStationRunnable implements Runnable {
    /**
     * Selects the job in run(): 0 binds a row, and every other value takes the upload path.
     */
    public final int mode;
    /**
     * Its meaning depends on mode: the one-element ModelStation array in mode 0, the EventUploader
     * otherwise. Likewise, owner and extra hold the adapter and the holder, or the destination and
     * a completion Runnable.
     */
    public final Object payload;
    public final Object owner;
    /**
     * Row position in mode 0, attempt number in the upload path.
     */
    public final int position;
    public final Object extra;

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                final int i = this.position;
                final Object holder = this.extra;
                final Object adapter = this.owner;
                final Object stations = this.payload;
                // Only index 0 is read. StationCategoryAdapter leaves it null when the stored id
                // matched no known station.
                ModelStation station = ((ModelStation[]) stations)[0];
                if (station == null) {
                    StationCategoryAdapter stationCategoryAdapter = (StationCategoryAdapter) adapter;
                    stationCategoryAdapter.notifyItemRemoved(i);
                    stationCategoryAdapter.notifyDataSetChanged();
                    return;
                } else {
                    ((RecentStationHolder) holder).channelTitleView.setText(station.getName());
                    String thumbnail_url = ((ModelStation[]) stations)[0].getThumbnail_url();
                    Activity activity = ((StationCategoryAdapter) adapter).activity;
                    ImageLoader.load(thumbnail_url, ((RecentStationHolder) holder).thumbnailView, activity);
                    RecentStationHolder recentHolder = (RecentStationHolder) holder;
                    String category_name = ((ModelStation[]) stations)[0].getCategory().getCategory_name();
                    recentHolder.categoryNameView.setText(category_name);
                    final ModelStation clickedStation = ((ModelStation[]) stations)[0];
                    ((RecentStationHolder) holder).contentLayout.setOnClickListener(
                            new StationItemClickListener(clickedStation, 1, (StationCategoryAdapter) adapter));
                    // Favourites are stored as id strings, so the id is converted before the
                    // contains check; id 42 matches the entry "42".
                    ArrayList favorites = PrefsStore.loadList("favorite_radio_stations");
                    ModelStation likedStation = ((ModelStation[]) stations)[0];
                    ((RecentStationHolder) holder).likeButton.setLiked(Boolean.valueOf(favorites.contains(String.valueOf(likedStation.getId()))));
                    ((RecentStationHolder) holder).likeButton.setOnLikeListener(new FavoriteLikeListener(clickedStation, (StationCategoryAdapter) adapter, i));
                    return;
                }
            default:
                EventUploader uploader = (EventUploader) payload;
                EventDestination destination = (EventDestination) owner;
                Runnable runnable = (Runnable) extra;
                int attempt = position;
                UploadScheduler scheduler = uploader.workScheduler;
                StoreGuard guard = uploader.guard;
                try {
                    try {
                        EventStorage storage = uploader.eventStore;
                        ((SqliteEventStorage) guard).runLocked(new StoreTask(2, storage));
                        Context context = uploader.context;
                        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                        // Uploads only when there is an active network that reports connected; a
                        // null NetworkInfo means no network.
                        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                            uploader.uploadNow(destination, attempt);
                        } else {
                            // Offline: reschedule the next attempt inside a transaction
                            SqliteEventStorage eventStorage = (SqliteEventStorage) guard;
                            SQLiteDatabase database = eventStorage.getDatabase();
                            eventStorage.retryWhileLocked(new StoreTask(7, database), new LockFailureHandler());
                            // Example: attempt 2 while offline schedules attempt 3.
                            int nextAttempt = attempt + 1;
                            try {
                                ((JobUploadScheduler) scheduler).schedule(destination, nextAttempt, false);
                                // If schedule throws, this step is skipped and endTransaction
                                // rolls the transaction back instead of committing it.
                                database.setTransactionSuccessful();
                            } finally {
                                database.endTransaction();
                            }
                        }
                        return;
                    } catch (StoreLockException e) {
                        ((JobUploadScheduler) scheduler).schedule(destination, attempt + 1, false);
                        return;
                    }
                } finally {
                    // Runs on every exit, including the early returns and exceptions, so the
                    // completion callback is never skipped.
                    runnable.run();
                }
        }
    }

    /**
     * The argument order differs from the field order: position comes first and mode second.
     */
    public BindStationRunnable(int position, int mode, Object payload, Object owner, Object extra) {
        this.mode = mode;
        this.payload = payload;
        this.owner = owner;
        this.position = position;
        this.extra = extra;
    }
}
