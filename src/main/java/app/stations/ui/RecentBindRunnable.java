/*
 * Binds one row of the recent-stations list by reading the station from a one-element array. For a
 * null slot it asks RecentStationAdapter to drop the row and refresh. Otherwise it fills the
 * title, thumbnail and category name, and attaches a click listener that reorders the recent list.
 * It also sets the like state from the stored favourites.
 */
package app.stations.ui;

import android.app.Activity;

import images.ImageLoader;
import models.ModelStation;
import utils.PrefsStore;

import java.util.ArrayList;

public final class RecentBindRunnable implements Runnable {
    /**
     * Only index 0 is read; null there means the row is removed instead of filled.
     */
    public final ModelStation[] stations;
    public final RecentStationAdapter adapter;
    public final int position;
    public final RecentStationItemHolder holder;
    /**
     * Passed on to each RecentStationClickListener, which reorders and saves it on a click.
     */
    public final ArrayList recentStations;

    public RecentBindRunnable(ModelStation[] stations, RecentStationAdapter adapter, int position, RecentStationItemHolder holder, ArrayList recentStations) {
        this.stations = stations;
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
        this.recentStations = recentStations;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ModelStation[] stationHolder = this.stations;
        RecentStationAdapter recentStationAdapter = this.adapter;
        RecentStationItemHolder recentStationItemHolder = this.holder;
        ArrayList recentList = this.recentStations;
        int i = this.position;
        ModelStation station = stationHolder[0];
        if (station == null) {
            recentStationAdapter.notifyItemRemoved(i);
            recentStationAdapter.notifyDataSetChanged();
            return;
        }
        recentStationItemHolder.channelTitleView.setText(station.getName());
        String thumbnail_url = stationHolder[0].getThumbnail_url();
        Activity activity = recentStationAdapter.activity;
        ImageLoader.load(thumbnail_url, recentStationItemHolder.thumbnailView, activity);
        String category_name = stationHolder[0].getCategory().getCategory_name();
        recentStationItemHolder.categoryNameView.setText(category_name);
        ModelStation clickedStation = stationHolder[0];
        recentStationItemHolder.contentLayout.setOnClickListener(new RecentStationClickListener(recentList, clickedStation, recentStationAdapter));
        ArrayList favorites = PrefsStore.loadList("favorite_radio_stations");
        ModelStation likedStation = stationHolder[0];
        // The list holds id strings, so the id is turned into a string before the lookup.
        recentStationItemHolder.likeButton.setLiked(Boolean.valueOf(favorites.contains(String.valueOf(likedStation.getId()))));
        // The mode 1 listener only updates the stored list and, unlike FavoriteLikeListener, does
        // not refresh this adapter.
        recentStationItemHolder.likeButton.setOnLikeListener(new StationLikeListener(clickedStation, 1));
    }
}
