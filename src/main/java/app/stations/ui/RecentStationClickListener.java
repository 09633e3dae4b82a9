/*
 * On a tap, moves the station's id to the front of the shared recent list and saves the list under
 * "recent_radio_stations". It then passes the station to the adapter's StationListener.
 */
package app.stations.ui;

import android.view.View;

import callbacks.StationListener;
import models.ModelStation;
import utils.PrefsStore;

import java.util.ArrayList;

public final class RecentStationClickListener implements View.OnClickListener {
    public final ArrayList recentStations;
    public final ModelStation station;
    public final RecentStationAdapter adapter;

    public RecentStationClickListener(ArrayList recentStations, ModelStation station, RecentStationAdapter adapter) {
        this.recentStations = recentStations;
        this.station = station;
        this.adapter = adapter;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        RecentStationAdapter recentStationAdapter = this.adapter;
        ModelStation modelStation = this.station;
        String stationId = String.valueOf(modelStation.getId());
        ArrayList recentList = this.recentStations;
        // The id is moved to the front and the others keep their order. For example, clicking 5
        // in [3, 5, 8] gives [5, 3, 8].
        recentList.remove(stationId);
        recentList.add(0, String.valueOf(modelStation.getId()));
        PrefsStore.saveList("recent_radio_stations", recentList);
        // Read at click time, so the adapter's listener must be set before the first tap.
        StationListener stationListener = recentStationAdapter.listener;
        stationListener.onStationSelected(modelStation);
    }
}
