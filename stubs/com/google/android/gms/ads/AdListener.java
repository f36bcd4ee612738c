/*
 * Stand-in for the ad network's listener: an ad service is not rebuilt here. The stand-in
 * InterstitialAd only ever reports onAdFailedToLoad.
 */
package com.google.android.gms.ads;

public class AdListener {
    /** Closed. */
    public void a() {
    }

    /** Left the application. */
    public void b() {
    }

    /** Loaded. */
    public void c() {
    }

    /** Opened. */
    public void d() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
