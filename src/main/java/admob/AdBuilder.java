/*
 * Makes a plain ad request with no extra targeting, built fresh for each load.
 */
package admob;

import com.google.android.gms.ads.AdRequest;

public final class AdBuilder {
    public AdRequest build() {
        return new AdRequest.Builder().build();
    }
}
