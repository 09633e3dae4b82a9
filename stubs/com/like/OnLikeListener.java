// Stand-in for the like-button library's listener (no registry serves that library).
package com.like;

public interface OnLikeListener {
    // Called after a click turned the button on.
    void liked(LikeButton likeButton);

    // Called after a click turned the button off.
    void unLiked(LikeButton likeButton);
}
