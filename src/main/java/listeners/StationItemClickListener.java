/*
 * Records the click in the recent list and then hands the station to the screen behind the row.
 */
package listeners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.stations.ui.StationCategoryAdapter;
import app.stations.ui.StationListAdapter;
import callbacks.StationListener;
import models.ModelStation;
import utils.PrefsStore;

import java.util.ArrayList;

/* Mode 1 is a favourites row (StationCategoryAdapter), mode 2 a category's station row (StationListAdapter). */
public final class StationItemClickListener implements View.OnClickListener {
    public final ModelStation station;
    public final int mode;
    public final RecyclerView.Adapter adapter;

    public StationItemClickListener(ModelStation station, int mode, RecyclerView.Adapter adapter) {
        this.station = station;
        this.mode = mode;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        String stationId = String.valueOf(station.getId());
        ArrayList recents = PrefsStore.loadList("recent_radio_stations");
        // Removing the id first and then inserting it at 0 moves an id already in the list to the
        // front instead of duplicating it; for example, ["5","9"] clicked on 9 becomes ["9","5"].
        recents.remove(stationId);
        recents.add(0, stationId);
        PrefsStore.saveList("recent_radio_stations", recents);
        // The adapter cast must match the mode, or a ClassCastException follows.
        if (mode == 1) {
            ((StationListener) ((StationCategoryAdapter) adapter).activity).onStationSelected(station);
        } else {
            ((StationListAdapter) adapter).listener.onStationSelected(station);
        }
    }
}
