/*
 * Updates the stored favourites list when a station's like button is toggled. Liking appends the
 * station's id string and unliking removes it, each time by loading the list, changing it and
 * saving it back. No adapter is notified, so a list on screen shows the change only when its rows
 * are bound again.
 */
package app.stations.ui;

import com.like.LikeButton;
import com.like.OnLikeListener;

import models.ModelStation;
import utils.PrefsStore;

import java.util.ArrayList;

public final class StationLikeListener implements OnLikeListener {
    /**
     * Chooses a branch in both callbacks; the branch for 1 and the branch for other values run the
     * same steps.
     */
    public final int mode;
    public final ModelStation station;

    public StationLikeListener(ModelStation station, int mode) {
        this.mode = mode;
        this.station = station;
    }

    @Override // com.like.OnLikeListener
    public final void liked(LikeButton likeButton) {
        int i = this.mode;
        ModelStation modelStation = this.station;
        switch (i) {
            case 1:
                ArrayList favorites = PrefsStore.loadList("favorite_radio_stations");
                // An id already in the list is appended again.
                favorites.add(String.valueOf(modelStation.getId()));
                PrefsStore.saveList("favorite_radio_stations", favorites);
                return;
            default:
                ArrayList favorites2 = PrefsStore.loadList("favorite_radio_stations");
                favorites2.add(String.valueOf(modelStation.getId()));
                PrefsStore.saveList("favorite_radio_stations", favorites2);
                return;
        }
    }

    @Override // com.like.OnLikeListener
    public final void unLiked(LikeButton likeButton) {
        int i = this.mode;
        ModelStation modelStation = this.station;
        switch (i) {
            case 1:
                ArrayList favorites = PrefsStore.loadList("favorite_radio_stations");
                // Only the first matching entry is removed; a missing id leaves the list as it was
                // before the save.
                favorites.remove(String.valueOf(modelStation.getId()));
                PrefsStore.saveList("favorite_radio_stations", favorites);
                return;
            default:
                ArrayList favorites2 = PrefsStore.loadList("favorite_radio_stations");
                favorites2.remove(String.valueOf(modelStation.getId()));
                PrefsStore.saveList("favorite_radio_stations", favorites2);
                return;
        }
    }
}
