// Stand-in for the like-button library's view (no registry serves that library): a plain
// clickable dot, red when liked and grey when not.
package com.like;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LikeButton extends ImageView {
    private boolean liked;
    private OnLikeListener listener;

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            setLiked(!liked);
            if (listener != null) {
                if (liked) listener.liked(this);
                else listener.unLiked(this);
            }
        });
        setLiked(false);
    }

    public void setLiked(Boolean liked) {
        this.liked = liked;
        ShapeDrawable dot = new ShapeDrawable(new OvalShape());
        // Colours a dot only; the real button draws like and unlike icons and animates each click.
        dot.getPaint().setColor(liked ? 0xFFD32F2F : 0xFFB0B0B0);
        setImageDrawable(dot);
    }

    public boolean isLiked() {
        return liked;
    }

    public void setOnLikeListener(OnLikeListener listener) {
        this.listener = listener;
    }
}
