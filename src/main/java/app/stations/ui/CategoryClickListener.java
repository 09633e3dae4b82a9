/*
 * Handles a tap on a category card. When the category holds at least one station, it opens
 * StationsActivity and passes the row index under "category_id". An empty category only shows a
 * long toast with the no_station_found text.
 */
package app.stations.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.raltero.musicanortenagratis.R;
import com.raltero.musicanortenagratis.activities.StationsActivity;

import models.ModelStationCategory;

public final class CategoryClickListener implements View.OnClickListener {
    public final ModelStationCategory category;
    public final StationCategoryAdapter adapter;
    /**
     * This is the adapter position of the card, set by StationCategoryAdapter, not a value read
     * from the category object.
     */
    public final int categoryIndex;

    public CategoryClickListener(ModelStationCategory category, StationCategoryAdapter adapter, int categoryIndex) {
        this.category = category;
        this.adapter = adapter;
        this.categoryIndex = categoryIndex;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ModelStationCategory modelStationCategory = this.category;
        StationCategoryAdapter stationCategoryAdapter = this.adapter;
        int size = modelStationCategory.getStations().size();
        Activity activity = stationCategoryAdapter.activity;
        // A category with zero stations never opens the list screen.
        if (size > 0) {
            Intent intent = new Intent(activity, StationsActivity.class);
            intent.putExtra("category_id", this.categoryIndex);
            activity.startActivity(intent);
            return;
        }
        Toast.makeText(activity, activity.getString(R.string.no_station_found), Toast.LENGTH_LONG).show();
    }
}
