// Stand-in for the ads InterstitialAd: no ad ever loads, so it is never shown.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Loads nothing, unlike the real ad.
     */
    public void loadAd(AdRequest request) {
    }

    /** Loaded? Never. */
    public boolean isLoaded() {
        return false;
    }

    /** Shows the ad. */
    public void show() {
    }
}
