/*
 * Shows the recently played stations in a list built in code, rebuilding the adapter from the
 * stored "recent_radio_stations" list on each resume. Row clicks go to the hosting activity, which
 * must implement StationListener.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.stations.ui.RecentStationAdapter;
import callbacks.StationListener;
import utils.PrefsStore;

public class RecentFragment extends Fragment {
    public final FragmentActivity activity;
    public RecyclerView recyclerView;

    public RecentFragment(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Held in a field because onResume, which follows view creation, sets its adapter.
        recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        return recyclerView;
    }

    // The recents are read again each time the page is shown, so stations played elsewhere show.
    @Override
    public void onResume() {
        super.onResume();
        RecentStationAdapter adapter = new RecentStationAdapter(activity, PrefsStore.loadList("recent_radio_stations"));
        // The cast throws ClassCastException on resume if the activity does not implement
        // StationListener.
        adapter.listener = (StationListener) activity;
        recyclerView.setAdapter(adapter);
    }
}
