/*
 * Caches the five views of an item_station_layout row for StationListAdapter: category label,
 * title, icon, like button and clickable item layout. Each is found once by id and cast to its
 * concrete type.
 */
package app.stations.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;


import androidx.recyclerview.widget.RecyclerView;

import com.raltero.musicanortenagratis.R;
import com.like.LikeButton;

public final class StationViewHolder extends RecyclerView.ViewHolder {
    public final TextView categoryView;
    public final TextView titleView;
    public final ImageView iconView;
    public final LikeButton likeButton;
    public final RelativeLayout itemLayout;

    /**
     * The casts throw ClassCastException if a layout id points at a different widget type, so a
     * layout change surfaces when the holder is created.
     */
    public StationViewHolder(View view) {
        super(view);
        View category = view.findViewById(R.id.tv_category);
        this.categoryView = (TextView) category;
        View title = view.findViewById(R.id.title);
        this.titleView = (TextView) title;
        View icon = view.findViewById(R.id.icon);
        this.iconView = (ImageView) icon;
        View like = view.findViewById(R.id.like_button);
        this.likeButton = (LikeButton) like;
        View layout = view.findViewById(R.id.item_layout);
        this.itemLayout = (RelativeLayout) layout;
    }
}
