/* Stand-in for the second ad network's ad type: an ad service is not rebuilt here. */
package com.facebook.ads;

public interface Ad {
}
