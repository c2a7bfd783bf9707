// Stand-in for the Google Mobile Ads SDK (stubs/): it never serves an ad; every load ends in the
// "failed" callback, posted on the main looper as the real SDK answers asynchronously.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // Height is fixed at 50; the SDK derives it from the device.
        return new AdSize(width, 50);
    }
}
