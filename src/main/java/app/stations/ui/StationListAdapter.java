/*
 * Shows the stations of one category as rows of item_station_layout, each labelled with the
 * category name given to the constructor. Each bind sets the title and thumbnail and attaches a
 * StationItemClickListener and a mode 0 StationLikeListener. It also reads the stored favourites
 * to set the like button.
 */
package app.stations.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.raltero.musicanortenagratis.R;

import callbacks.StationListener;
import images.ImageLoader;
import listeners.StationItemClickListener;
import models.ModelStation;
import utils.PrefsStore;

import java.util.ArrayList;
import java.util.List;

public final class StationListAdapter extends RecyclerView.Adapter {
    /**
     * Not set by the constructor.
     */
    public StationListener listener;
    public final String categoryName;
    /**
     * Holds ModelStation items; the row count is its size.
     */
    public final List stations;
    public final Activity activity;

    public StationListAdapter(String categoryName, ArrayList stations, Activity activity) {
        this.categoryName = categoryName;
        this.stations = stations;
        this.activity = activity;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.stations.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemViewType(int i) {
        // Every position is its own view type, so a holder is reused only for the same position.
        return i;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        StationViewHolder stationViewHolder = (StationViewHolder) viewHolder;
        ModelStation station = (ModelStation) this.stations.get(i);
        String category = this.categoryName;
        stationViewHolder.categoryView.setText(category);
        String name = station.getName();
        stationViewHolder.titleView.setText(name);
        String thumbnail_url = station.getThumbnail_url();
        ImageLoader.load(thumbnail_url, stationViewHolder.iconView, this.activity);
        stationViewHolder.itemLayout.setOnClickListener(new StationItemClickListener(station, 2, this));
        // Loaded again for each bind, so the like state follows the latest saved favourites.
        ArrayList favorites = PrefsStore.loadList("favorite_radio_stations");
        stationViewHolder.likeButton.setLiked(Boolean.valueOf(favorites.contains(String.valueOf(station.getId()))));
        stationViewHolder.likeButton.setOnLikeListener(new StationLikeListener(station, 0));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int i) {
        View itemView = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.item_station_layout, recyclerView, false);
        return new StationViewHolder(itemView);
    }
}
