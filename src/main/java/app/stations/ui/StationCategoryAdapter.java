/*
 * Drives one RecyclerView in one of two fixed modes chosen by the constructor. In mode 0 it shows
 * favourite stations, taking ids from the stored favourites list, or from the first category's
 * stations when that list is empty. The view work for those rows is posted to BindStationRunnable.
 * In mode 1 it shows category cards from the list passed in, each with a letter, an image or
 * random colour, a station count and a CategoryClickListener. In mode 0, getItemCount and
 * onBindViewHolder pick the same source, so positions stay in range.
 */
package app.stations.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.raltero.musicanortenagratis.R;

import data.RadioRepository;
import images.ImageLoader;
import models.ModelStation;
import models.ModelStationCategory;
import utils.PrefsStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/* Mode 0 lists favourite stations, mode 1 lists station categories. */
public final class StationCategoryAdapter extends RecyclerView.Adapter {
    /**
     * Set only by the constructors: 0 by the one-argument constructor, 1 by the one that takes
     * categories.
     */
    public final int viewType;
    public final Activity activity;
    /**
     * Set only in mode 1; mode 0 leaves it null and never reads it.
     */
    public Object categories;

    public StationCategoryAdapter(FragmentActivity activity) {
        super();
        this.viewType = 0;
        this.activity = activity;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        switch (this.viewType) {
            case 0:
                // With no favourites, the count is the first category's station count, matching
                // the fallback in onBindViewHolder. For example, 0 favourites and 12 stations
                // give 12. This throws if there are no categories.
                return (PrefsStore.loadList("favorite_radio_stations").size() == 0 ? ((ModelStationCategory) RadioRepository.instance.radioData.getCategories().get(0)).getStations() : PrefsStore.loadList("favorite_radio_stations")).size();
            default:
                // In mode 1 the count is the size of the list passed to the constructor.
                return ((List) this.categories).size();
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemViewType(int i) {
        // In mode 1 the position itself is the view type, so holders are not shared between
        // positions; mode 0 uses the single type 0.
        switch (this.viewType) {
            case 1:
                break;
            default:
                i = 0;
                break;
        }
        return i;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        switch (this.viewType) {
            case 0:
                RecentStationHolder holder = (RecentStationHolder) viewHolder;
                // Loaded fresh on every bind, so a change saved by a like listener shows up on the
                // next bind.
                ArrayList favorites = PrefsStore.loadList("favorite_radio_stations");
                // Without favourites, show the stations of the first category
                if (favorites.size() == 0) {
                    // The fallback ids go only into this local copy and are not saved.
                    for (ModelStation item : ((ModelStationCategory) RadioRepository.instance.radioData.getCategories().get(0)).getStations()) {
                        favorites.add(String.valueOf(item.getId()));
                    }
                }
                ModelStation[] stationHolder = {null};
                // Built on the binding thread's looper; posted work runs after this bind returns.
                Handler handler = new Handler();
                Object entry = favorites.get(i);
                // Each entry must be a decimal integer string, or parseInt throws
                // NumberFormatException.
                int stationId = Integer.parseInt((String) entry);
                ModelStation station = RadioRepository.instance.radioData.getStation(stationId);
                // An id the repository no longer knows is removed from the stored list, in a posted
                // step so the count does not change during this layout pass. The posted runnable
                // then sees the null slot.
                if (station == null) handler.post(() -> {
                    ArrayList storedFavorites = PrefsStore.loadList("favorite_radio_stations");
                    storedFavorites.remove(String.valueOf(stationId));
                    PrefsStore.saveList("favorite_radio_stations", storedFavorites);
                });
                stationHolder[0] = station;
                // Posted after the removal task on the same queue, so the stored list is already
                // updated when the row is removed and the adapter refreshed.
                handler.post(new BindStationRunnable(i, 0, stationHolder, this, holder));
                return;
            default:
                CategoryViewHolder categoryHolder = (CategoryViewHolder) viewHolder;
                ModelStationCategory category = (ModelStationCategory) ((List) this.categories).get(i);
                String category_name = category.getCategory_name();
                TextView wordView = categoryHolder.wordView;
                // The first letter is shown only when the name is non-null and the category's
                // letter flag is set; otherwise the text is left as it is.
                if (category_name != null) {
                    Boolean letter = category.getLetter();
                    if (letter.booleanValue()) {
                        wordView.setText(String.valueOf(category.getCategory_name().charAt(0)));
                    }
                }
                Boolean bg = category.getBg();
                // With the bg flag set, the image named by bg_name is loaded into the word view;
                // otherwise the view gets a solid colour.
                if (bg.booleanValue()) {
                    String bg_name = category.getBg_name();
                    ImageLoader.load(bg_name, wordView, this.activity);
                } else {
                    Random random = new Random();
                    // Alpha is 255 and each channel is 0..255. The colour is drawn again on every
                    // bind, so a rebound card can change colour.
                    wordView.setBackgroundColor(Color.argb(255, random.nextInt(256), random.nextInt(256), random.nextInt(256)));
                }
                String category_name2 = category.getCategory_name();
                categoryHolder.categoryNameView.setText(category_name2);
                // For example, 12 stations give "12 " followed by the stations_card_text string.
                categoryHolder.stationsCountView.setText(category.getStations().size() + " " + this.activity.getString(R.string.stations_card_text));
                // i is passed as the category index, which CategoryClickListener sends to
                // StationsActivity.
                categoryHolder.cardView.setOnClickListener(new CategoryClickListener(category, this, i));
                return;
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int i) {
        // The layout depends only on the mode, not on the view type argument.
        switch (this.viewType) {
            case 0:
                View itemView = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.recent_list_layout, recyclerView, false);
                return new RecentStationHolder(itemView);
            default:
                View categoryItemView = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.item_category_layout, recyclerView, false);
                return new CategoryViewHolder(categoryItemView);
        }
    }

    public StationCategoryAdapter(FragmentActivity activity, ArrayList categories) {
        super();
        this.viewType = 1;
        this.activity = activity;
        this.categories = categories;
    }
}
