/*
 * Static helpers that start other apps from an activity. One opens a chooser to share the app's
 * store listing link, built from the package name. The others open store views for rating this app
 * and for the publisher's page, which comes from the publisher_id string.
 */
package utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.raltero.musicanortenagratis.R;

public final class AppActions {
    private AppActions() {
    }

    public static void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT,
                "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        // A null title leaves the chooser with its default heading.
        activity.startActivity(Intent.createChooser(intent, null));
    }

    public static void rateApp(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName())));
    }

    public static void moreApps(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://dev?id=" + activity.getString(R.string.publisher_id))));
    }
}
