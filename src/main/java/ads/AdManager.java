/*
 * Holds the ad settings and the shared native exit-ad pipeline as static state for the whole
 * process. Flags and ad units are read from resources through ApplicationManager.instance, so that
 * instance must exist before any getter runs. initialize starts the Mobile Ads SDK and then asks
 * the single NativeExitLoader for a first ad, which lands in the pending queue. Listeners such as
 * admob.AdListener reuse the same loader and the retry delay to try again.
 */
package ads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.nativead.NativeAd;
import com.raltero.musicanortenagratis.R;
import com.raltero.musicanortenagratis.application.ApplicationManager;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import admob.AdBuilder;

/* Static ad state shared by all activities: flags, retry delay, the native exit-ad queue and loader. */
public final class AdManager {
    /**
     * The loader's native-ad callback fills this queue; being concurrent, it needs no outside lock
     * for adding and taking ads.
     */
    private static final Queue<NativeAd> pendingExitAds = new ConcurrentLinkedQueue<>();
    private static boolean configured = false;
    private static int retryDelay = 30;
    private static NativeExitLoader loader;
    private static AdListener exitListener;

    public static boolean isEnabled() {
        return ApplicationManager.instance.getResources().getBoolean(R.bool.ads_enabled);
    }

    public static boolean isTestMode() {
        return ApplicationManager.instance.getResources().getBoolean(R.bool.ads_test_mode);
    }

    public static String getAdUnit() {
        // With test mode on, the test native unit is used instead of the live one.
        return ApplicationManager.instance.getString(isTestMode() ? R.string.native_ad_unit_test : R.string.native_ad_unit);
    }

    public static boolean isConfigured() {
        return configured;
    }

    public static void setConfigured(boolean value) {
        configured = value;
    }

    /* In seconds. */
    public static int getRetryDelay() {
        return retryDelay;
    }

    public static void setRetryDelay(int seconds) {
        retryDelay = seconds;
    }

    public static void initialize(Activity activity, Context context) {
        MobileAds.initialize(context);
        getLoader().load(new AdBuilder().build());
    }

    public static void attachBanner(Activity activity, AdView bannerView) {
        bannerView.setAdUnitId(activity.getString(R.string.banner_ad_unit));
        bannerView.loadAd(new AdBuilder().build());
    }

    public static Queue<NativeAd> getPendingExitAds() {
        return pendingExitAds;
    }

    /**
     * The loader is created lazily, once; synchronized, so two first callers cannot each create a
     * loader and split the listeners between them.
     */
    public static synchronized NativeExitLoader getLoader() {
        if (loader == null) {
            loader = new NativeExitLoader();
        }
        return loader;
    }

    public static AdListener getExitListener() {
        return exitListener;
    }

    public static void setExitListener(AdListener listener) {
        exitListener = listener;
    }
}
