/*
 * Stand-in for the ad network's listener: an ad service is not rebuilt here. The stand-in
 * InterstitialAd only ever reports onAdFailedToLoad.
 */
package com.google.android.gms.ads;

public class AdListener {
    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
