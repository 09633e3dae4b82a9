/*
 * Loads an image from a URL with Glide, tying the request to the activity's lifecycle.
 */
package images;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

public final class ImageLoader {
    /* An ImageView gets the image itself; any other view, such as a letter tile, gets it as background. */
    public static void load(String url, View view, Activity activity) {
        if (view instanceof ImageView) {
            Glide.with(activity).load(url).into((ImageView) view);
            return;
        }
        // A custom target sets the loaded drawable as the background; if the load fails, the view
        // keeps whatever background it already had.
        Glide.with(activity).load(url).into(new CustomViewTarget<View, Drawable>(view) {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                view.setBackground(resource);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
            }

            @Override
            protected void onResourceCleared(Drawable placeholder) {
                // When Glide clears the request, the placeholder, which may be null, replaces the
                // image so a released drawable is not left on screen.
                view.setBackground(placeholder);
            }
        });
    }
}
