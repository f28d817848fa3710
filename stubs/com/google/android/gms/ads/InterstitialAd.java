// Stand-in for the ads InterstitialAd: no ad ever loads, so it is never shown.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    /** The ad's state: a() is "loaded?". */
    public static final class State {
        public boolean a() {
            return false;
        }
    }

    public final State a = new State();

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    /** Shows the ad. */
    public void a() {
    }
}
