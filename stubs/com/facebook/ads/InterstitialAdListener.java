/* Stand-in for the second ad network's listener: an ad service is not rebuilt here. */
package com.facebook.ads;

public interface InterstitialAdListener {
    /** Loaded. */
    void a(Ad ad);

    /** Clicked. */
    void b(Ad ad);

    /** Logged an impression. */
    void c(Ad ad);

    /** Displayed. */
    void d(Ad ad);

    /** Dismissed. */
    void e(Ad ad);

    void onError(Ad ad, AdError adError);
}
