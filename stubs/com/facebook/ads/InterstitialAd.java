/*
 * Stand-in for the second ad network's interstitial: an ad service is not rebuilt here. A load
 * never fills; the listener hears onError with NO_FILL_ERROR_CODE on the main thread.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
        listener = adListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(InterstitialAd.this,
                            new AdError(AdError.NO_FILL_ERROR_CODE, "No fill"));
                }
            }
        });
    }

    /** Never loaded. */
    public boolean isAdLoaded() {
        return false;
    }

    /** There is no ad to show. */
    public boolean show() {
        return false;
    }
}
