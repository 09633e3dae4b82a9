/*
 * Looks up the same five views by the same ids as RecentStationHolder: title, category name,
 * content layout, thumbnail and like button. RecentBindRunnable fills it for a row of the
 * recent-stations list.
 */
package app.stations.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.raltero.musicanortenagratis.R;
import com.like.LikeButton;

public final class RecentStationItemHolder extends RecyclerView.ViewHolder {
    public final TextView channelTitleView;
    public final TextView categoryNameView;
    /**
     * Click target for the whole row; it gets a RecentStationClickListener on each bind.
     */
    public final ConstraintLayout contentLayout;
    public final ImageView thumbnailView;
    /**
     * Its liked state is set from the stored favourites on every bind.
     */
    public final LikeButton likeButton;

    public RecentStationItemHolder(View view) {
        super(view);
        View channelTitle = view.findViewById(R.id.channel_title);
        this.channelTitleView = (TextView) channelTitle;
        View categoryName = view.findViewById(R.id.category_name);
        this.categoryNameView = (TextView) categoryName;
        View mainLayout = view.findViewById(R.id.cont_main_layout);
        this.contentLayout = (ConstraintLayout) mainLayout;
        View thumbnail = view.findViewById(R.id.cv_channel_thumbnail);
        this.thumbnailView = (ImageView) thumbnail;
        View like = view.findViewById(R.id.like_button);
        this.likeButton = (LikeButton) like;
    }
}
