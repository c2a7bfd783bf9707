// Stand-in for the Google Mobile Ads SDK (stubs/): it never serves an ad; every load ends in the
// "failed" callback, posted on the main looper as the real SDK answers asynchronously.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    /** Set by initialize(); nothing else happens (stand-in only, for tests). */
    public static volatile boolean initializeCalled;

    private MobileAds() {
    }

    public static void initialize(Context context) {
        initializeCalled = true;
    }
}
