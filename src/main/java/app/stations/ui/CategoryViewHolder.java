/*
 * Holds the four views of a category card, looked up once from the inflated item_category_layout
 * so that binding needs no further findViewById calls.
 */
package app.stations.ui;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.raltero.musicanortenagratis.R;

public final class CategoryViewHolder extends RecyclerView.ViewHolder {
    public final TextView categoryNameView;
    /**
     * Shows the category's first letter on a background image or a colour, both set in
     * StationCategoryAdapter.
     */
    public final TextView wordView;
    public final TextView stationsCountView;
    public final CardView cardView;

    public CategoryViewHolder(View view) {
        super(view);
        View categoryName = view.findViewById(R.id.category_name);
        this.categoryNameView = (TextView) categoryName;
        View nameWord = view.findViewById(R.id.tv_name_word);
        this.wordView = (TextView) nameWord;
        View stationsCount = view.findViewById(R.id.tv_stations);
        this.stationsCountView = (TextView) stationsCount;
        View parentLayout = view.findViewById(R.id.parent_layout);
        this.cardView = (CardView) parentLayout;
    }
}
