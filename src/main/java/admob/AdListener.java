/*
 * Schedules another native exit-ad load whenever an ad fails, building a fresh request each time.
 */
package admob;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.LoadAdError;

import ads.AdManager;

/* On a failed load, asks the native exit-ad loader again after AdManager's retry delay. */
public class AdListener extends com.google.android.gms.ads.AdListener {
    public final AdBuilder builder;

    public AdListener(AdBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        // The retry delay is in seconds, so the default of 30 becomes a 30000 ms post on the main
        // looper.
        new Handler(Looper.getMainLooper()).postDelayed(
                () -> AdManager.getLoader().load(builder.build()),
                AdManager.getRetryDelay() * 1000L);
    }
}
