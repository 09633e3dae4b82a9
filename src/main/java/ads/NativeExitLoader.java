/*
 * Requests native ads for the exit screen and relays each outcome to the registered listeners.
 */
package ads;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.raltero.musicanortenagratis.application.ApplicationManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/*
 * Loads native exit ads into AdManager's pending queue. Every load result is passed on to all
 * added listeners; a listener added twice is called twice.
 */
public final class NativeExitLoader {
    /**
     * A copy-on-write list, so a listener can be added while a result is being relayed without
     * disturbing the loop.
     */
    public final List<AdListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(AdListener listener) {
        listeners.add(listener);
    }

    public void load(AdRequest request) {
        // Every call builds a new AdLoader with the unit AdManager picks for test or live mode,
        // and each native ad it delivers is appended to AdManager's pending queue.
        AdLoader adLoader = new AdLoader.Builder(ApplicationManager.instance, AdManager.getAdUnit())
                .forNativeAd(ad -> AdManager.getPendingExitAds().add(ad))
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        for (AdListener listener : listeners) {
                            listener.onAdLoaded();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        // If an admob.AdListener is registered, each failure relayed here
                        // schedules another load.
                        for (AdListener listener : listeners) {
                            listener.onAdFailedToLoad(error);
                        }
                    }
                })
                .build();
        adLoader.loadAd(request);
    }
}
