/*
 * Keeps the stored favourites list in step with the like button of a favourites row, then makes
 * the owning StationCategoryAdapter redraw. Each callback loads the list, changes it and saves it
 * back. It then signals a removal at the stored position, followed by a full data-set refresh.
 */
package app.stations.ui;

import com.like.LikeButton;
import com.like.OnLikeListener;

import models.ModelStation;
import utils.PrefsStore;

import java.util.ArrayList;

public final class FavoriteLikeListener implements OnLikeListener {
    public final ModelStation station;
    public final StationCategoryAdapter adapter;
    public final int position;

    public FavoriteLikeListener(ModelStation station, StationCategoryAdapter adapter, int position) {
        this.station = station;
        this.adapter = adapter;
        this.position = position;
    }

    @Override // com.like.OnLikeListener
    public final void liked(LikeButton likeButton) {
        ArrayList favorites = PrefsStore.loadList("favorite_radio_stations");
        ModelStation modelStation = this.station;
        // Appends without a check, so an id already in the list is added a second time.
        favorites.add(String.valueOf(modelStation.getId()));
        PrefsStore.saveList("favorite_radio_stations", favorites);
        StationCategoryAdapter stationCategoryAdapter = this.adapter;
        stationCategoryAdapter.notifyItemRemoved(this.position);
        stationCategoryAdapter.notifyDataSetChanged();
    }

    @Override // com.like.OnLikeListener
    public final void unLiked(LikeButton likeButton) {
        ArrayList favorites = PrefsStore.loadList("favorite_radio_stations");
        ModelStation modelStation = this.station;
        // remove(Object) drops only the first matching id string; an id that is not in the list
        // leaves the list unchanged.
        favorites.remove(String.valueOf(modelStation.getId()));
        PrefsStore.saveList("favorite_radio_stations", favorites);
        StationCategoryAdapter stationCategoryAdapter = this.adapter;
        stationCategoryAdapter.notifyItemRemoved(this.position);
        stationCategoryAdapter.notifyDataSetChanged();
    }
}
