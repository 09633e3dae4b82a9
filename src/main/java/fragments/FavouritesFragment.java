/*
 * Shows the liked stations in a list built in code, whose adapter is replaced on every resume. The
 * activity comes in through the constructor rather than being read from the fragment, and the
 * one-argument form of StationCategoryAdapter supplies the favourites rows.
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

import app.stations.ui.StationCategoryAdapter;

public class FavouritesFragment extends Fragment {
    public final FragmentActivity activity;
    public RecyclerView recyclerView;

    public FavouritesFragment(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept in a field so that onResume, which runs after this, can swap its
        // adapter.
        recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        return recyclerView;
    }

    // A new adapter each time the page is shown, so likes made on other screens show.
    @Override
    public void onResume() {
        super.onResume();
        recyclerView.setAdapter(new StationCategoryAdapter(activity));
    }
}
