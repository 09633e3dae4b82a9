/*
 * Binds recently played station ids, kept as strings in the "recent_radio_stations" preference
 * list, to recent-list rows. Each id is parsed and looked up in the repository's RadioData, and
 * the row is filled later by a posted RecentBindRunnable. Ids that no longer resolve are removed
 * from both the in-memory list and the store.
 */
package app.stations.ui;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.raltero.musicanortenagratis.R;

import callbacks.StationListener;
import data.RadioRepository;
import models.ModelStation;
import utils.PrefsStore;

import java.util.ArrayList;

/* Lists the recent station ids, most recent first. */
public final class RecentStationAdapter extends RecyclerView.Adapter {
    public final Activity activity;
    public StationListener listener;
    public final ArrayList recentStations;

    public RecentStationAdapter(Activity activity, ArrayList recentStations) {
        this.activity = activity;
        this.recentStations = recentStations;
    }

    @Override
    public int getItemCount() {
        return recentStations.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        RecentStationItemHolder holder = (RecentStationItemHolder) viewHolder;
        // Entries are strings such as "17"; an entry that is not a number makes parseInt throw.
        int stationId = Integer.parseInt((String) recentStations.get(i));
        ModelStation station = RadioRepository.instance.radioData.getStation(stationId);
        // An id the repository no longer knows is dropped from the list and the store, in a posted
        // step so the count does not change during this layout pass.
        Handler handler = new Handler();
        // The handler is bound to the looper of the binding thread, so both posted steps run only
        // after this bind returns.
        if (station == null) handler.post(() -> {
            recentStations.remove(String.valueOf(stationId));
            PrefsStore.saveList("recent_radio_stations", recentStations);
        });
        // A one-element array hands the station, which may be null, to the runnable.
        ModelStation[] stationHolder = {station};
        handler.post(new RecentBindRunnable(stationHolder, this, i, holder, recentStations));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recent_list_layout, parent, false);
        return new RecentStationItemHolder(itemView);
    }
}
