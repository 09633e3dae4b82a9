/*
 * Shows every category in a list built in code, with no layout file. The adapter takes its
 * categories from AppState's repository each time the view is created.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.stations.ui.StationCategoryAdapter;
import state.AppState;

public class CategoriesFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        // The rows need the activity, which requireActivity provides while the view is being
        // created.
        recyclerView.setAdapter(new StationCategoryAdapter(requireActivity(), AppState.getInstance().getRepository().getCategories()));
        return recyclerView;
    }
}
