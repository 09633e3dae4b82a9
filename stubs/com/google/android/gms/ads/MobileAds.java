// Stand-in for the Google Mobile Ads SDK class MobileAds; it fills no ads.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private MobileAds() {
    }

    /**
     * Does nothing; the real call starts SDK initialization.
     */
    public static void initialize(Context context) {
    }
}
